/*
 * A ListView whose rows can show a menu of buttons after a horizontal swipe. setAdapter wraps the
 * given adapter in MenuAdapter, which puts each row's content in a horizontal LinearLayout and,
 * for the row at openPosition, appends buttons built from a SwipeMenu that the MenuCreator fills.
 * onTouchEvent detects the swipe and, on release, sets or clears openPosition. openMenu and
 * closeMenu then notify the list through MenuAdapter, so rows are rebound and the menu appears or
 * disappears. Only one row holds a menu at a time.
 */
package com.talnodex.visit.widget.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private MenuCreator menuCreator;
    private OnSwipeListener onSwipeListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Adapter position of the row showing the menu, or -1 for none.
     */
    private int openPosition = -1;
    private float downX;
    private float downY;
    /**
     * Row under the finger at ACTION_DOWN, or INVALID_POSITION when the touch is outside every
     * row; a swipe is only recognised on a valid row.
     */
    private int touchPosition = -1;
    private boolean swiping;
    /**
     * System distance a finger must travel before a move counts as a swipe rather than a tap.
     */
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The wrapper receives data changes from the given adapter and passes them on; getAdapter
        // then returns the MenuAdapter, which openMenu and closeMenu cast to.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Replaces any open menu, since only one position is kept, and makes the list rebind its rows.
     */
    public void openMenu(int position) {
        openPosition = position;
        ((MenuAdapter) getAdapter()).notifyChanged();
    }

    public void closeMenu() {
        openPosition = -1;
        if (getAdapter() != null) {
            ((MenuAdapter) getAdapter()).notifyChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts once the horizontal distance from the down point exceeds the slop
                // and is larger than the vertical distance, so mostly vertical drags keep
                // scrolling the list.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && touchPosition != INVALID_POSITION) {
                    swiping = true;
                    // A copy of the event marked as a cancel tells the ListView to drop its own
                    // handling of the gesture, such as a pressed row or a scroll, before this view
                    // takes over; the copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchPosition);
                    }
                }
                // While swiping, moves are consumed and never reach the ListView.
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Direction is judged by the release point against the down point: ending to
                    // the left opens the menu on the touched row, and anything else closes the
                    // open menu.
                    if (ev.getX() < downX) {
                        openMenu(touchPosition);
                    } else {
                        closeMenu();
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    // Returns without calling the ListView, which was already sent a cancel when
                    // the swipe began.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Sits between the ListView and the caller's adapter. It observes the wrapped adapter and
     * re-publishes its changes through its own observable, where the ListView registers. It
     * forwards every item query unchanged except getView.
     */
    private class MenuAdapter extends DataSetObserver implements WrapperListAdapter {

        private final ListAdapter adapter;
        private final android.database.DataSetObservable observable = new android.database.DataSetObservable();

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(this);
        }

        void notifyChanged() {
            observable.notifyChanged();
        }

        @Override
        public void onChanged() {
            // Drops an open position the data no longer has; for example, position 5 is cleared
            // when the count falls to 5 rows (positions 0 to 4).
            if (openPosition >= adapter.getCount()) {
                openPosition = -1;
            }
            observable.notifyChanged();
        }

        @Override
        public void onInvalidated() {
            observable.notifyInvalidated();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View content;
            // A convertView is reused only if this adapter instance built it, which the tag shows.
            // Its first child is the old content, handed to the wrapped adapter for recycling. All
            // children, including old buttons, are then removed before the row is rebuilt.
            if (convertView instanceof LinearLayout && convertView.getTag() == this) {
                row = (LinearLayout) convertView;
                content = adapter.getView(position, row.getChildAt(0), row);
                row.removeAllViews();
            } else {
                row = new LinearLayout(getContext());
                row.setTag(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content = adapter.getView(position, null, row);
            }
            // Width 0 with weight 1 gives the content the space left after the fixed-width
            // buttons.
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // A new menu is built every time the open row is bound, so the MenuCreator runs again
            // on each rebind.
            if (position == openPosition && menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.getTitle());
                    if (item.getTitleSize() > 0) {
                        button.setTextSize(item.getTitleSize());
                    }
                    button.setTextColor(item.getTitleColor());
                    button.setBackgroundDrawable(item.getBackground());
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener returns true to keep the menu open; without a listener,
                            // or when it returns false, the menu closes.
                            boolean keepOpen = onMenuItemClickListener != null
                                    && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                            if (!keepOpen) {
                                closeMenu();
                            }
                        }
                    });
                    row.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the wrapped adapter, so the list recycles a row only into a
            // position whose content has the same type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers, including the ListView, register here rather than on the wrapped adapter,
            // and onChanged relays the wrapped adapter's changes to them.
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
