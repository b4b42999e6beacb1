/*
 * Shows a work record's images as fixed-size, center-cropped squares loaded through GlideHelper,
 * and reports taps to an ImageClickListener. The square size is computed once in the constructor
 * from the screen width. Each bound cell gets that size plus a top gap, except the first.
 */
package com.talnodex.customer.detail.workrecord;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnodex.customer.data.entity.CustomerWork;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;

import java.util.List;

public class WorkRecordImageAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<CustomerWork.WorkItem> items;
    private final int spacing;
    private final int imageSize;
    private ImageClickListener listener;

    WorkRecordImageAdapter(Context context, List<CustomerWork.WorkItem> items) {
        this.items = items;
        this.context = context;
        spacing = DensityUtils.dpToPx(this.context, 10);
        int offset = DensityUtils.dpToPx(this.context, 15);
        // Fits four squares across the screen after a 15dp margin on each side and three 10dp
        // gaps. On a 1080px screen at 3x density this is (1080 - 90 - 90) >> 2 = 225px per image.
        imageSize = (DensityUtils.getScreenSize(this.context).x - (offset << 1) - 3 * spacing) >> 2;
    }

    /**
     * Holder whose item view is the ImageView itself, as built in createImageViewHolder.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        bindImageView(imageViewHolder, position);
    }

    public void bindImageView(final ImageViewHolder holder, final int position) {
        final String url = items.get(position).getUrl();
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(imageSize, imageSize);
        // Every cell but the first gets the spacing as a top margin, separating consecutive images
        // with no gap above the first one.
        int top = position == 0 ? 0 : spacing;
        lp.setMargins(0, top, 0, 0);
        holder.imageView.setLayoutParams(lp);
        GlideHelper.with(context).load(url).into(holder.imageView);
        // The listener field is read only when a tap happens, so setOnImageClickListener must have
        // been called before any image is clicked. The tap reports the whole list, this position
        // and the tapped view.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(items, position, holder.imageView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    public void setOnImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }
}
