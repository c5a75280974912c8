package com.lc.media.components.ui.live;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lc.media.components.R;
import com.lc.media.components.ui.LCPlayWindow;
import com.lc.media.components.ui.gesture.OnMultiGestureCallback;
import com.lc.media.components.utils.help.LCPlayWindowHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The grid of cell windows of a multi-window page. Cells are placed by their winPos with
 * LCPlayWindowHelper (windowCount is the split mode: 1, 4, 6, 9 or 16), or the selected cell alone
 * fills the view while maximized. After setDraggingWindow (a long press) the cell follows the
 * finger: dropped on the delete bar at the top it is deleted, dropped on another cell the two
 * change places. Window modes are 0 split and 1 one window maximized.
 */
public class LCVideoView extends FrameLayout {
    private static final int MODE_SPLIT = 0;
    private static final int MODE_MAXIMIZED = 1;

    /** Number of cells of a page, used as the split mode. */
    public int windowCount = 4;
    /** Page size the cells are laid out in, set by the owner (LCMultiWindow). */
    public int width;
    public int height;
    /** true once the first layout ran. */
    public boolean init;

    private boolean isMaximized;
    private LCPlayWindow selectedWindow;
    private final List<LCPlayWindow> cellWindows = new ArrayList<>();

    private OnMultiGestureCallback onMultiGestureCallback;
    private Function1<? super Integer, Unit> onDelete;
    private Function2<? super Integer, ? super Integer, Unit> onSwapWindowChanged;
    private Function3<? super Integer, ? super Integer, ? super Integer, Unit> onWindowModeChanged;

    /** The cell being dragged, or null. */
    private LCPlayWindow draggingWindow;
    private boolean isInDeleteZone;
    private float dragStartRawX;
    private float dragStartRawY;
    /** Last raw touch point seen, where a drag started by a long press begins. */
    private float lastRawX;
    private float lastRawY;

    private final int deleteZoneHeight;
    private final int borderWidth;
    private final GradientDrawable borderDrawable = new GradientDrawable();

    public LCVideoView(Context context) {
        this(context, null);
    }

