/*
 * Shows News rows with a title, a time and a summary, inflating the row layout only for new rows
 * and looking up the three text views by id on every bind.
 */
package com.talnodex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.dao.News;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * News rows: title, time and summary.
 */
public class NewsListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Held by reference and must not be null, since getCount reads its size directly.
     */
    private final List<News> newsList;

    public NewsListAdapter(Activity activity, List<News> newsList) {
        this.activity = activity;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null instead of an exception.
        return position >= 0 && position < newsList.size() ? newsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_customer_news, parent, false);
        }
        // Reads the list without that bounds check; ListView passes only positions below getCount.
        News news = newsList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(news.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(news.getTime());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(news.getContent());
        return convertView;
    }
}
