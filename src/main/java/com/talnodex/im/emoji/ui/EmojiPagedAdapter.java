/*
 * Base for paging a list of emoji items. It holds the context, the items and an optional click
 * listener, and derives the page count from the subclass's items-per-page. Subclasses build their
 * page views in build and return them from getPageViews.
 */
package com.talnodex.im.emoji.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class EmojiPagedAdapter<T> {

    private final Context context;

    private List<T> items;

    private OnEmojiItemClickListener itemClickListener;

    public EmojiPagedAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public EmojiPagedAdapter setItemClickListener(OnEmojiItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public OnEmojiItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    protected Context getContext() {
        return context;
    }

    protected List<T> getItems() {
        return items;
    }

    /**
     * A null list counts as empty.
     */
    protected int getItemCount() {
        return items != null ? items.size() : 0;
    }

    protected int getPageCount() {
        int itemCount = getItemCount();
        int itemsPerPage = getItemsPerPage();
        // Ceiling division: 45 items at 20 per page gives 2 full pages plus 1 for the 5 left over,
        // so 3. No items gives 0 pages.
        int pageCount = itemCount / itemsPerPage + (itemCount % itemsPerPage > 0 ? 1 : 0);
        return pageCount;
    }

    protected abstract View createPageView(Context context, List<T> items);


    /**
     * 构建所有页面
     */
    public abstract EmojiPagedAdapter build();

    protected abstract List<View> getPageViews();

    /**
     * 单页放置的项目个数
     */
    public abstract int getItemsPerPage();

    /**
     * 表情被点击的回调通知
     */
    public interface OnEmojiItemClickListener {

        /**
         * @param view EmojiView
         * @param uid  包uid，eg：base001
         */
        void onEmojiClick(View view, String uid, int position);
    }

}