    public LCVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LCVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        deleteZoneHeight = getResources().getDimensionPixelSize(R.dimen.ui_delete_bar_height);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.ui_window_border_width);
        borderDrawable.setStroke(borderWidth, getResources().getColor(R.color.ui_window_border));
    }

    public void setOnMultiGestureCallback(OnMultiGestureCallback onMultiGestureCallback) {
        this.onMultiGestureCallback = onMultiGestureCallback;
    }

    /** Called with the winId of a cell dropped on the delete bar. */
    public void setOnDelete(Function1<? super Integer, Unit> onDelete) {
        this.onDelete = onDelete;
    }

    /** Called with the two positions whose cells changed places. */
    public void setOnSwapWindowChanged(Function2<? super Integer, ? super Integer, Unit> onSwapWindowChanged) {
        this.onSwapWindowChanged = onSwapWindowChanged;
    }

    /** Called with (winId, old mode, new mode) when the grid is maximized or restored. */
    public void setOnWindowModeChanged(Function3<? super Integer, ? super Integer, ? super Integer, Unit> onWindowModeChanged) {
        this.onWindowModeChanged = onWindowModeChanged;
    }

    public boolean isMaximized() {
        return isMaximized;
    }

    public LCPlayWindow getSelectedWindow() {
        return selectedWindow;
    }

    /**
     * Adds the cell at the next position.
     */
    public void addCellWindow(LCPlayWindow playWindow) {
        playWindow.setWinPos(cellWindows.size());
        cellWindows.add(playWindow);
        View root = playWindow.getRootView();
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        addView(root, new LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        if (init) {
            layoutCells();
        }
    }

    /**
     * First layout: the grid, or selectedWinId alone when isOneWindow.
     */
    public void refreshCellWindow(boolean isOneWindow, int selectedWinId) {
        init = true;
        isMaximized = isOneWindow;
        LCPlayWindow window = findWindow(selectedWinId);
        selectedWindow = window != null ? window : (cellWindows.isEmpty() ? null : cellWindows.get(0));
        layoutCells();
    }

    /**
     * Lays the cells out again for a new page size.
     */
    public void onConfigurationChanged(int width, int height) {
        this.width = width;
        this.height = height;
        if (init) {
            layoutCells();
        }
    }

    public void maximize(int winId) {
        LCPlayWindow window = findWindow(winId);
        if (window == null) {
            return;
        }
        selectedWindow = window;
        boolean changed = !isMaximized;
        isMaximized = true;
        layoutCells();
        if (changed) {
            notifyWindowModeChanged(winId, MODE_SPLIT, MODE_MAXIMIZED);
        }
    }

    /**
     * Back to the grid, with winId selected.
     */
    public void resume(int winId) {
        LCPlayWindow window = findWindow(winId);
        if (window != null) {
            selectedWindow = window;
        }
        boolean changed = isMaximized;
        isMaximized = false;
        layoutCells();
        if (changed) {
            notifyWindowModeChanged(winId, MODE_MAXIMIZED, MODE_SPLIT);
        }
    }

    /**
     * Selects winId and frames it.
     */
    public void setWindowBorder(int winId) {
        LCPlayWindow window = findWindow(winId);
        if (window == null) {
            return;
        }
        selectedWindow = window;
        updateBorders();
    }

    /**
     * Starts dragging winId from the last touch point. Only cells of the grid can be dragged.
     */
    public void setDraggingWindow(int winId) {
        LCPlayWindow window = findWindow(winId);
        if (window == null || isMaximized || cellWindows.size() < 2) {
            return;
        }
        draggingWindow = window;
        isInDeleteZone = false;
        dragStartRawX = lastRawX;
        dragStartRawY = lastRawY;
        window.getRootView().bringToFront();
        if (onMultiGestureCallback != null) {
            onMultiGestureCallback.onDragStart();
        }
    }

    public int getWinIdByWinPos(int winPos) {
        for (LCPlayWindow window : cellWindows) {
            if (window.getWinPos() == winPos) {
                return window.getWinId();
            }
        }
        return -1;
    }

    /**
     * The two cells change places. The positions they had are reported to onSwapWindowChanged.
     */
    public void swapCellWindow(int srcWinId, int desWinId) {
        LCPlayWindow src = findWindow(srcWinId);
        LCPlayWindow des = findWindow(desWinId);
        if (src == null || des == null || src == des) {
            return;
        }
        int srcPos = src.getWinPos();
        int desPos = des.getWinPos();
        src.setWinPos(desPos);
        des.setWinPos(srcPos);
        layoutCells();
        if (onSwapWindowChanged != null) {
            onSwapWindowChanged.invoke(srcPos, desPos);
        }
    }

    public void onDestroy() {
        draggingWindow = null;
        selectedWindow = null;
        removeAllViews();
        cellWindows.clear();
        onMultiGestureCallback = null;
        onDelete = null;
        onSwapWindowChanged = null;
        onWindowModeChanged = null;
    }

    /**
     * While a cell is dragged the moves are handled here and not passed on; the final up or cancel
     * still reaches the cell, so it ends its long press.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastRawX = ev.getRawX();
        lastRawY = ev.getRawY();
        if (draggingWindow == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View root = draggingWindow.getRootView();
                root.setTranslationX(ev.getRawX() - dragStartRawX);
                root.setTranslationY(ev.getRawY() - dragStartRawY);
                isInDeleteZone = isInDeleteZone(ev.getRawY());
                if (onMultiGestureCallback != null) {
                    onMultiGestureCallback.showDeleteTopBar(draggingWindow.getWinId(), isInDeleteZone);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP, ev.getRawX(), ev.getRawY());
                super.dispatchTouchEvent(ev);
                return true;
            default:
                return true;
        }
    }

    private void endDrag(boolean isDrop, float rawX, float rawY) {
        LCPlayWindow window = draggingWindow;
        draggingWindow = null;
        window.getRootView().setTranslationX(0f);
        window.getRootView().setTranslationY(0f);
        int winId = window.getWinId();
        if (isDrop) {
            if (isInDeleteZone(rawY)) {
                if (onMultiGestureCallback != null) {
                    onMultiGestureCallback.onDeleteWindow(winId);
                }
                if (onDelete != null) {
                    onDelete.invoke(winId);
                }
            } else {
                LCPlayWindow target = findWindowAt(rawX, rawY, window);
                if (target != null) {
                    int desWinId = target.getWinId();
                    swapCellWindow(winId, desWinId);
                    if (onMultiGestureCallback != null) {
                        onMultiGestureCallback.swapCellWindow(winId, desWinId);
                    }
                }
            }
        }
        isInDeleteZone = false;
        layoutCells();
        if (onMultiGestureCallback != null) {
            onMultiGestureCallback.showDeleteTopBar(winId, false);
            onMultiGestureCallback.onDragEnd();
        }
    }

    /**
     * The delete bar covers the top deleteZoneHeight of this view; above the view counts too.
     */
    private boolean isInDeleteZone(float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return rawY - location[1] < deleteZoneHeight;
    }

    /**
     * The cell whose place in the grid holds the raw point, other than except.
     */
    private LCPlayWindow findWindowAt(float rawX, float rawY, LCPlayWindow except) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int x = (int) (rawX - location[0]);
        int y = (int) (rawY - location[1]);
        Rect parent = new Rect(0, 0, width, height);
        for (LCPlayWindow window : cellWindows) {
            if (window == except) {
                continue;
            }
            if (LCPlayWindowHelper.INSTANCE.getCellWindowRect(window.getWinPos(), parent, windowCount).contains(x, y)) {
                return window;
            }
        }
        return null;
    }

    private LCPlayWindow findWindow(int winId) {
        for (LCPlayWindow window : cellWindows) {
            if (window.getWinId() == winId) {
                return window;
            }
        }
        return null;
    }

    private void layoutCells() {
        Rect parent = new Rect(0, 0, width, height);
        for (LCPlayWindow window : cellWindows) {
            View root = window.getRootView();
            Rect rect;
            if (isMaximized) {
                if (window != selectedWindow) {
                    root.setVisibility(View.GONE);
                    continue;
                }
                rect = LCPlayWindowHelper.INSTANCE.getOneCellWindowRect(parent);
            } else {
                rect = LCPlayWindowHelper.INSTANCE.getCellWindowRect(window.getWinPos(), parent, windowCount);
            }
            root.setVisibility(View.VISIBLE);
            LayoutParams lp = (LayoutParams) root.getLayoutParams();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            lp.width = rect.width();
            lp.height = rect.height();
            root.setLayoutParams(lp);
        }
        updateBorders();
    }

    /**
     * In the grid the selected cell is framed; a maximized cell is not.
     */
    private void updateBorders() {
        for (LCPlayWindow window : cellWindows) {
            View root = window.getRootView();
            if (!isMaximized && cellWindows.size() > 1 && window == selectedWindow) {
                root.setBackground(borderDrawable);
                root.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
            } else {
                root.setBackground(null);
                root.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void notifyWindowModeChanged(int winId, int oMode, int nMode) {
        if (onWindowModeChanged != null) {
            onWindowModeChanged.invoke(winId, oMode, nMode);
        }
        if (onMultiGestureCallback != null) {
            onMultiGestureCallback.onWindowModeChanged(winId, oMode, nMode);
        }
    }
}
