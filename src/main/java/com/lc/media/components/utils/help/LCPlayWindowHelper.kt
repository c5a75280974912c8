/*
 * Computes the rectangle of one cell when a play area is split into 1, 4, 6, 9 or 16 windows.
 * getCellWindowRect picks a layout by split mode and passes the index and parent rectangle to a
 * per-layout method. That method builds a new Rect and fills it from a when on the index. An index
 * outside the layout matches no branch and returns an empty Rect. Grid cell sizes come from
 * integer division, so remainder pixels are dropped.
 */
package com.lc.media.components.utils.help

import android.graphics.Rect

internal object LCPlayWindowHelper {

    /**
     * Returns a copy, so callers may change the result without changing parentRect.
     */
    fun getOneCellWindowRect(parentRect: Rect) : Rect {
        val rect = Rect()
        rect.set(parentRect)
        return rect
    }

    // 16分屏
    private fun getSixteenCellWindowRect(nIndex: Int, parentRect: Rect): Rect {
        val rect = Rect()
        // 单格宽高加上父窗口的左/上偏移
        val width = (parentRect.right - parentRect.left) / 4 + parentRect.left
        // Integer division drops the remainder: a parent 1002 wide gives cells 250 wide, so the
        // last column ends at 1000.
        val height = (parentRect.bottom - parentRect.top) / 4 + parentRect.top

        // Indexes run row by row, four per row: index = row * 4 + column.
        when (nIndex) {
            0 -> {
                rect.set(
                    parentRect.left,
                    parentRect.top,
                    width,
                    height
                )
            }
            1 -> {
                rect.set(
                    width + parentRect.left,
                    parentRect.top,
                    width + width,
                    height
                )
            }

            2 -> {
                rect.set(
                    width * 2 + parentRect.left,
                    parentRect.top,
                    width + width * 2,
                    height
                )
            }

            3 -> {
                rect.set(
                    width * 3 + parentRect.left,
                    parentRect.top,
                    width + width * 3,
                    height
                )
            }

            // The second row starts here. Its top is one cell height down and its bottom is two
            // cell heights.
            4 -> {
                rect.set(
                    parentRect.left,
                    height + parentRect.top,
                    width,
                    height * 2
                )
            }

            5 -> {
                rect.set(
                    width + parentRect.left,
                    height + parentRect.top,
                    width + width,
                    height * 2
                )
            }

            // Example with the 800 by 800 parent at origin: index 6 is row 1, column 2, giving
            // (400, 200, 600, 400).
            6 -> {
                rect.set(
                    width * 2 + parentRect.left,
                    height + parentRect.top,
                    width * 2 + width,
                    height * 2
                )
            }

            7 -> {
                rect.set(
                    width * 3 + parentRect.left,
                    height + parentRect.top,
                    width + width * 3,
                    height * 2
                )
            }

            8 -> {
                rect.set(
                    parentRect.left,
                    height * 2 + parentRect.top,
                    width,
                    height + height * 2
                )
            }

            9 -> {
                rect.set(
                    width + parentRect.left,
                    height * 2 + parentRect.top,
                    width + width,
                    height + height * 2
                )
            }

            10 -> {
                rect.set(
                    width * 2 + parentRect.left,
                    height * 2 + parentRect.top,
                    width + width * 2,
                    height + height * 2
                )
            }

            11 -> {
                rect.set(
                    width * 3 + parentRect.left,
                    height * 2 + parentRect.top,
                    width + width * 3,
                    height + height * 2
                )
            }

            // Bottom row: its top is three cell heights down and its bottom is four.
            12 -> {
                rect.set(
                    parentRect.left,
                    height * 3 + parentRect.top,
                    width,
                    height + height * 3
                )
            }

            13 -> {
                rect.set(
                    width + parentRect.left, height * 3 + parentRect.top,
                    width + width,
                    height + height * 3
                )
            }

            14 -> {
                rect.set(
                    width * 2 + parentRect.left, height * 3 + parentRect.top,
                    width * 2 + width,
                    height + height * 3
                )
            }

            // The last cell; with the same parent it spans (600, 600, 800, 800), the lower right
            // corner.
            15 -> {
                rect.set(
                    width * 3 + parentRect.left, height * 3 + parentRect.top,
                    width * 3 + width,
                    height + height * 3
                )
            }
            else -> {}
        }
        // An index past 15 or below 0 leaves the Rect empty, with all edges zero.
        return rect
    }

    // 6分屏
    private fun getSixCellWindowRect(nIndex: Int, parentRect: Rect): Rect {
        val rect = Rect()
        // 单格宽高加上父窗口的左/上偏移
        val width = (parentRect.right - parentRect.left) / 3 + parentRect.left
        val height = (parentRect.bottom - parentRect.top) / 3 + parentRect.top

        // This layout is a 3 by 3 grid. Index 0 spans the top-left 2 by 2 block, 1 and 2 fill the
        // right column beside it, and 3 to 5 make the bottom row.
        when (nIndex) {
            // Example with parent (0, 0, 900, 900): width and height are 300, so cell 0 is (0, 0,
            // 600, 600).
            0 -> {
                rect.set(
                    parentRect.left,
                    parentRect.top,
                    width + width,
                    height + height
                )
            }
            // Same parent: cell 1 is (600, 0, 900, 300), and cell 2 below it is (600, 300, 900,
            // 600).
            1 -> {
                rect.set(
                    width * 2 + parentRect.left,
                    parentRect.top,
                    width + width * 2,
                    height
                )
            }
            2 -> {
                rect.set(
                    width * 2 + parentRect.left,
                    height + parentRect.top,
                    width + width * 2,
                    height * 2
                )
            }
            // The bottom row starts here at two cell heights down, below the block of cell 0,
            // which spans two cells each way.
            3 -> {
                rect.set(
                    parentRect.left,
                    height * 2 + parentRect.top,
                    width,
                    height + height * 2
                )
            }
            4 -> {
                rect.set(
                    width + parentRect.left,
                    height * 2 + parentRect.top,
                    width + width,
                    height + height * 2
                )
            }
            // Same parent: cell 5 is (600, 600, 900, 900), the lower right corner.
            5 -> {
                rect.set(
                    width * 2 + parentRect.left,
                    height * 2 + parentRect.top,
                    width + width * 2,
                    height + height * 2
                )
            }
            else -> {}
        }
        return rect
    }

