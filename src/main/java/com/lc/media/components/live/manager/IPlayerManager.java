package com.lc.media.components.live.manager;

import com.lc.media.components.live.source.LCRealSource;

import java.util.List;

/**
 * The source list behind the paged live plugins. Slots may be null (an empty window); pages are
 * counted from 1, and page n starts at index (n - 1) * windowCount.
 */
public interface IPlayerManager {
    void addPlayers(List<LCRealSource> players);

    void addPlayer(LCRealSource player);

    void editPlayer(int index, LCRealSource player);

    LCRealSource getPlayer(int pos);

    void removePlayer(LCRealSource removePlayer);

    void clearPlayers();

    int getPlayerSize();

    /**
     * Index of the source, or -1.
     */
    int containsPlayer(LCRealSource player);

    void nextPage();

    void previousPage();

    /**
     * Index of the first source on the current page.
     */
    int getStartIndex();

    /**
     * @param winPos 1-based window position on the page
     */
    int getCurPages(boolean isMaximized, int winPos);

    /**
     * The same for the first window of the page.
     */
    default int getCurPages(boolean isMaximized) {
        return getCurPages(isMaximized, 1);
    }

    /**
     * Swaps the sources of two window positions of the current page.
     */
    void swap(int srcPos, int descPos);
}
