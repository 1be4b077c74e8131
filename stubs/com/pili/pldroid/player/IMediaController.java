// Stand-in for the video player library's controller type (the library is not served here):
// what the player view asks of the playback controls it is given.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {

    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View view);

    void show();

    void hide();

    boolean isShowing();

    interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();
    }
}