    // 9分屏
    private fun getNineCellWindowRect(nIndex: Int, parentRect: Rect): Rect {
        val rect = Rect()
        // 单格宽高加上父窗口的左/上偏移
        val width = (parentRect.right - parentRect.left) / 3 + parentRect.left
        val height = (parentRect.bottom - parentRect.top) / 3 + parentRect.top

        // Nine equal cells, three per row: index = row * 3 + column.
        when (nIndex) {
            0 -> {
                rect.set(
                    parentRect.left,
                    parentRect.top,
                    width,
                    height
                )
            }
            1 -> {
                rect.set(
                    width + parentRect.left,
                    parentRect.top,
                    width + width,
                    height
                )
            }
            2 -> {
                rect.set(
                    width * 2 + parentRect.left,
                    parentRect.top,
                    width + width * 2,
                    height
                )
            }
            3 -> {
                rect.set(
                    parentRect.left,
                    height + parentRect.top,
                    width,
                    height * 2
                )
            }
            // Example with parent (0, 0, 900, 600): width is 300 and height is 200, so the centre
            // cell 4 is (300, 200, 600, 400).
            4 -> {
                rect.set(
                    width + parentRect.left, height + parentRect.top,
                    width + width, height * 2
                )
            }
            5 -> {
                rect.set(
                    width * 2 + parentRect.left, height + parentRect.top,
                    width + width * 2,
                    height * 2
                )
            }
            6 -> {
                rect.set(
                    parentRect.left, height * 2 + parentRect.top, width,
                    height + height * 2
                )
            }
            7 -> {
                rect.set(
                    width + parentRect.left, height * 2
                            + parentRect.top, width + width, height
                            + height * 2
                )
            }
            // Same parent: cell 8 is (600, 400, 900, 600).
            8 -> {
                rect.set(
                    width * 2 + parentRect.left, height * 2
                            + parentRect.top, width + width * 2, height
                            + height * 2
                )
            }
            else -> {}
        }
        return rect
    }

    // 4分屏
    private fun getFourCellWindowRect(nIndex: Int, parentRect: Rect): Rect {
        val rect = Rect()
        // Unlike the grid layouts, the right and bottom cells end on parentRect.right and
        // parentRect.bottom, so an odd size leaves no gap. The halves are computed inline for each
        // edge.
        when (nIndex) {
            0 -> {
                rect.set(
                    parentRect.left,
                    parentRect.top,
                    (parentRect.right - parentRect.left) / 2 + parentRect.left,
                    (parentRect.bottom - parentRect.top) / 2 + parentRect.top
                )
            }
            // Example with parent (0, 0, 1001, 600): cell 1 is (500, 0, 1001, 300), so it takes
            // the extra pixel.
            1 -> {
                rect.set(
                    (parentRect.right - parentRect.left) / 2 + parentRect.left,
                    parentRect.top,
                    parentRect.right,
                    (parentRect.bottom - parentRect.top) / 2 + parentRect.top
                )
            }
            2 -> {
                rect.set(
                    parentRect.left,
                    (parentRect.bottom - parentRect.top) / 2 + parentRect.top,
                    (parentRect.right - parentRect.left) / 2 + parentRect.left,
                    parentRect.bottom
                )
            }
            3 -> {
                rect.set(
                    (parentRect.right - parentRect.left) / 2 + parentRect.left,
                    (parentRect.bottom - parentRect.top) / 2 + parentRect.top,
                    parentRect.right,
                    parentRect.bottom
                )
            }
        }
        // There is no else branch, so any index outside 0 to 3 returns an empty Rect.
        return rect
    }

    /**
     * 四分屏和九分屏、六分屏相关计算
     * @param index 当前的索引值
     * @param parentRect 窗口左上点为坐标原点的坐标
     * @param spliteMode 分割模式
     */
    fun getCellWindowRect(index: Int, parentRect: Rect, spliteMode: Int): Rect {
        // Modes 1, 6, 9 and 16 pick their own layout, and mode 1 ignores index. Every other value,
        // 4 included, falls back to the four-cell layout.
        return if (spliteMode == 1) {
            getOneCellWindowRect(parentRect)
        } else if (spliteMode == 6) { // 6分屏
            getSixCellWindowRect(index, parentRect)
        } else if (spliteMode == 9) { // 9分屏
            getNineCellWindowRect(index, parentRect)
        } else if (spliteMode == 16) {
            getSixteenCellWindowRect(index, parentRect)
        } else {
            // For example, spliteMode 4 and spliteMode 2 both reach this 2 by 2 layout.
            getFourCellWindowRect(index, parentRect)
        }
    }
}
