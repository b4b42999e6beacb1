/*
 * Holds one row of search results: a type that marks a header or an item, a title, and the
 * optional image, description spans, highlighted text, group image, payload and placeholder icon
 * that the adapter draws. The SortableItem constructor copies the display fields and payload from
 * a local search hit. The two-argument constructor makes headers and remote rows, whose extras are
 * set afterwards. compareTo orders items by their sort key.
 */
package com.talnodex.search.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talnodex.entity.SortableItem;

/**
 * 搜索结果
 */
public class SearchResultItem implements Comparable {

    /**
     * Header rows use 0. The SortableItem constructor takes its type from the source item, and the
     * adapter draws any value other than 0 as an item row.
     */
    public static final int VIEWTYPE_HEADER = 0;
    public static final int VIEWTYPE_ITEM = 1;

    private int type;
    private String imageUrl;
    private String title;
    private String desc;
    private SpannableString nameSpan;
    private SpannableString descSpan;
    private SpannableStringBuilder highlightedText;
    private String groupImage;
    /**
     * Payload for click handling, such as an Employee or IMGroup from local search, or an
     * EmpleyeeWithRole from remote search.
     */
    private Object data;
    private boolean group = false;
    private int placeholderRes;
    private String sortKey;//用于排序的key

    public SearchResultItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Leaves group, groupImage, placeholderRes, sortKey and highlightedText at their defaults;
     * callers set them afterwards.
     */
    public SearchResultItem(SortableItem item) {
        type = item.getType();
        imageUrl = item.getIcon();
        title = item.getName();
        nameSpan = item.getSpName();
        desc = item.getDesc();
        descSpan = item.getSpDesc();
        data = item.getData();
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public SpannableString getNameSpan() {
        return nameSpan;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SpannableString getDescSpan() {
        return descSpan;
    }

    public SpannableStringBuilder getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(SpannableStringBuilder highlightedText) {
        this.highlightedText = highlightedText;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Orders items by sortKey: empty keys come first, then "@" before any other key, then "#"
     * after any other key, then plain String order. For example, "@" against "b" gives -1, "#"
     * against "a" gives 1, and "" against "a" gives -1. A null argument, or one that is not a
     * SearchResultItem, gives 0.
     */
    @Override
    public int compareTo(Object o) {
        String a = getSortKey();
        int flag = 0;//默认2个对象相等
        if (o != null && o instanceof SearchResultItem) {
            String b = ((SearchResultItem) o).getSortKey();
            if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
                flag = 0;
            } else if (TextUtils.isEmpty(a)) {
                flag = -1;
            } else if (TextUtils.isEmpty(b)) {
                flag = 1;
            } else {
                if (a.equals(b)) {
                    flag = 0;
                } else if (a.equals("@") || b.equals("#")) {
                    flag = -1;
                } else if (a.equals("#") || b.equals("@")) {
                    flag = 1;
                } else {
                    // Uses case-sensitive String comparison, so "Zhang" sorts before "li".
                    flag = a.compareTo(b);
                }
            }

        }
        return flag;
    }
}
