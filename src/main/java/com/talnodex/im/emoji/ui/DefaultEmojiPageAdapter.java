/*
 * Builds the pages of a text emoji pack. The pack's codes are cut into page-sized chunks, and each
 * chunk becomes a grid whose last cell is a delete key. Tapping a cell inserts the emoji's name
 * into the bound EditText, or deletes from it for the delete key. Long-pressing shows a preview
 * popup, which is created once and reused across every page of this adapter. setUid must come
 * before buildPages, because page creation resolves names through uid.
 */
package com.talnodex.im.emoji.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.im.emoji.ui.adapter.EmojiGridAdapter;
import com.talnodex.im.emoji.ui.widget.DefaultEmojiPopup;
import com.talnodex.im.emoji.ui.widget.DefaultEmojiView;
import com.talnodex.im.emoji.ui.widget.LongPressGridView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultEmojiPageAdapter extends EmojiPagedAdapter<String> {

    private EditText inputEditView;
    private String uid;
    private List<View> pageViews;
    private DefaultEmojiPopup popup;

    @Override
    public EmojiPagedAdapter build() {
        return buildPages();
    }

    public DefaultEmojiPageAdapter(Context context, EditText inputEditText, List<String> items) {
        super(context, items);
        this.inputEditView = inputEditText;
    }

    public DefaultEmojiPageAdapter setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Page k holds items from k*perPage up to min((k+1)*perPage, itemCount). With 20 per page and
     * 45 items, the pages hold items 0-19, 20-39 and 40-44.
     */
    public DefaultEmojiPageAdapter buildPages() {
        int itemCount = getItemCount();
        int pageCount = getPageCount();
        int itemsPerPage = getItemsPerPage();
        pageViews = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            int endIndex = Math.min((pageIndex + 1) * itemsPerPage, itemCount);
            List<String> pageItems = new ArrayList<>();
            // The sublist is copied because createPageView appends a delete entry to the list it
            // receives; on a subList view that append would write into the shared item list.
            pageItems.addAll(getItems().subList(pageIndex * itemsPerPage, endIndex));
            View pageView = createPageView(getContext(), pageItems);
            pageViews.add(pageView);
        }
        return this;
    }

    @Override
    public List<View> getPageViews() {
        return pageViews;
    }

    /**
     * With 7 per row and 3 rows, for example, each page holds 20 emojis plus the delete cell.
     */
    @Override
    public int getItemsPerPage() {
        // 每页最后一格留给删除按钮
        return getContext().getResources().getInteger(R.integer.emoji_count_of_each_row)
                * getContext().getResources().getInteger(R.integer.emoji_row_of_each_page)
                - 1;
    }

    @Override
    protected View createPageView(final Context context, final List<String> uids) {
        View convertView = View.inflate(context, R.layout.view_emoji_page_default, null);
        // 每页的gridView
        LongPressGridView gv = (LongPressGridView) convertView.findViewById(R.id.gridview);
        // Appending here makes the delete entry the last grid cell and keeps uids in step with
        // emojiItems, so a clicked position indexes both lists.
        uids.add("key_delete");
        final List<DefaultEmojiView.EmojiItem> emojiItems = new ArrayList<>();
        for (String code : uids) {
            DefaultEmojiView.EmojiItem item = new DefaultEmojiView.EmojiItem(uid, code);
            if (!TextUtils.equals(code, "key_delete")) {
                item.setText(EmojiUtils.getEmojiName(context, uid, code));
            } else {
                item.setText(StringResources.getString(R.string.shanchu));
            }
            emojiItems.add(item);
        }

        final EmojiGridAdapter emojiAdapter = new EmojiGridAdapter<>(context, emojiItems, 2);
        gv.setAdapter(emojiAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes uids, which holds the page's codes plus the trailing delete
                // key. Exceptions from insert or delete are caught, so a tap never propagates
                // them.
                String code = uids.get(position);
                try {
                    if ("key_delete".equals(code)) {
                        EmojiUtils.deleteEmoji(inputEditView);
                    } else {
                        String emojiName = EmojiUtils.getEmojiName(context, uid, code);
                        EmojiUtils.insertEmoji(context, inputEditView, emojiName);
                    }
                } catch (Exception e) {
                }
            }
        });
        gv.setOnItemLongClickMoveListener(new LongPressGridView.OnItemLongClickMoveListener() {
            @Override
            public void onItemLongClickMove(AdapterView<?> parent, View view, int position, int state) {
                // When state is 1, the popup shows for any cell but the last, the delete cell, and
                // is hidden when the press reaches that cell. Any other state hides the popup.
                if (state == 1) {
                    if (position != emojiItems.size() - 1) {
                        DefaultEmojiView.EmojiItem emojiItem = (DefaultEmojiView.EmojiItem) emojiAdapter.getItem(position);
                        if (popup == null) {
                            popup = new DefaultEmojiPopup(getContext());
                        }
                        popup.show(view, emojiItem);
                    } else if (popup != null && popup.isShowing()) {
                        // 如果已经超出可选范围,则应该取消显示
                        popup.dismiss();
                    }
                } else {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            }
        });
        // The transparent selector means pressed cells show no highlight.
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return convertView;
    }

}
