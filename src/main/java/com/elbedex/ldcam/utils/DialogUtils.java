/*
 * Builds dialogs from string resources: a progress dialog with the loading message, a confirm
 * dialog with OK and Cancel, and a titled list of items. The two AlertDialog helpers return
 * builders rather than dialogs, so callers can still change them and must call show or create
 * themselves.
 */
package com.elbedex.ldcam.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elbedex.ldcam.R;

public class DialogUtils {

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // The message is the loading string, and the dialog is returned without being shown.
        dialog.setMessage(context.getString(R.string.loading));
        return dialog;
    }

    /**
     * A confirm dialog: OK calls onOk, Cancel only closes it.
     */
    public static AlertDialog.Builder createCommonDialog(Context context, String title,
                                                         String message,
                                                         DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onOk)
                .setNegativeButton(R.string.cancel, null);
    }

    public static AlertDialog.Builder createListDialog(Context context, int titleId,
                                                       String[] items) {
        // The item listener is null, so tapping an item only dismisses the dialog, and the list
        // serves just for display.
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setItems(items, null);
    }
}
