/*
 * Lists files stored on the camera and lets the user open them in the browse screen, download them
 * with one progress notification per file, or pick several for deletion. The presenter pushes the
 * list into the adapter through getFile and reports download progress through
 * showDownloadProgress. Selections are kept in a position-keyed map that is posted on the event
 * bus, live, after every change. A later DeleteEvent for non-local files removes the selected
 * rows. Bus registration in initData is paired with unregistration in onDestroyView.
 */
package com.elbedex.ldcam.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.activity.FileBrowseActivity;
import com.elbedex.ldcam.adapter.CameraFileAdapter;
import com.elbedex.ldcam.event.DeleteEvent;
import com.elbedex.ldcam.event.FileEvent;
import com.elbedex.ldcam.event.MultiDeleteEvent;
import com.elbedex.ldcam.interfaces.ICameraFileView;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.presenter.CameraFilePresenter;
import com.elbedex.ldcam.utils.EventBusUtils;
import com.elbedex.ldcam.utils.NotificationUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 显示摄像头上的文件
 */
@ContentView(R.layout.fragment_camera_file)
public class CameraFileFragment extends BaseFragment implements ICameraFileView,
        SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.camera_file_rv)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.camera_file_refresh)
    private SwipeRefreshLayout mRefresh;

    private CameraFilePresenter mPresenter;
    private CameraFileAdapter mAdapter;
    /**
     * Progress notification builders keyed by the file model's hashCode, which is also used as the
     * notification id.
     */
    private SparseArray<NotificationCompat.Builder> mNotificationList = new SparseArray<>();
    private NotificationManager mNotificationManager;
    /**
     * Selected files keyed by adapter position; SparseArray keeps the keys ascending, which the
     * multi-delete loop relies on.
     */
    private SparseArray<FileModel> mSelectFileList = new SparseArray<>();

    @Override
    protected void initData() {
        // Needed so onDeleteEvent receives DeleteEvent posts; undone in onDestroyView.
        EventBusUtils.register(this);
        mNotificationManager = (NotificationManager) getContext().getSystemService(Context
                .NOTIFICATION_SERVICE);
        mPresenter = new CameraFilePresenter(this);
        mPresenter.toPlayBackMode();
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with no data; the list arrives later through getFile.
        mAdapter = new CameraFileAdapter(null);
        mAdapter.openLoadAnimation(1);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(onItemClick);

        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        mRefresh.setRefreshing(isRefreshing);
    }

    @Override
    public void getFile(List<FileModel> list) {
        mAdapter.setNewData(list);
    }

    @Override
    public void showDownloadProgress(FileModel model) {
        //更新通知的下载进度
        List<FileModel> modelList = mAdapter.getData();
        for (int i = 0; i < modelList.size(); i++) {
            FileModel bean = modelList.get(i);
            if (bean.getName().equals(model.getName())) {
                // Looked up with the same hashCode used when the download was started, so the
                // existing notification is updated instead of a new one being shown.
                NotificationCompat.Builder notification = mNotificationList.get(model.hashCode());
                notification.setProgress(100, model.getDownloadProgress(), false);
                notification.setContentText(model.getDownloadProgress() + "%");
                // At 100 the text switches to a success message and the row is redrawn so it can
                // show its downloaded state.
                if (model.getDownloadProgress() == 100) {
                    notification.setContentText(getString(R.string.download_success));
                    mAdapter.notifyItemChanged(i);
                }
                mNotificationManager.notify(model.hashCode(), notification.build());
            }
        }
    }

    private RecyclerView.OnItemTouchListener onItemClick = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            final List<FileModel> list = mAdapter.getData();
            if (mAdapter.isEditMode()) {
                View select = view.findViewById(R.id.camera_file_select);
                addSelectFile(select, position);
            } else {
                //传递列表, 启动Activity,进入浏览模式
                EventBusUtils.postSticky(new FileEvent(list, position, false));
                startActivity(new Intent(getContext(), FileBrowseActivity.class));
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final List<FileModel> list = mAdapter.getData();
            final FileModel bean = list.get(position);
            // Taps are ignored while the file is downloading, and an already downloaded file only
            // gets a toast.
            if (!bean.isDownloading()) {
                if (bean.isDown()) {
                    showToast(R.string.already_download);
                } else {
                    //下载文件
                    mPresenter.downloadFile(bean);

                    //显示下载进度
                    NotificationCompat.Builder builder = NotificationUtils
                            .createProgressNotification(getContext(), bean.getName(), bean
                                    .getDownloadProgress());
                    mNotificationList.put(bean.hashCode(), builder);
                    mNotificationManager.notify(bean.hashCode(), builder.build());
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        mPresenter.getFile();
    }

    private void addSelectFile(View view, int position) {
        final List<FileModel> files = mAdapter.getData();
        final FileModel bean = files.get(position);
        // The row view's selected flag is toggled first and then copied to the model, so the view
        // state decides the selection.
        view.setSelected(!view.isSelected());
        bean.setSelect(view.isSelected());

        if (view.isSelected()) {
            mSelectFileList.put(position, bean);
        } else {
            mSelectFileList.remove(position);
        }
        // Sends the same map instance each time, so subscribers see later changes to it, including
        // the clear after deletion.
        EventBusUtils.post(new MultiDeleteEvent(mSelectFileList, false));
    }

    @Subscribe
    public void onDeleteEvent(DeleteEvent event) {
        if (!event.isLocal()) {
            // With nothing selected, the event refers to a single row at event.getPosition().
            if (mSelectFileList.size() == 0) {
                mAdapter.notifyItemRemoved(event.getPosition());
            } else {//多选删除
                for (int i = 0; i < mSelectFileList.size(); i++) {
                    int key = mSelectFileList.keyAt(i);
                    FileModel file = mSelectFileList.get(key);
                    mPresenter.deleteFile(file.getPath());
                    // Each earlier removal shifts later rows up by one, so the i-th key is reduced
                    // by i. For example, with positions 2 and 5 selected, row 2 is removed first,
                    // then row 4, which now holds the former row 5.
                    mAdapter.remove(i == 0 ? key : key - i);
                }
                mSelectFileList.clear();
            }
        }
    }

    public void setEditMode(boolean isEdit) {
        mAdapter.setEditMode(isEdit);

        // Switching mode in either direction drops the current selection.
        mSelectFileList.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unRegister(this);
        // Released only after unregistering, so no further bus events reach this fragment.
        mPresenter.destroy();
    }
}
