package com.lc.media.components.ui.live;

import com.lc.media.components.live.observer.LCMulPlayWindowObserver;
import com.lc.media.components.ui.LCPlayWindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * A multi-window page: a grid of play windows that can be maximized, paged, dragged onto the
 * delete bar and swapped. Window modes are 0 split and 1 one window maximized.
 */
public interface IMultiWindow {
    /** Called with the winId of a window dropped on the delete bar. */
    void onDelete(Function1<Integer, Unit> onDelete);

    /** The page has a new size. */
    void onPlayWindowChanged(int width, int height);

    /** Called with the two positions whose windows changed places. */
    void onSwapWindowChanged(Function2<Integer, Integer, Unit> onSwapChanged);

    /** Called with (winId, old mode, new mode). */
    void onWindowModeChanged(Function3<Integer, Integer, Integer, Unit> onWindowModeChanged);

    void addCellWindow(LCPlayWindow playWindow);

    boolean isMaximized();

    LCPlayWindow getSelectedWindow();

    int getSelectedWindowId();

    void maximize(int winId);

    boolean isInit();

    void slidePageAnimation(boolean isNextPage);

    /** Back to the grid. */
    void resume(int winId);

    void setWindowBorder(int winId);

    void onPTZZoomEndEvent(int winId, String zoomFocusType);

    void onEZoomChanged(int winId, float scale);

    void onSlideDownPage(int winId);

    void onSlideUpPage(int winId);

    void setDraggingWindow(int winId);

    /** The winId at winPos, or -1. */
    int getWinIdByWinPos(int winPos);

    void addMultiWindowObserver(LCMulPlayWindowObserver observer);

    void onPageChanged(int curPageIndex, int pageSizes);

    void onDoubleClick(int winId);

    void showWindowEmpty(int winId);

    void swapCellWindow(int srcWinId, int desWinId);
}
