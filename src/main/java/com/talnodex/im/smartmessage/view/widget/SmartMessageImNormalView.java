/*
 * Shows a SmartCard as a title followed by a content column built from the card body. bindData
 * reads the card through getData and sets the title text. It then clears the content container and
 * adds, in order, one line per form field, an optional image and an optional description. Because
 * the container is cleared first, rebinding a reused view replaces its old content instead of
 * adding to it.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.util.List;

public class SmartMessageImNormalView extends BaseSmartMessageView<SmartCard> {

    private TextView titleView;
    private LinearLayout contentContainer;

    private SmartCard message;

    public SmartMessageImNormalView(@NonNull Context context) {
        this(context, null);
    }

    public SmartMessageImNormalView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartMessageImNormalView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
    }

    @Override
    protected void bindData() {
        message = getData();
        setTitle(titleView);
        fillContent(context, contentContainer, message);
    }

    private void setTitle(TextView titleTextView){
        titleTextView.setText(getTitleText(getData()));
    }

    /**
     * The title is only the card body's title; the StringBuilder adds nothing to it.
     */
    private String getTitleText(SmartCard info) {
        StringBuilder result = new StringBuilder();
        result.append(info.getContent().getBody().getTitle());
        return result.toString();
    }


    private void fillContent(Context context, LinearLayout contentContainer, SmartCard message) {
        // Cleared first so that each bind starts from an empty column.
        contentContainer.removeAllViews();
        addTextItems(context, contentContainer, message);
        addImageView(context, contentContainer, message);
        addDescription(context, contentContainer, message);
    }

    private void addTextItems(Context context, LinearLayout contentContainer, SmartCard message) {
        List<SmartCard.CardContent.CardBody.FormField> textItems = message.getContent().getBody().getForm();
        // An empty form list adds no lines.
        for (int i = 0; i < textItems.size(); i++) {
            SmartCard.CardContent.CardBody.FormField item = textItems.get(i);
            TextView textView = createTitleView(context, item.getKey(), item.getValue());
            // Every line except the last gets an 8 dp bottom margin, so space appears only between
            // lines. With three fields, the first two get the margin.
            if (i != textItems.size() - 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 8));
                textView.setLayoutParams(layoutParams);
            }
            contentContainer.addView(textView);
        }
    }

    private void addImageView(Context context, LinearLayout contentContainer, SmartCard message) {
        String imageUrl = message.getContent().getBody().getImage();

        // The image is skipped when the URL is null or empty, and the description below is skipped
        // the same way.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageView imageView = createImageView(context, imageUrl);
        contentContainer.addView(imageView);
    }

    private void addDescription(Context context, LinearLayout contentContainer, SmartCard message) {
        String description = message.getContent().getBody().getContent();

        if (TextUtils.isEmpty(description)) {
            return;
        }
        TextView textView = createSummaryView(context);
        textView.setText(description);
        contentContainer.addView(textView);
    }


}
