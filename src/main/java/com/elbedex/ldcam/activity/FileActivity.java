/*
 * Hosts two file-list fragments, one for camera files and one for local files, and switches
 * between them with a source checkbox. A multi-select checkbox puts only the visible fragment into
 * edit mode and shows the shared delete button. The fragments report the current selection through
 * a MultiDeleteEvent on the event bus. That selection is kept here only to count files in the
 * confirmation dialog. Confirming posts a DeleteEvent that says whether the local fragment is the
 * active one. The activity registers on the bus in initData and unregisters in onDestroy.
 */
package com.elbedex.ldcam.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.elbedex.ldcam.R;
import com.elbedex.ldcam.event.DeleteEvent;
import com.elbedex.ldcam.event.MultiDeleteEvent;
import com.elbedex.ldcam.fragment.CameraFileFragment;
import com.elbedex.ldcam.fragment.LocalFileFragment;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.utils.DialogUtils;
import com.elbedex.ldcam.utils.EventBusUtils;
import com.elbedex.ldcam.utils.FragmentFactory;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_file)
public class FileActivity extends BaseActivity {

    @ViewInject(R.id.file_delete)
    private ImageView mDelete;
    @ViewInject(R.id.file_multi_select)
    private CheckBox mMultiSelect;
    private CameraFileFragment mCameraFragment;
    private LocalFileFragment mLocalFragment;
    /**
     * Index of the visible fragment, 0 for camera and 1 for local; it is passed straight to
     * FragmentFactory and turned into the DeleteEvent flag.
     */
    private int fragmentId = 0;
    /**
     * Built once in initData; its message is replaced on every delete-button click before it is
     * shown.
     */
    private AlertDialog.Builder mDeleteDialog;
    /**
     * Written only by MultiDeleteEvent and null until the first one arrives; the delete click
     * treats null and empty alike as no selection.
     */
    private SparseArray<FileModel> mDeleteFiles;

    @Override
    protected void initData() {
        EventBusUtils.register(this);
        // The casts rely on FragmentFactory returning a CameraFileFragment for index 0 and a
        // LocalFileFragment for index 1, the same values fragmentId uses.
        mCameraFragment = (CameraFileFragment) FragmentFactory.createFragment(0);
        mLocalFragment = (LocalFileFragment) FragmentFactory.createFragment(1);
        FragmentFactory.switchFragment(getSupportFragmentManager(), fragmentId);
        mDeleteDialog = DialogUtils.createCommonDialog(FileActivity.this,
                getString(R.string.delete), "", onDeleteClick);
    }

    @Event({R.id.file_back, R.id.file_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_back:
                finish();
                break;
            case R.id.file_delete:
                if (mDeleteFiles == null || mDeleteFiles.size() == 0) {
                    mDeleteDialog.setMessage(R.string.choose_file);
                } else {
                    // The count sits between two string resources, so three selected files give
                    // confirm_delete + "3" + delete_num.
                    mDeleteDialog.setMessage(getString(R.string.confirm_delete) +
                            mDeleteFiles.size() + getString(R.string.delete_num));
                }
                mDeleteDialog.show();
                break;
        }
    }

    /**
     * Change fragment between ipcam fragment or local fragment,but we need reset the fragment states
     */
    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.file_source)
    private void onChangeFragment(CompoundButton buttonView, boolean isChecked) {
        // Checked selects the local fragment (1), unchecked the camera fragment (0).
        fragmentId = isChecked ? 1 : 0;
        FragmentFactory.switchFragment(getSupportFragmentManager(), fragmentId);
        // Both fragments drop edit mode and the multi-select box is cleared, so the newly shown
        // fragment starts with no delete button and no editing.
        mLocalFragment.setEditMode(false);
        mCameraFragment.setEditMode(false);
        mDelete.setVisibility(View.GONE);
        mMultiSelect.setChecked(false);
    }

    /**
     * When set edit mode,we need show delete btn,and deliver this state to specific fragment
     */
    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.file_multi_select)
    private void onMultiSelect(CompoundButton buttonView, boolean isChecked) {
        mDelete.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Only the fragment matching fragmentId gets the edit-mode change; the hidden one keeps
        // its state.
        if (fragmentId == 0) {
            mCameraFragment.setEditMode(isChecked);
        } else {
            mLocalFragment.setEditMode(isChecked);
        }
    }

    /**
     * The dialog itself deletes nothing: it posts a DeleteEvent whose flag is true when the local
     * fragment is showing.
     */
    private DialogInterface.OnClickListener onDeleteClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EventBusUtils.post(new DeleteEvent(fragmentId == 1));
        }
    };

    /**
     * Not calling super skips saving view and fragment state, so a recreated activity does not
     * restore old fragments alongside the ones FragmentFactory switches in.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //Cancel saved fragment
    }

    @Subscribe
    public void onEvent(MultiDeleteEvent event) {
        mDeleteFiles = event.getSelectFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unRegister(this);
    }
}
