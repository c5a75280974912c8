package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Base of the media-play popups: a PopupWindow of the given size; subclasses set its content.
 */
public class MediaPlayNotifyDismissPopupWindow extends PopupWindow {

    public MediaPlayNotifyDismissPopupWindow(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
    }
}
