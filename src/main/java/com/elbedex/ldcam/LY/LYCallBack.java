/*
 * Abstract xUtils string callback: on success it pulls the numeric Status out of the camera's XML
 * reply and passes it to onResult with the raw text. Subclasses must still supply onError.
 */
package com.elbedex.ldcam.LY;

import org.xutils.common.Callback;

public abstract class LYCallBack implements Callback.CommonCallback<String> {

    @Override
    public void onSuccess(String result) {
        int status = LYParser.getStatus(result);
        onResult(status, result);
    }

    public abstract void onResult(int status, String result);

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
