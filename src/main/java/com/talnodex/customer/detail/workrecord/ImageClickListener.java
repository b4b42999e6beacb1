/*
 * Callback for a tap on one image in a work item list, with its index and view.
 */
package com.talnodex.customer.detail.workrecord;

import android.view.View;

import com.talnodex.customer.data.entity.CustomerWork;

import java.util.List;

public interface ImageClickListener {
    void onImageClick(List<CustomerWork.WorkItem> images, int position, View view);
}
