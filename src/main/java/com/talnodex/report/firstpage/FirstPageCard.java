/*
 * Base class for a first-page card bound to an OpenView. bindView looks up the child views, wires
 * the click, long-click, swipe and move/remove handlers, restores the remembered expanded and
 * swiped flags, and only then calls the subclass's bindContent. User actions are routed to a
 * CardActionListener. The server-rest state of the host from getHost, and the listener's
 * isExpandable, decide whether clicks are intercepted or ignored. setData derives a cardKey from
 * the item type.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.OpenView;

/**
 * 首页card基类，抽象类
 *
 */
public abstract class FirstPageCard implements View.OnClickListener {
    protected OpenView view;
    protected ChartHorizontalScrollView barScrollView;
    protected TextView noWorkText;
    /**
     * The expanded and swiped flags live on the card rather than the view, so a view reused for
     * another card can be given this card's state again.
     */
    private boolean expanded = false;
    private boolean swiped = false;
    protected RelativeLayout openViewBottom;
    private RelativeLayout moveUpButton;
    private RelativeLayout moveDownButton;
    private RelativeLayout removeButton;
    protected CardActionListener listener;
    private FirstPageItem data;
    /**
     * Set only by setData. Types without a branch there, codes "10" to "13", leave it null or at
     * the key from an earlier call.
     */
    private String cardKey;

    /**
     * The passed view must be an OpenView, or the cast throws. Its layout must also contain
     * card_move_up, card_move_down and card_remove, because those are used without null checks.
     */
    public View bindView(View openView, int position) {
        view = (OpenView) openView;
        openViewBottom = (RelativeLayout) view.findViewById(R.id.openview_bottom);
        barScrollView = (ChartHorizontalScrollView) view.findViewById(R.id.barView_firstpage);
        noWorkText = (TextView) view.findViewById(R.id.tv_firstpage_work_analysis_nowork);
        moveUpButton = (RelativeLayout) view.findViewById(R.id.card_move_up);
        moveDownButton = (RelativeLayout) view.findViewById(R.id.card_move_down);
        removeButton = (RelativeLayout) view.findViewById(R.id.card_remove);

        bindClickListeners();
        // Reapplies this card's own flags before the subclass binds its content.
        view.restoreState(expanded, swiped);
        bindContent();

        return view;
    }

    private void bindClickListeners() {
        if (view != null) {
            view.setClickListener(new OpenView.ClickListener() {

                // Server rest is checked first and always intercepts. Otherwise the listener's
                // isExpandable decides, and with no listener the click is not intercepted.
                @Override
                public boolean shouldInterceptClick() {
                    if (isHostFlagged()) {
                        return true;
                    }

                    if (listener != null) {
                        return listener.isExpandable();
                    }

                    return false;
                }

                @Override
                public void onSelected() {
                    if (listener != null) {
                        listener.onItemSelected(view);
                    }
                }

                @Override
                public void onOpenStateChanged(boolean openState) {
                    if (expanded != openState) {
                        expanded = openState;
                    }
                }

                @Override
                public void onSwipeStateChanged(boolean swiped) {
                    FirstPageCard.this.swiped = swiped;
                }
            });

            if (barScrollView != null) {
                barScrollView.setInOnclickListener(new ChartHorizontalScrollView.ChartClickListener() {
                    @Override
                    public void onItemClick() {
                        // While the listener reports the card as expandable, chart taps are
                        // ignored; otherwise they are forwarded as onCardClick.
                        if (listener != null && listener.isExpandable()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onCardClick(FirstPageCard.this);
                        }
                    }

                    @Override
                    public void onItemLongClick() {

                    }
                });
            }

            if (noWorkText != null) {
                noWorkText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this,v);
                        if (listener != null && listener.isExpandable()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onCardClick(FirstPageCard.this);
                        }
                    }
                });
                noWorkText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.isExpandable();
                        }
                        if (view != null) {
                            // The view handles the long press before the listener is told. The
                            // event is always consumed by returning true.
                            view.onLongPressed();
                            if (listener != null) {
                                listener.onCardLongClick(FirstPageCard.this);
                            }
                        }
                        return true;
                    }
                });
            }

            // Each button's tag holds the card's OpenView, so onItemClick receives a button whose
            // getTag returns that view.
            moveUpButton.setTag(view);
            moveDownButton.setTag(view);
            removeButton.setTag(view);

            // The card itself is the listener for all three buttons; onClick below forwards them.
            moveUpButton.setOnClickListener(this);
            moveDownButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!TextUtils.isEmpty(cardKey)) {
            int id = v.getId();
        }
        if (listener != null) {
            // Every move-up, move-down and remove click reaches the listener through the same
            // onItemClick call; the listener has to tell them apart from the view.
            listener.onItemClick(v);
        }
    }

    abstract public void bindContent();

    protected void setViewExpanded(boolean expanded) {
        if (view != null) {
            view.setExpanded(expanded);
        }
    }

    /**
     * Returns false when the subclass supplies no host.
     */
    protected boolean isHostFlagged() {
        ServerRestChecker model = getHost();
        if (model != null)
            return model.isServerRest();
        else
            return false;
    }

    protected abstract ServerRestChecker getHost();

    public View getView() {
        return view;
    }

    abstract public int getCardType();

    /**
     * data must not be null, since its type is read straight away. Types are compared by equals
     * against the FirstPageItem constants.
     */
    public void setData(FirstPageItem data) {
        this.data = data;
        if (FirstPageItem.TYPE_LOCATION.equals(data.getType())) {
            cardKey = "ssdw";
        } else if (FirstPageItem.TYPE_CUSTOMER_VISIT.equals(data.getType())) {
            cardKey = "xscf";
        } else if (FirstPageItem.TYPE_NEW_CUSTOMER.equals(data.getType())) {
            cardKey = "xzkh";
        } else if (FirstPageItem.TYPE_TOTAL_CUSTOMER.equals(data.getType())) {
            cardKey = "khzl";
        } else if (FirstPageItem.TYPE_WORK_ANALYSIS.equals(data.getType())) {
            cardKey = "gzzx";
        } else if (FirstPageItem.TYPE_PLUIGIN.equals(data.getType())) {
            // Plugin keys include the normalized subtype label, so subtype "abc" gives "pi_abc".
            cardKey = "pi_" + this.data.getSubTypeLabel();
        } else if (FirstPageItem.TYPE_WORK_TRAJECTORY.equals(data.getType())) {
            cardKey = "gzzxgj";
        } else if (FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS.equals(data.getType())) {
            cardKey = "khbbffx";
        } else if (FirstPageItem.TYPE_VISIT_RANK.equals(data.getType())) {
            cardKey = "xscfphb";
        } else if (FirstPageItem.TYPE_NEW_CUSTOMER_RANK.equals(data.getType())) {
            cardKey = "xzkhphb";
        }
    }

    public void bindItem(FirstPageItem data) {
        setData(data);
    }

    public FirstPageItem getData() {
        return data;
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false until bindView has set a view.
     */
    public boolean isViewExpanded() {
        return view != null ? view.isExpanded() : false;
    }

    public void refreshView() {
        if (view != null) {
            view.refresh();
        }
    }

    public void toggleView() {
        if (view != null) {
            view.toggle();
        }
    }

    /**
     * Receives the card's user actions. While isExpandable returns true, clicks on the chart and
     * the empty-state text are suppressed and the OpenView intercepts clicks.
     */
    public interface CardActionListener {
        boolean isExpandable();

        void onItemSelected(View view);

        void onCardClick(FirstPageCard card);

        void onCardLongClick(FirstPageCard card);

        void onItemClick(View view);

    }
}
