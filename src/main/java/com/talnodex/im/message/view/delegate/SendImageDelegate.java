/*
 * MultiType binder for sent image messages. For each new holder it inflates the sent-image row
 * layout. bindHolder has an empty body, so each row keeps its inflated content and nothing is read
 * from the message.
 */
package com.talnodex.im.message.view.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

import me.drakeet.multitype.ItemViewBinder;

public class SendImageDelegate extends ItemViewBinder {
    Context context;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Throws ClassCastException unless the item is an EMMessage and the holder came from
        // createHolder.
        bindHolder((SendImageViewHolder) holder, (EMMessage) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * There is no no-argument constructor, so the binder can only be created with a Context.
     */
    public SendImageDelegate(Context context){
        this.context = context;
    }

    @NonNull
    protected SendImageViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // attachToRoot is false because RecyclerView adds item views itself. parent is still
        // passed so the root LayoutParams in the layout are resolved against it.
        View view = inflater.inflate(R.layout.item_message_send_image, parent, false);
        return new SendImageViewHolder(view);
    }

    protected void bindHolder(@NonNull SendImageViewHolder holder, @NonNull EMMessage item) {

    }

    /**
     * A non-static inner class; its package-private constructor takes the inflated row as its item
     * view.
     */
    public class SendImageViewHolder extends RecyclerView.ViewHolder {

        SendImageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
