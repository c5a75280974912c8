/*
 * Keeps at most one loading dialog for the app in a static field. show closes any earlier dialog,
 * then builds a title-less, non-cancelable dialog holding a spinner on a transparent window;
 * dismiss closes it and forgets it.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One modal loading dialog for the whole app: show puts it over an activity, dismiss takes it away.
 */
public class DialogUtils {
    /**
     * The dialog last shown, or null; it keeps its activity referenced until dismiss clears it.
     */
    private static Dialog loadingDialog;

    public static void show(Activity activity) {
        // A finishing activity can't host a new window, so nothing is shown and any earlier dialog
        // stays up.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the earlier dialog first means two shows in a row leave one dialog, not two.
        dismiss();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        // Back can't close it; only dismiss does.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        loadingDialog = dialog;
    }

    public static void dismiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so a second dismiss does nothing.
            loadingDialog = null;
        }
    }
}
