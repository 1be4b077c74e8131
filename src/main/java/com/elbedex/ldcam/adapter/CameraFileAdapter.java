/*
 * Binds camera-side FileModel items to list rows that show a thumbnail, date, size and name, plus
 * either a download indicator or a selection mark. Which of the two appears depends on edit mode,
 * and turning edit mode off clears every item's selection and rebinds all rows.
 */
package com.elbedex.ldcam.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.model.FileModel;

import java.util.List;

public class CameraFileAdapter extends BaseQuickAdapter<FileModel, BaseViewHolder> {

    private boolean isEditMode;

    public CameraFileAdapter(List<FileModel> data) {
        super(R.layout.item_camera_file, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileModel item) {
        ImageView thumb = helper.getView(R.id.camera_file_thumb);
        ImageView download = helper.getView(R.id.camera_file_download);
        ImageView select = helper.getView(R.id.camera_file_select);

        download.setSelected(item.isDown());
        select.setSelected(item.isSelect());

        // A video is detected by an "mp4" suffix on the lower-cased path, so "DCIM/A.MP4" counts
        // as video; here this only picks the placeholder image.
        boolean isVideo = item.getPath().toLowerCase().endsWith("mp4");

        Glide.with(mContext).load(item.getThumbUrl()).placeholder(isVideo ? R.drawable.placeholder_video : R.drawable.placeholder_photo).into(thumb);

        helper.setText(R.id.camera_file_date, item.getDate())
                .setText(R.id.camera_file_size, item.getSize())
                .setText(R.id.camera_file_name, item.getName())
                .setVisible(R.id.camera_file_download, !isEditMode)
                .setVisible(R.id.camera_file_select, isEditMode)
                .addOnClickListener(R.id.camera_file_download);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Leaving edit mode resets all selections so the next edit session starts empty;
        // notifyDataSetChanged then rebinds every row so the icons swap.
        if (!isEditMode) {
            for (FileModel model : getData()) {
                model.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }
}
