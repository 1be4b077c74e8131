// Stand-in for the live-view decoder's play list.
package org.videolan.libvlc;

import java.util.ArrayList;

public class MediaList {

    private final ArrayList<Media> mItems = new ArrayList<>();

    /**
     * noVideo is ignored, unlike the real class.
     */
    public void add(Media media, boolean noVideo) {
        mItems.add(media);
    }

    public void clear() {
        mItems.clear();
    }

    public int size() {
        return mItems.size();
    }

    public Media getMedia(int position) {
        return mItems.get(position);
    }
}
