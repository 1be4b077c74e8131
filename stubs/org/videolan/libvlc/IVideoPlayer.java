// Stand-in for the live-view decoder's video callback type.
package org.videolan.libvlc;

public interface IVideoPlayer {

    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum,
                        int sarDen);

    void eventHardwareAccelerationError();
}
