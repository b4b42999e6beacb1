package com.talnodex.plugin.template.presenter;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.plugin.template.view.TemplateListView;

/**
 * A template list loaded page by page into its view; the product says where the pages come from.
 */
public abstract class BaseTemplateListPresenter extends BasePresenter<TemplateListView> {

    public BaseTemplateListPresenter(TemplateListView view) {
        attachView(view);
    }

    public abstract void loadTemplates(String searchKey, boolean loadMore, String source);
}
