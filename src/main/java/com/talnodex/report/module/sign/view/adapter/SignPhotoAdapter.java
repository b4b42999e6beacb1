/*
 * Supplies one square, 80dp, centre-cropped ImageView per sign record, loading each record's image
 * URL with Glide. Taps are reported with that URL to an optional listener. The record list is kept
 * by reference, as the constructor assigns it, and recycled views are reused by getView.
 */
package com.talnodex.report.module.sign.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.report.module.sign.entity.SignRecord;

import java.util.List;

public class SignPhotoAdapter extends BaseAdapter {

    private final Context context;
    private final List<SignRecord> records;
    /**
     * This may stay null or be set at any time, because it is read only when a photo is tapped,
     * not when the photo is bound.
     */
    private OnPhotoClickListener onPhotoClickListener;

    public SignPhotoAdapter(Context context, List<SignRecord> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public SignRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is always one of the ImageViews created below, so the cast holds.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // At density 2 this is 160 px, and it is computed only when a new view is built.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    context.getResources().getDisplayMetrics());
            imageView = new ImageView(context);
            // Gallery.LayoutParams expects this adapter to back a Gallery.
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The variable is final so the click listener can capture this record's URL.
        final String url = getItem(position).getImageUrl();
        // A recycled view may still show the previous record's photo and click, so both are
        // cleared when this record has no URL.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
        } else {
            Glide.with(context).load(url).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Taps before a listener is set are ignored.
                    if (onPhotoClickListener != null) {
                        onPhotoClickListener.onPhotoClick(url);
                    }
                }
            });
        }
        return imageView;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(String url);
    }
}
