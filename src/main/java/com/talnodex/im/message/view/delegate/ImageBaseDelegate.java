/*
 * MultiType binder for image messages that narrows the library's untyped callbacks to
 * ImageBaseViewHolder and EMMessage. Subclasses supply createHolder and bindHolder, and in this
 * class bindHolder does nothing.
 */
package com.talnodex.im.message.view.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

import me.drakeet.multitype.ItemViewBinder;

public class ImageBaseDelegate extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Throws ClassCastException unless the item is an EMMessage and the holder came from
        // createHolder.
        bindHolder((ImageBaseViewHolder) holder, (EMMessage) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Override point called for each new row holder; whatever it returns goes straight to
     * RecyclerView.
     */
    @NonNull
    protected ImageBaseViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        return null;
    }

    protected void bindHolder(@NonNull ImageBaseViewHolder holder, @NonNull EMMessage item) {

    }

    /**
     * A non-static inner class, so every holder needs an enclosing delegate instance to be
     * created.
     */
    public class ImageBaseViewHolder extends RecyclerView.ViewHolder {

        protected ImageBaseViewHolder() {
            super(null);
        }
    }
}
