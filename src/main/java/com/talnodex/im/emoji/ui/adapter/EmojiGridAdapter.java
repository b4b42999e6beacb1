/*
 * Adapts a list of items to grid cells, choosing the cell class from a style code fixed at
 * construction. Style 4 gives ImageEmojiView cells and any other style gives DefaultEmojiView
 * cells. A recycled view is reused only when it has the matching class, and each item is handed to
 * its cell through DataBindable.setData.
 */
package com.talnodex.im.emoji.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnodex.im.emoji.ui.widget.DataBindable;
import com.talnodex.im.emoji.ui.widget.DefaultEmojiView;
import com.talnodex.im.emoji.ui.widget.ImageEmojiView;

import java.util.List;

public class EmojiGridAdapter<DATA> extends BaseAdapter {

    private Context context;
    private List<DATA> items;
    private int style;

    public EmojiGridAdapter(Context context,List< DATA> items,int style){
        this.context = context;
        this.items = items;
        this.style = style;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on style, so every position in one adapter has the same type.
        int type = 0 ;
        switch (style){
            // 4: 图片表情样式
            case 4:
                type = 1;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Two types match the two cell classes built in getView; getItemViewType must return a
        // value below this count.
        return 2;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DATA getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        View view=null;
        switch (viewType){
            case 0 :
                // A recycled view of the other class is not reused, because setData would then
                // receive an item of the wrong type.
                view = convertView==null || !(convertView instanceof DefaultEmojiView)   ? new DefaultEmojiView(context) : convertView;
                break;
            case 1:
                view = convertView==null || !(convertView instanceof ImageEmojiView)   ? new ImageEmojiView(context) : convertView;
                break;
            default:
                view = convertView;
                break;
        }

        // Every cell returned above must implement DataBindable for this adapter's item type,
        // because the view is cast to it before binding.
        DATA data = getItem(position);
        ((DataBindable) view).setData(data);

        return view;
    }

}
