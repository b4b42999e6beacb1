/*
 * Reports a click on a list item with its view, position and untyped data.
 */
package com.talnodex.comment.adapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position, Object data);
}
