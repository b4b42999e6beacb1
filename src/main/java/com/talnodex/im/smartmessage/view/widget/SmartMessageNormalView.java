/*
 * Row view for a BaseSmartMessage whose card can be opened. bindData takes the SmartCard from the
 * message and fills four areas in order: the formatted creation date, a title with an icon chosen
 * by card type, a content column of form lines, image and description, and a row of action labels
 * separated by dividers. Both containers are cleared before they are refilled, so recycled views
 * do not keep old children. Tapping the outer container calls open on the bound message. The
 * action labels call onRetry, onForward or onReply, depending on the card's button fields and read
 * state.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.im.smartmessage.util.CardIconHelper;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.view.widget.TextViewDrawable;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmartMessageNormalView extends BaseSmartMessageView<BaseSmartMessage> {

    /**
     * The card from the most recent bind, taken from getData().getMessage() in bindData.
     */
    protected SmartCard card;

    private TextView dateView;
    private TextViewDrawable titleView;
    private LinearLayout contentContainer;
    private LinearLayout actionContainer;

    public SmartMessageNormalView(@NonNull Context context) {
        this(context, null);
    }

    public SmartMessageNormalView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartMessageNormalView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        dateView = (TextView) findViewById(R.id.date);
        titleView = (TextViewDrawable) findViewById(R.id.title);
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        actionContainer = (LinearLayout) findViewById(R.id.action_container);

        // The listener calls getData() at click time, so it opens whichever message is bound when
        // the tap happens.
        findViewById(R.id.container).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getData().open(context);
            }
        });
    }

    @Override
    protected void bindData() {
        card = getData().getMessage();
        setDate(dateView, card);
        setTitle(titleView, card);
        fillContent(context, contentContainer, card);
        fillActions(context, actionContainer, getData());
    }

    private void setDate(TextView dateTextView, SmartCard item) {
        dateTextView.setText(TimeFormatter.format(new Date(item.getCreateOn()), true));
        dateTextView.setVisibility(View.VISIBLE);
    }

    private void setTitle(TextView titleTextView, SmartCard item) {
        titleTextView.setText(getTitleText(getData().getMessage()));

        // CardIconHelper picks the icon resource from the card type; the icon is drawn to the left
        // of the title with 5 dp padding.
        int iconId = CardIconHelper.getIconRes(item.getType());
        titleTextView.setCompoundDrawablePadding(DensityUtil.dpToPx(getContext(), 5));
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    private void fillContent(Context context, LinearLayout contentContainer, SmartCard message) {
        // Clearing first stops a recycled view from adding new content under the old.
        contentContainer.removeAllViews();
        addTextItems(context, contentContainer, message);
        addImageView(context, contentContainer, message);
        addDescription(context, contentContainer, message);
    }

    private void addTextItems(Context context, LinearLayout contentContainer, SmartCard message) {
        List<SmartCard.CardContent.CardBody.FormField> textItems = message.getContent().getBody().getForm();
        for (int i = 0; i < textItems.size(); i++) {
            SmartCard.CardContent.CardBody.FormField item = textItems.get(i);
            TextView textView = createTitleView(context, item.getKey(), item.getValue());
            // Every line except the last gets an 8 dp bottom margin; the last line keeps the
            // layout params the container assigns when it is added.
            if (i != textItems.size() - 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 8));
                textView.setLayoutParams(layoutParams);
            }
            contentContainer.addView(textView);
        }
    }


    private void addImageView(Context context, LinearLayout contentContainer, SmartCard message) {
        String imageUrl = message.getContent().getBody().getImage();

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

    private void fillActions(Context context, LinearLayout actionContainer, BaseSmartMessage message) {
        // Cleared so that a rebind does not stack new labels after the old ones.
        actionContainer.removeAllViews();

        List<View> actionViews = buildActionViews(message, context);
        for (int i = 0; i < actionViews.size(); i++) {
            actionContainer.addView(actionViews.get(i));
            // Dividers go only between labels: two labels give label, divider, label, and a single
            // label gets no divider.
            if (i != actionViews.size() - 1) {
                actionContainer.addView(createDividerView(context));
            }
        }
    }

    private String getTitleText(SmartCard info) {
        StringBuilder result = new StringBuilder();
        result.append(info.getContent().getBody().getTitle());
        return result.toString();
    }

    private List<View> buildActionViews(final BaseSmartMessage message, final Context context) {
        SmartCard item = message.getMessage();
        List<View> actions = new ArrayList<>();

        // First case: for a standard card, as judged by CardIconHelper, that has btnResult text
        // and isRead == 1, the only label is that result text. It has a fixed colour and just the
        // base VdsAgent listener.
        if (CardIconHelper.isStandardCard(message) && !TextUtils.isEmpty(item.getContent().getBtnResult()) && item.getIsRead() == 1) {
            TextView textView = createActionView(item.getContent().getBtnResult(), context);
            textView.setTextColor(Color.parseColor("#dddddd"));
            actions.add(textView);
        } else if (TextUtils.isEmpty(item.getContent().getBtnResult())) {

            if ("1".equals(item.getContent().getBtn1Status())) {
                TextView textView = createActionView(item.getContent().getBtn1Text(), context);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        message.onRetry(context);
                    }
                });
                actions.add(textView);
            }

            if ("1".equals(item.getContent().getBtn2Status())) {
                TextView textView = createActionView(item.getContent().getBtn2Text(), context);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        message.onForward(context);
                    }
                });
                actions.add(textView);
            }

        }

        // This fallback runs only when nothing was built above and showDetail == 1. A read card
        // gets a yidu label with no action; an unread card gets a biaojiyidu label that calls
        // onReply. For example, an unread non-standard card with non-empty btnResult matches
        // neither branch above, so with showDetail 1 it shows biaojiyidu.
        if (actions.size() == 0 && item.getContent().getShowDetail() == 1) {
            if (item.getIsRead() == 1) {
                TextView textView = createActionView(StringResources.getString(R.string.yidu), context);
                textView.setTextColor(Color.parseColor("#dddddd"));
                actions.add(textView);
            } else {
                TextView textView = createActionView(StringResources.getString(R.string.biaojiyidu), context);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Reads the message through getData() at click time, where the two button
                        // listeners above use the captured message parameter.
                        getData().onReply(context);
                    }
                });
                actions.add(textView);
            }
        }

        return actions;
    }
}
