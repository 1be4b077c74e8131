/*
 * Pages through a list of camera or local files that arrives as a sticky FileEvent. The current
 * page index is kept in position, and the share, info and delete actions read it to pick their
 * FileModel. Deleting removes the entry from the list and posts a DeleteEvent with the index and
 * locality. It then removes the file through LYRequest for camera files or FileUtils for local
 * ones, and closes the screen once the list is empty. Tapping a photo toggles the title and bottom
 * bars; the play button opens VideoPlayActivity and hands it the current file as a sticky event.
 */
package com.elbedex.ldcam.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.ldcam.LY.LYRequest;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.adapter.FileBrowseAdapter;
import com.elbedex.ldcam.event.DeleteEvent;
import com.elbedex.ldcam.event.FileEvent;
import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.utils.DialogUtils;
import com.elbedex.ldcam.utils.EventBusUtils;
import com.elbedex.ldcam.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * This Activity receive a FileEvent,for photo view and video view,
 */
@ContentView(R.layout.activity_file_browse)
public class FileBrowseActivity extends BaseActivity {

    @ViewInject(R.id.file_browse_vp)
    private ViewPager mVp;
    @ViewInject(R.id.file_browse_title)
    private RelativeLayout mTitle;
    @ViewInject(R.id.file_browse_bottom)
    private RelativeLayout mBottom;
    @ViewInject(R.id.file_browse_share)
    private ImageView mShare;
    @ViewInject(R.id.file_browse_num)
    private TextView mFileNum;
    private FileBrowseAdapter mAdapter;
    /**
     * Set from the FileEvent and given to the adapter; list indices match pager page indices.
     */
    private List<FileModel> mData;
    /**
     * Index of the shown page, set first by the FileEvent and then by onPageSelected; the field is
     * shadowed by the listener's parameter of the same name.
     */
    private int position;
    private LYRequest mRequest;

    @Override
    protected void initData() {
        // Registering delivers any sticky FileEvent already posted, which is what fills mData, the
        // adapter and the counter.
        EventBusUtils.register(this);
        mRequest = LYRequest.getInstance();
        mVp.addOnPageChangeListener(onPageChangeListener);
    }

    @Event({R.id.file_browse_back, R.id.file_browse_info, R.id.file_browse_share,
            R.id.file_browse_delete, 2131558502})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_browse_back:
                finish();
                break;
            case R.id.file_browse_info:
                showInfoDialog();
                break;
            case R.id.file_browse_share:
                share();
                break;
            case R.id.file_browse_delete:
                showDeleteDialog();
                break;
        }
    }

    private void share() {
        FileModel model = mData.get(position);
        // Any type other than a video is shared as an image.
        boolean isVideo = (model.getType() == Constants.MEDIA_VIDEO);
        Intent share = new Intent(Intent.ACTION_SEND);
        // Builds a file Uri from the model's path; the share button is only made visible for local
        // files.
        Uri uri = Uri.fromFile(new File(model.getPath()));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType(isVideo ? "video/*" : "image/*");//设置分享内容的类型
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    private void showDeleteDialog() {
        FileModel model = mData.get(position);
        // The dialog title is the file's name; its confirm button performs the whole removal.
        DialogUtils.createCommonDialog(FileBrowseActivity.this, model.getName(),
                getString(R.string.sure_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry leaves mData before the DeleteEvent is posted; the event
                        // carries the index it had and whether the file is local.
                        mData.remove(position);
                        EventBusUtils.post(new DeleteEvent(position, model.isLocal()));
                        // Camera files are deleted through LYRequest with no callback, local files
                        // through FileUtils.
                        if (!model.isLocal()) {
                            mRequest.deleteFile(model.getPath(), null);
                        } else {
                            FileUtils.deleteFile(model.getPath());
                        }
                        // position is not changed, so the counter now counts the entry that moved
                        // into that index: with five files, deleting at index 1 shows "2/4".
                        if (mData.size() > 0) {
                            mFileNum.setText((position + 1) + "/" + mData.size());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Removing the last file closes the browser.
                            finish();
                        }
                    }
                }).show();
    }

    private void showInfoDialog() {
        FileModel model = mData.get(position);
        // Each info line is a label resource, a newline, then the model's value.
        String fileName = getString(R.string.file_name) + "\n" + model.getName();
        String fileDate = getString(R.string.file_date) + "\n" + model.getDate();
        String fileSize = getString(R.string.file_size) + "\n" + model.getSize();
        String[] des = new String[]{fileName, fileDate, fileSize};
        AlertDialog.Builder listDialog = DialogUtils.createListDialog(FileBrowseActivity.this,
                R.string.file_info, des);
        listDialog.show();
    }

    /**
     * Sticky, so a FileEvent posted before this activity registered is still delivered on
     * registration; the counter is one-based, so index 0 of 10 shows "1/10".
     */
    @Subscribe(sticky = true)
    public void onEvent(FileEvent event) {
        mData = event.getData();
        position = event.getPosition();
        mFileNum.setText((position + 1) + "/" + mData.size());
        // Sharing is offered only for local files.
        mShare.setVisibility(event.isLocal() ? View.VISIBLE : View.GONE);
        mAdapter = new FileBrowseAdapter(mData);
        mAdapter.setOnPhotoClickListener(onPhotoClickListener);
        mAdapter.setOnPlayClickListener(onPlayClickListener);
        mVp.setAdapter(mAdapter);
        // Set after the adapter so the pager opens on the file that was tapped rather than on the
        // first page.
        mVp.setCurrentItem(position);
    }

    private View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The photo view's selected state acts as the toggle: selected hides both bars and
            // unselected shows them.
            v.setSelected(!v.isSelected());
            boolean isSelected = v.isSelected();
            int visible = isSelected ? View.GONE : View.VISIBLE;
            mTitle.setVisibility(visible);
            mBottom.setVisibility(visible);
        }
    };
    private View.OnClickListener onPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Posting sticky means VideoPlayActivity still receives the current FileModel when it
            // registers, even though it is started before the post.
            startActivity(new Intent(FileBrowseActivity.this, VideoPlayActivity.class));
            EventBusUtils.postSticky(mData.get(position));
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Qualified because the parameter hides the field; the counter is refreshed on each
            // page change.
            FileBrowseActivity.this.position = position;
            mFileNum.setText((position + 1) + "/" + mData.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unRegister(this);
    }
}
