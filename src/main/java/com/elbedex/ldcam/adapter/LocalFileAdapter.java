/*
 * Binds downloaded files to grid cells. Each image is loaded from its local path at a reduced
 * size, with a selection mark and, for videos, a duration read from the file.
 */
package com.elbedex.ldcam.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.utils.FileUtils;

import java.util.List;

public class LocalFileAdapter extends BaseQuickAdapter<FileModel, BaseViewHolder> {

    public LocalFileAdapter(List<FileModel> data) {
        super(R.layout.item_local_file, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileModel item) {
        ImageView img = helper.getView(R.id.local_file_img);
        // The suffix check only chooses the placeholder, while duration visibility and text below
        // depend on getType.
        boolean isVideo = item.getPath().toLowerCase().endsWith("mp4");
        // override(480, 320) makes Glide decode at that size instead of the full image, which
        // keeps grid memory down.
        Glide.with(mContext).load(item.getPath()).override(480, 320).placeholder(isVideo ? R.drawable.placeholder_video : R.drawable.placeholder_photo).into(img);
        helper.setVisible(R.id.local_file_select, item.isSelect())
                .setVisible(R.id.local_file_duration, item.getType() == Constants.MEDIA_VIDEO);
        // Duration is read from the file on each bind, only for videos.
        if (item.getType() == Constants.MEDIA_VIDEO)
            helper.setText(R.id.local_file_duration, FileUtils.getVideoDuration(item.getPath()));
    }
}
