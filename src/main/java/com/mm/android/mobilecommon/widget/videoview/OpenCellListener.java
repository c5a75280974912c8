/*
 * Declares no methods, so any class can implement this listener without adding any code.
 */
package com.mm.android.mobilecommon.widget.videoview;

public interface OpenCellListener {//Cell状态的监听器

}
