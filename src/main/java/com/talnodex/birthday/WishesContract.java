/*
 * Declares the contracts between birthday-wish screens and their presenters. List views receive
 * pages of items with a flag that marks appended pages, the edit view receives the save outcome,
 * and presenters expose start, stop, refresh and load-more hooks.
 */
package com.talnodex.birthday;

import java.util.List;

public interface WishesContract {

    interface WishesView <T> {

        void showLoading();

        void showWishes(List<T> wishes, boolean isLoadMore);

        void showLoadError(boolean isLoadMore);

        void hideLoading();
    }

    /**
     * Adds a callback that also carries a wish-type string, which views can use to vary how they
     * present the list.
     */
    interface WishesListView <T> extends WishesView<T> {

        void showWishList(List<T> wishes, String wishType, boolean isLoadMore);
    }

    interface WishEditView {

        void showLoading();

        void hideLoading();

        void onSaveSuccess();

        void onSaveFailure();
    }




    interface WishesPresenter {
        /**
         * 初始化事件
         */
        void onStart();

        /**
         * 销毁事件
         */
        void onStop();

        /**
         * 再次加载
         */
        void onRefresh();

        /**
         * 加载更多
         */
        void onLoadMore();
    }
}
