// Stand-in for the zoomable photo view library (its 2.x is not served here): a plain ImageView
// that the pager loads photos into and that takes clicks; it does not zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
