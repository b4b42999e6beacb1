/*
 * Defines the two-way contract for the add-subscription screen. The presenter sets the title and
 * loads the selectable groups. The view answers with loading, empty state, group display, messages
 * and the two ways to finish. AddSubscriptionActivity implements the view, and
 * BaseSubscriptionPresenter with its subclasses implements the presenter; onCancel and onConfirm
 * live on the base class, not here.
 */
package com.talnodex.homepage.addsubscription;

import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionItem;

import java.util.List;

public interface SubscriptionContract {

    public interface SubscriptionView {

        void showEmptyState();

        void hideEmptyState();

        void finishWithoutSelection();

        void finishWithSelection(List<SubscriptionItem> selectedItems);

        /**
         * 显示loadingView
         */
        void showLoading();

        /**
         * 隐藏loadingView
         */
        void hideLoading();

        /**
         * 设置标题
         */
        void setTitle(String title);

        /**
         * 数据重置
         *
         * @param groups
         */
        void showGroups(List<SubscribeSelection> groups);

        /**
         * 消息提示
         *
         * @param msg
         */
        void showMessage(String msg);
    }

    public interface SubscriptionPresenter {

        /**
         * 加载可选的订阅项目
         */
        void submitSelection();
        /**
         * 初始化标题
         */
        void initTitle();
    }
}
