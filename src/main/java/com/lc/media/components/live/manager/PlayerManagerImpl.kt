/*
 * Tracks the same nullable, position-indexed list of LCRealSource entries and 1-based page number
 * as the paged variant, but swap reorders entries within the current page. Before swapping, the
 * list is padded with nulls so that every window of the page has a slot. Entries match only when
 * both sourceKey and bindDid are equal. getCurPages gives an absolute list index when maximized
 * and the page number otherwise.
 */
package com.lc.media.components.live.manager

import com.lc.media.components.live.source.LCRealSource

import java.util.Collections

class PlayerManagerImpl(private val windowCount: Int) : IPlayerManager {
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
        if (index < this.players.size) {
            this.players[index] = player;
        }
    }

    /**
     * 更换窗口播放器的位置
     * @param srcPos 拖动的播放器索引
     * @param descPos 目标位置的播放器索引
     * */
    override fun swap(srcPos: Int, descPos: Int) {
        // Same value as getStartIndex: the list index of the current page's first window.
        val pageStartIndex = (curPageIndexOfSplitState - 1) * windowCount
        //当窗口交换的时候出现数组越界问题
        if (pageStartIndex <= players.size && pageStartIndex + windowCount > players.size) {
            for (i in 0 until (pageStartIndex + windowCount - players.size)) {
                addPlayer(null)
            }
        }
        // srcPos and descPos are page-relative, so both are shifted by the page start before the
        // two slots are exchanged in place.
        Collections.swap(
            players, srcPos + pageStartIndex, pageStartIndex + descPos
        )
    }

    /**
     * 获取窗口对应的播放信息
     * */
    override fun getPlayer(pos: Int): LCRealSource? {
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
            // Clears the slot instead of removing it, so the window positions of later entries
            // stay the same.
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
            // Both keys must match, so two entries with equal sourceKey but different bindDid
            // count as different.
            if (players[i]?.sourceKey == player.sourceKey && players[i]?.bindDid == player.bindDid) {
                return i
            }
        }
        return -1
    }

    override fun nextPage() {
        curPageIndexOfSplitState += 1;
    }

    override fun previousPage() {
        curPageIndexOfSplitState -= 1;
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
        return (curPageIndexOfSplitState - 1) * windowCount//页起点窗口索引
    }

    override fun getCurPages(isMaximized: Boolean, winPos: Int): Int {
        // Example: page 2, windowCount 4, winPos 1 gives 5 when maximized and 2 otherwise.
        return if (isMaximized) winPos + getStartIndex() else curPageIndexOfSplitState
    }
}
