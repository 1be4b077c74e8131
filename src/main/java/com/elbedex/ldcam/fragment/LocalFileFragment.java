/*
 * Shows files already downloaded to the device in a four-column grid, opens them in the browse
 * screen, and supports multiple selection for deletion. Selection state is stored on each
 * FileModel and mirrored into a position-keyed map, which is posted live on every change. A
 * DeleteEvent for local files deletes the selected files from storage and removes their rows.
 */
package com.elbedex.ldcam.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.activity.FileBrowseActivity;
import com.elbedex.ldcam.adapter.LocalFileAdapter;
import com.elbedex.ldcam.event.DeleteEvent;
import com.elbedex.ldcam.event.FileEvent;
import com.elbedex.ldcam.event.MultiDeleteEvent;
import com.elbedex.ldcam.interfaces.ILocalFileView;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.presenter.LocalFilePresenter;
import com.elbedex.ldcam.utils.EventBusUtils;
import com.elbedex.ldcam.utils.FileUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 显示本机上已经下载过的文件
 */
@ContentView(R.layout.fragment_local_file)
public class LocalFileFragment extends BaseFragment implements ILocalFileView,
        SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.local_file_rv)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.local_file_refresh)
    private SwipeRefreshLayout mRefresh;

    private LocalFilePresenter mPresenter;
    private LocalFileAdapter mAdapter;
    private boolean isEditMode;
    /**
     * Selected files keyed by adapter position, with keys kept ascending by SparseArray.
     */
    private SparseArray<FileModel> mSelectFiles = new SparseArray<>();

    @Override
    protected void initData() {
        EventBusUtils.register(this);

        mRefresh.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Created empty; getFile fills it once the presenter has loaded the files.
        mAdapter = new LocalFileAdapter(null);
        mAdapter.openLoadAnimation(1);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(onItemClick);

        mPresenter = new LocalFilePresenter(this);
        mPresenter.getFile();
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
    public void onRefresh() {
        mPresenter.getFile();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;

        mSelectFiles.clear();
        // The null check covers calls made before initData has created the adapter. Leaving edit
        // mode clears every item's select flag and redraws all rows.
        if (!isEditMode && mAdapter != null) {
            List<FileModel> files = mAdapter.getData();
            for (FileModel file : files) {
                file.setSelect(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private RecyclerView.OnItemTouchListener onItemClick = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            final List<FileModel> list = mAdapter.getData();
            final FileModel bean = list.get(position);
            if (isEditMode) {
                bean.setSelect(!bean.isSelect());
                //选中状态保存在数据中，刷新该项以显示
                mAdapter.notifyItemChanged(position);
                // The map entry follows the model flag that was just toggled, keyed by adapter
                // position.
                if (bean.isSelect()) {
                    mSelectFiles.put(position, bean);
                } else {
                    mSelectFiles.remove(position);
                }

                // Posts the live map rather than a copy; it is cleared after a multi-delete.
                EventBusUtils.post(new MultiDeleteEvent(mSelectFiles, true));
            } else {
                //传递列表, 启动Activity,进入浏览模式
                EventBusUtils.postSticky(new FileEvent(list, position, true));

                startActivity(new Intent(getContext(), FileBrowseActivity.class));
            }
        }
    };

    @Subscribe
    public void onEvent(DeleteEvent event) {
        if (event.isLocal()) {
            // An empty selection means a single-item delete at event.getPosition(); otherwise
            // every selected file is deleted.
            if (mSelectFiles.size() == 0) {
                mAdapter.notifyItemRemoved(event.getPosition());
            } else {//多选删除
                for (int i = 0; i < mSelectFiles.size(); i++) {
                    int key = mSelectFiles.keyAt(i);
                    FileModel file = mSelectFiles.get(key);
                    FileUtils.deleteFile(file.getPath());
                    // The index is shifted down by i for the i earlier removals. For example, keys
                    // 1 and 3 remove row 1 and then row 2.
                    mAdapter.remove(i == 0 ? key : key - i);
                }
                mSelectFiles.clear();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData.
        EventBusUtils.unRegister(this);
    }
}
