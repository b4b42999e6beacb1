/*
 * Splits a list of image emojis into fixed-size pages, each page a grid of cells, and keeps the
 * page views for the pager base class to show. build runs createPages, which slices the item list
 * and calls createPageView for every slice. Each grid reports taps to the listener held by the
 * base class. On long press it shows one shared preview popup above the pressed cell, and on
 * release it hides the popup. The popup and the currently selected cell are fields shared by all
 * pages of one adapter.
 */
package com.talnodex.im.emoji.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.emoji.model.EmojiInfo;
import com.talnodex.im.emoji.ui.adapter.EmojiGridAdapter;
import com.talnodex.im.emoji.ui.widget.ImageEmojiPopup;
import com.talnodex.im.emoji.ui.widget.LongPressGridView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends EmojiPagedAdapter<EmojiInfo> {

    /**
     * Page views in page order; createPages fills it and the base class reads it through
     * getPageViews.
     */
    private  List<View> pages ;

    @Override
    public EmojiPagedAdapter build() {
        // Each call appends a new set of pages to the existing list, so pages accumulate if build
        // is called more than once.
        return createPages();
    }

    public EmojiPagerAdapter(Context context, List<EmojiInfo> emojis){
        super(context,emojis);
        initPages();
    }

    private void initPages(){
        pages = new ArrayList<>();
    }

    public EmojiPagerAdapter createPages(){
        int itemCount = getItemCount();
        int pageCount = getPageCount();
        int itemsPerPage = getItemsPerPage();
        for (int i = 0; i < pageCount ; i++) {
            // Worked example: with 10 items and 8 per page, page 0 takes indexes 0 up to 8 and
            // page 1 takes 8 up to min(16, 10) = 10. The last page is left short, not padded.
            int end = Math.min((i+1)*itemsPerPage,itemCount);
            // Copying into a new list keeps each page's data apart from the subList view over the
            // full item list.
            List<EmojiInfo> data = new ArrayList<>();
            data.addAll(getItems().subList( itemsPerPage* i, end) );
            View pageView = createPageView(getContext(),data);
            pages.add(pageView);
        }
        return this;
    }

    @Override
    protected List<View> getPageViews() {
        return pages;
    }

    private  ImageEmojiPopup popup;

    @Override
    public int getItemsPerPage(){
        // Items per page is rows times cells per row, both read from integer resources; for
        // example, 2 rows of 4 give 8.
        return getContext().getResources().getInteger(R.integer.rows_image_emoji)
                * getContext().getResources().getInteger(R.integer.count_each_row_image_emoji);
    }

    @Override
    protected View createPageView(Context context, List<EmojiInfo> items) {
        View view = View.inflate(context, R.layout.view_emoji_page_image,null);
        LongPressGridView gridView = (LongPressGridView) view.findViewById(R.id.gridview);

        // 4: 图片表情样式
        final EmojiGridAdapter adapter = new EmojiGridAdapter<EmojiInfo>(SOSApplication.getAppContext(),items, 4);
        // Cells are built with the application context, not the page's context. Style 4 makes
        // EmojiGridAdapter use ImageEmojiView cells.
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                EmojiInfo item = (EmojiInfo) adapter.getItem(position);
                // The listener is looked up at click time, so one set after build still receives
                // clicks; with none set, the tap does nothing.
                EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener = getItemClickListener();
                if (itemClickListener != null){
                    itemClickListener.onEmojiClick(view,item.getUid(),item.getPriority());
                }
            }
        });

        gridView.setOnItemLongClickMoveListener(new LongPressGridView.OnItemLongClickMoveListener() {
            @Override
            public void onItemLongClickMove(AdapterView<?> parent, View view, int position, int action) {
                // 1: 长按触发，其它: 松开
                if (action == 1){

                    EmojiInfo item = (EmojiInfo) adapter.getItem(position);

                    // One popup is created lazily on the first long press and reused for every
                    // page of this adapter.
                    if (popup == null){
                        popup = new ImageEmojiPopup(getContext());
                    }

                    popup.show(view,item);
                    view.setSelected(true);
                }else {
                    // A short tap also reaches this branch, because the grid reports a release
                    // after any press on an item.
                    if (popup != null){
                        if (popup.isShowing()){
                            popup.dismiss();
                        }
                    }
                    view.setSelected(false);
                }

                // When a long press slides from one cell to another, the new cell is selected
                // above and the old one is cleared here. For example, pressing A and then sliding
                // to B selects B and deselects A.
                if (selectedView != null){
                    if (selectedView != view){
                        selectedView.setSelected(false);
                    }
                }

                selectedView = view;

            }
        });

        // A transparent selector stops pressed cells from showing the grid's default highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }
    private View selectedView;
}
