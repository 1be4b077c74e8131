/*
 * Each page is inflated fresh when the pager asks for it and removed when destroyed, with no saved
 * state. getItemPosition forces every page to be rebuilt on notifyDataSetChanged, so edits to the
 * shared list show up at once. Photo and play clicks go to listeners set from outside.
 */
package com.elbedex.ldcam.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.app.App;
import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.model.FileModel;

import java.util.List;

/**
 * Pager for full-screen viewing; a photo is shown zoomable, a video as a thumbnail with a play
 * button.
 */
public class FileBrowseAdapter extends PagerAdapter {

    /**
     * The list reference is held, not copied, so changes made by the owner are seen on the next
     * rebuild; a null list yields zero pages.
     */
    private List<FileModel> data;
    private View.OnClickListener onPhotoClickListener, onPlayClickListener;

    public FileBrowseAdapter(List<FileModel> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, because instantiateItem returns the inflated view as
        // the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FileModel model = data.get(position);
        // The view is inflated with no parent and attached to the container by hand below.
        View view = View.inflate(App.getContext(), R.layout.item_file_browse, null);
        ImageView play = view.findViewById(R.id.file_browse_play);
        ImageView thumb = view.findViewById(R.id.file_browse_thumb);
        PhotoView img = view.findViewById(R.id.file_browse_img);
        play.setVisibility(model.getType() == Constants.MEDIA_VIDEO ? View.VISIBLE : View.GONE);
        thumb.setVisibility(model.getType() == Constants.MEDIA_VIDEO ? View.VISIBLE : View.GONE);
        img.setVisibility(model.getType() == Constants.MEDIA_PHOTO ? View.VISIBLE : View.GONE);
        if (model.getType() == Constants.MEDIA_PHOTO) {
            Glide.with(container.getContext()).load(model.getUrl()).into(img);
        } else {
            // Local videos load their own file path, and remote ones load the camera's thumbnail
            // URL.
            Glide.with(container.getContext()).load(model.isLocal() ? model.getPath() : model.getThumbUrl()).into(thumb);
        }
        // Listeners are applied only when a page is instantiated, so they must be set before the
        // pages are built to reach them.
        if (onPhotoClickListener != null) img.setOnClickListener(onPhotoClickListener);
        if (onPlayClickListener != null) play.setOnClickListener(onPlayClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on
        // notifyDataSetChanged, for example after a deletion.
        return POSITION_NONE;
    }

    public void setOnPhotoClickListener(View.OnClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnPlayClickListener(View.OnClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }
}
