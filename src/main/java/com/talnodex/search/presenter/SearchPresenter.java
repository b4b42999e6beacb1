/*
 * Base for search screens that pair a hint presenter with a data presenter that can be swapped per
 * tab. init must run after construction: it first lets the subclass create the presenters and set
 * the hint, and then builds the tabs.
 */
package com.talnodex.search.presenter;

import com.talnodex.search.presenter.hint.SearchHintPresenter;
import com.talnodex.search.view.SearchView;
import com.talnodex.search.presenter.data.SearchDataPresenter;

/**
 * 搜索Presenter，需要搜索，搜索提示Presenter和具体的搜索Presenter
 */
public abstract class SearchPresenter {
    protected SearchView view;
    /**
     * Null until createDataPresenter runs. Tab switches replace it, so a reference taken from
     * getDataPresenter before a switch still points to the old presenter.
     */
    protected SearchDataPresenter dataPresenter = null;
    protected SearchHintPresenter hintPresenter = null;
    protected int mode;
    public SearchPresenter(SearchView view, int mode){
        this.view = view;
        this.mode = mode;
    }

    public void init() {
        createDataPresenter();
        setupTabs();
    }

    public SearchDataPresenter getDataPresenter() {
        return dataPresenter;
    }

    public SearchHintPresenter getHintPresenter() {
        return hintPresenter;
    }

    abstract void createDataPresenter();

    /**
     * 搜索切换tab
     */
    abstract void setupTabs();

    /**
     * choose选择搜索tab切换，切换到指定的tab
     * @param selectTabIndex
     */
    public abstract void selectTab(int selectTabIndex);

    /**
     * choose选择搜索tab切换，切换到指定的tab，并且设置搜索内容
     * @param selectTabIndex
     * @param query
     */
    public abstract void selectTabWithQuery(int selectTabIndex, String query);

}
