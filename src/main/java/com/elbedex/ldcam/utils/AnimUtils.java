/*
 * Starts or stops an endless blinking effect on a view: showing fades it from opaque to
 * transparent over one second and back, repeating, while hiding clears any running animation.
 */
package com.elbedex.ldcam.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimUtils {
    public static void alphaAnim(View view, boolean isShow) {
        if (!isShow) {
            view.clearAnimation();
        } else {
            AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
            alpha.setDuration(1000);
            alpha.setRepeatCount(Animation.INFINITE);
            alpha.setRepeatMode(Animation.REVERSE);
            view.startAnimation(alpha);
        }
    }

}
