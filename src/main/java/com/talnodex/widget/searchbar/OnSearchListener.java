package com.talnodex.widget.searchbar;

public interface OnSearchListener {
    /**
     * @param keywordCleared the keyword is empty
     * @param byAction       the search was asked for by the keyboard's action key, not by the pause in typing
     */
    void onSearch(boolean keywordCleared, boolean byAction, String keyword);
}
