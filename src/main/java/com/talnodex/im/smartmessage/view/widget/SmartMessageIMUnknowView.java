/*
 * Row view for SmartCard data whose initViews and bindData do nothing, so setData only stores the
 * card through the base class and the view's content stays as inflated.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.talnodex.im.smartmessage.card.model.SmartCard;

public class SmartMessageIMUnknowView  extends BaseSmartMessageView<SmartCard> {


    public SmartMessageIMUnknowView(@NonNull Context context) {
        this(context, null);
    }

    public SmartMessageIMUnknowView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartMessageIMUnknowView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override protected void initViews() {

    }

    @Override protected void bindData() {

    }
}
