// Stand-in for the live-view decoder's media item: the address it plays.
package org.videolan.libvlc;

public class Media {

    private final String mLocation;

    /**
     * libVLC is ignored, unlike the real class.
     */
    public Media(LibVLC libVLC, String location) {
        mLocation = location;
    }

    public String getLocation() {
        return mLocation;
    }
}
