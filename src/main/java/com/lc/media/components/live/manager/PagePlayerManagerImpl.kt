/*
 * Keeps a nullable list of LCRealSource entries indexed by absolute window position, plus a
 * 1-based page number. getStartIndex and getCurPages turn a page-relative window position into a
 * list index. Removing an entry sets its slot to null rather than shrinking the list, so later
 * entries keep their indexes. In this class swap has no effect and getCurPages ignores
 * isMaximized.
 */
package com.lc.media.components.live.manager

import com.lc.media.components.live.source.LCRealSource

class PagePlayerManagerImpl(private val windowCount: Int = 1) : IPlayerManager {
    companion object {
        const val MAX_PLAYER_SIZE = 128
        const val INVALID_INDEX = -1
    }

    /**
     * 播放器列表
     */
    private val players: MutableList<LCRealSource?> = arrayListOf()

    /**
     * 分屏状态下的当前页索引
     * */
    private var curPageIndexOfSplitState = 1

    override fun addPlayers(players: List<LCRealSource?>) {
        for (player in players) {
            addPlayer(player)
        }
    }

    override fun addPlayer(player: LCRealSource?) {
        this.players.add(player)
    }

    override fun editPlayer(index: Int, player: LCRealSource?) {
        // Indexes past the end are ignored rather than appended; a negative index still makes the
        // list throw.
        if (index < this.players.size) {
            this.players[index] = player
        }
    }

    /**
     * 获取窗口对应的播放信息
     * */
    override fun getPlayer(pos: Int): LCRealSource? {
        // pos is an absolute list index, not page-relative; positions at or past the end give
        // null.
        return if (players.size > pos) {
            players[pos]
        } else {
            null
        }
    }

    /**
     * 移除一个播放器
     * */
    override fun removePlayer(removePlayer: LCRealSource) {
        for (i in 0 until players.size) {
            val player = players[i]
            // Matches on sourceKey alone and clears only the first match, leaving the list size
            // unchanged.
            if (player?.sourceKey == removePlayer.sourceKey) {
                players[i] = null
                break
            }
        }
    }

    override fun clearPlayers() {
        players.clear()
    }

    override fun getPlayerSize() = players.size

    override fun containsPlayer(player: LCRealSource): Int {
        for (i in 0 until players.size) {
            // Compares sourceKey only, so the first entry with that key wins; -1 means not found.
            if (players[i]?.sourceKey == player.sourceKey ) {
                return i
            }
        }
        return -1
    }

    override fun nextPage() {
        // No bounds check: the page number can pass the last page or drop below 1.
        curPageIndexOfSplitState += 1
    }

    override fun previousPage() {
        curPageIndexOfSplitState -= 1
    }

    /**
     * 初始化当前页索引
     *
     * @param curPage 当前页
     */
    internal fun initPageIndexOfSplitState(curPage: Int) {
        curPageIndexOfSplitState = curPage
    }

    override fun getStartIndex(): Int {
        // Example: page 3 with windowCount 4 gives (3-1)*4 = 8.
        return (curPageIndexOfSplitState - 1) * windowCount//页起点窗口索引
    }

    override fun getCurPages(isMaximized: Boolean, winPos: Int): Int {
        // Example: winPos 2 on page 3 with 4 windows gives 2 + 8 = 10.
        return winPos + getStartIndex()
    }

    override fun swap(srcPos: Int, descPos: Int) {

    }
}
