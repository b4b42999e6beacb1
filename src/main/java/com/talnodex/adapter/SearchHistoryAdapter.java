/*
 * Shows a list of past search keywords, one text row each, and stores each keyword on its row view
 * under R.id.data. Every row shares the single click listener given through setItemClickListener,
 * and that listener reads the keyword back from the row's tag. The keyword list must be non-null
 * for getCount.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.util.ViewFinder;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;

    private List<String> keywords;


    private LayoutInflater inflater;
    private android.view.View.OnClickListener itemClickListener;
    public SearchHistoryAdapter(Context context,List<String> keywords){
        this.context = context;
        this.keywords = keywords;
        initInflater();
    }
    private void initInflater(){
        inflater = LayoutInflater.from(context);
    }
    public void setItemClickListener(android.view.View.OnClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int i) {
        return keywords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated without a parent, so root layout params from the XML are not applied.
            view = inflater.inflate(R.layout.item_seach_history, null);

        }
        TextView name = (TextView) ViewFinder.findView(R.id.view, view, R.id.name);
        if(keywords!=null&&i>=0&&i < keywords.size()){
            String keyword = keywords.get(i);
            if (keyword != null) {
                // A non-null keyword that is empty gets an explicit empty text, so a recycled row
                // does not keep an older keyword.
                if (!TextUtils.isEmpty(keyword)) {
                    name.setText(keyword);
                } else {
                    name.setText("");
                }
                // The click listener reads the keyword back from this tag
                view.setTag(R.id.data, keyword);
                // The listener set at the time of binding is attached; setting a new one later
                // affects only rows bound after that.
                view.setOnClickListener(itemClickListener);
            }

        }
        return view;
    }
}
