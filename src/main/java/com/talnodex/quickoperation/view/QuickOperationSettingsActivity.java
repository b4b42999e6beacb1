/*
 * Settings screen where the user chooses and orders up to nine quick operations. It loads the
 * selected and unselected lists from the shared manager once and shows them in one drag-sort list:
 * a top header, the selected rows, a second header, then the unselected rows. Tapping a row's icon
 * moves the item between the two in-memory lists and rebuilds the adapter and drag controller.
 * Dragging a selected row reorders it, and tapping the right title text saves selectedItems in
 * their current order and closes the screen.
 */
package com.talnodex.quickoperation.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.quickoperation.config.QuickOperationItem;
import com.talnodex.quickoperation.config.QuickOperationManager;
import com.talnodex.widget.dslv.DragSortController;
import com.talnodex.widget.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class QuickOperationSettingsActivity extends UserTrackActivity implements View.OnClickListener {

    private DragSortListView dslv;

    /**
     * Chosen operations in display order; this is the list that gets saved, and its size decides
     * where the second header sits.
     */
    private List<QuickOperationItem> selectedItems;

    /**
     * Operations not chosen; items taken out of the selection are inserted at its front.
     */
    private List<QuickOperationItem> availableItems;

    private OperationAdapter adapter;

    private TextView topActivityName;

    private TextView topRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_operation_settting);
        initViews();
        // Passing true makes loadItems fetch both lists from the manager; later rebuilds pass
        // false and reuse the in-memory lists.
        loadItems(true);
    }

    private void initViews() {
        dslv = (DragSortListView) findViewById(R.id.dslv);
        findViewById(R.id.top_left_text).setVisibility(View.GONE);
        topActivityName = (TextView) findViewById(R.id.top_activity_name);
        topRightText = (TextView) findViewById(R.id.top_right_text);
        topRightText.setOnClickListener(this);
        initTitles();
    }

    private void initTitles() {
        topActivityName.setText(com.talnodex.StringResources.getString(R.string.shezhikuaijiecaozuo));
        topRightText.setText(com.talnodex.StringResources.getString(R.string.wancheng));
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == topRightText) {
            saveAndClose();
        }
    }

    private void saveAndClose() {
        // This is the only place in this class that writes the selection back through the manager.
        QuickOperationManager.getInstance().saveOperations(selectedItems);
        finish();
    }

    /**
     * Rebuilds the whole list as selectedItems followed by availableItems. A new adapter and
     * controller are made each time because both fix the second header's position from the
     * selected count when they are constructed.
     */
    private void loadItems(boolean firstLoad) {
        List<QuickOperationItem> items = new ArrayList<>();
        if (firstLoad) {
            selectedItems = QuickOperationManager.getInstance().getOperations();
            availableItems = QuickOperationManager.getInstance().getUnselectedOperations();
        }
        items.addAll(selectedItems);
        items.addAll(availableItems);
        adapter = new OperationAdapter(this, items, selectedItems.size());
        // The adapter doubles as the drop listener, so a finished drag calls its moveItem.
        dslv.setDropListener(adapter);
        dslv.setAdapter(adapter);
        // The controller decides which touches start a drag and confines the floating row, so it
        // reads the adapter's header position.
        DragController controller = new DragController(dslv, adapter);
        dslv.setFloatViewManager(controller);
        dslv.setOnTouchListener(controller);
    }

    /**
     * Position 0 is the top header, positions 1 to headerPosition - 1 are selected items,
     * headerPosition is the second header, and later positions are unselected items. With 3
     * selected and 5 unselected, headerPosition is 4 and getCount is 10; position 2 maps to data
     * index 1, and position 5 maps to data index 3.
     */
    private class OperationAdapter extends BaseAdapter implements DragSortListView.DropListener {

        private LayoutInflater inflater;

        private List<QuickOperationItem> items;

        /**
         * One past the selected count, so it is correct only until the selection changes, which is
         * why loadItems replaces the adapter.
         */
        private int headerPosition;

        public OperationAdapter(Context context, List<QuickOperationItem> items, int selectNum) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.headerPosition = selectNum + 1;
        }

        @Override
        public Object getItem(int position) {
            return getItemName(position);
        }

        @Override
        public void moveItem(int from, int to) {
            // A drop outside the selected rows lands on the nearest selected row.
            to = Math.max(1, Math.min(to, headerPosition - 1));
            if (from == to) {
                return;
            }

            // After the clamp both positions are selected rows, so each converts by subtracting
            // one.
            int fromDataIndex = toDataIndex(from);
            int toDataIndex = toDataIndex(to);

            QuickOperationItem temp = items.remove(fromDataIndex);
            items.add(toDataIndex, temp);

            // Selected items lead the combined list, so the same data indices address
            // selectedItems; moving the item in both lists keeps the saved order matching the
            // display.
            QuickOperationItem tempItem = selectedItems.remove(fromDataIndex);
            selectedItems.add(toDataIndex, tempItem);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size() + 2;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position == headerPosition || position == 0)
                return false;
            return true;
        }

        public int getHeaderPosition() {
            return headerPosition;
        }

        @Override
        public int getViewTypeCount() {
            // Types are 0 for the top header, 1 for the second header, 2 for a selected row and 3
            // for an unselected row, as returned by getItemViewType.
            return 4;
        }

        public String getItemName(int position) {
            return (position == headerPosition || position == 0) ? "Something" : items.get(toDataIndex(position)).getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            if (position == headerPosition) {
                // This is our non-dragging "header" item.
                return 1;
            }
            if (position < headerPosition) {
                // selected
                return 2;
            }
            // unselected
            return 3;
        }

        private int toDataIndex(int position) {
            // Rows before the second header skip only the top header; rows after it skip both
            // headers.
            return position > headerPosition ? position - 2 : position - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == 0) {
                    convertView = inflater.inflate(R.layout.quick_operation_list_header, parent, false);
                    TextView textView = (TextView) convertView.findViewById(R.id.quick_operation_selected_count);
                    // Shows the selected count (headerPosition - 1) against the total item count;
                    // with 3 of 8 items selected it formats 3 and 8.
                    textView.setText(String.format(com.talnodex.StringResources.getString(R.string.yixuanze__d__d), headerPosition - 1, items.size()));
                    convertView.findViewById(R.id.quick_operation_tip_drag_to_sort).setVisibility(View.VISIBLE);
                } else if (type == 1) {
                    convertView = inflater.inflate(R.layout.quick_operation_list_header, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.quick_operation_item, parent, false);
                }
            }
            if (type == 2 || type == 3) {
                TextView nameView = (TextView) convertView.findViewById(R.id.quick_operation_item_name);
                QuickOperationItem item = items.get(toDataIndex(position));
                nameView.setText(item.getName());
                ImageView iconContainer = (ImageView) convertView.findViewById(R.id.quick_operation_icon);
                // Selected rows get the delete icon and a visible move handle; unselected rows get
                // the plus icon, and their handle keeps its space while hidden.
                iconContainer.setImageResource(type == 2 ? R.drawable.del : R.drawable.plus);
                ImageView moveView = (ImageView) convertView.findViewById(R.id.quick_operation_move);
                moveView.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);

                //分割线
                View lineShort = convertView.findViewById(R.id.quick_operation_item_line_short);
                View lineLong = convertView.findViewById(R.id.quick_operation_item_line_long);
                // The last row overall (position items.size() + 1) and the last selected row get
                // the long divider, closing each section.
                if (position == items.size() + 1 || position == headerPosition - 1) {
                    lineShort.setVisibility(View.GONE);
                    lineLong.setVisibility(View.VISIBLE);
                } else {
                    lineShort.setVisibility(View.VISIBLE);
                    lineLong.setVisibility(View.GONE);
                }

                // items with id 1001 cannot be toggled
                if (item.getId() == 1001) {
                    iconContainer.setVisibility(View.INVISIBLE);
                } else {
                    iconContainer.setVisibility(View.VISIBLE);
                    iconContainer.setOnClickListener(new ItemToggleListener(item));
                }
            }
            return convertView;
        }

    }

    /**
     * Toggles one item between the selected and unselected lists, then rebuilds the list view from
     * them.
     */
    private class ItemToggleListener implements View.OnClickListener {

        private final QuickOperationItem item;

        public ItemToggleListener(QuickOperationItem item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
                availableItems.add(0, item);

                if (!TextUtils.isEmpty(item.getKey())) {
                }

            } else {
                // Adding is refused once nine items are selected, the same cap the presenters
                // apply, and the message shows that limit.
                if (selectedItems.size() >= 9) {
                    Toast toast = Toast.makeText(QuickOperationSettingsActivity.this, String.format(com.talnodex.StringResources.getString(R.string.zuiduoxuanze_dgekuaijiecao), 9), Toast.LENGTH_LONG);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                        return;
                    }
                    toast.show();
                    return;
                }
                availableItems.remove(item);
                selectedItems.add(item);
                if (!TextUtils.isEmpty(item.getKey())) {
                }
            }

            // Rebuilds without refetching, so pending changes stay in memory until saveAndClose.
            loadItems(false);
        }
    }

    /**
     * Lets only selected rows be picked up and keeps the floating row within its section.
     */
    private class DragController extends DragSortController {

        private OperationAdapter adapter;

        private int headerPosition;

        private int dragPosition;

        private int itemHeight = -1;

        public DragController(DragSortListView dslv, OperationAdapter adapter) {
            super(dslv, R.id.quick_operation_item_group, 0, 0);
            setRemoveEnabled(false);
            QuickOperationSettingsActivity.this.dslv = dslv;
            this.adapter = adapter;
            headerPosition = adapter.getHeaderPosition();
        }

        @Override
        public int pickPosition(MotionEvent event) {
            int pos = super.getHitPosition(event);

            // Header rows and unselected rows (anything at or past the second header) never start
            // a drag.
            if ((pos >= headerPosition) || (pos == 0)) {
                return -1;
            }
            // only the right eighth of the row starts a drag
            int width = dslv.getWidth();
            // The touch must lie beyond seven eighths of the width; on an 800-pixel list, x must
            // exceed 700.
            if ((int) event.getX() <= width * 7 / 8) {
                return -1;
            }
            return pos;
        }

        @Override
        public View createFloatView(int position) {
            // Remembered so that limitFloatPosition knows which section the dragged row came from.
            dragPosition = position;

            // Passing null makes getView inflate a fresh row instead of changing a visible one.
            View v = adapter.getView(position, null, dslv);
            v.setBackgroundResource(R.drawable.quick_operation_move_item_bg);
            v.getBackground().setLevel(10000);
            return v;
        }

        @Override
        public void limitFloatPosition(View floatView, Point pt, Point touch) {
            int top = pt.y;
            int first = dslv.getFirstVisiblePosition();
            int divHeight = dslv.getDividerHeight();
            if (itemHeight == -1) {
                itemHeight = floatView.getHeight();
            }

            View firstChild = dslv.getChildAt(0);
            // The child index is the list position minus the first visible position. getChildAt
            // returns null when the second header is scrolled out of view, and then no limit is
            // applied.
            View headerSelected = dslv.getChildAt(headerPosition - first);

            if (headerSelected != null) {

                if (dragPosition > headerPosition) {

                    // A row from below the header may not float above the header's bottom edge.
                    int boundary = headerSelected.getBottom() + divHeight;

                    if (top < boundary) {
                        pt.y = boundary;
                    }
                } else {

                    // For a selected row, the float's top must stay high enough that its bottom
                    // clears the header. It also may not rise above a line as low as the first
                    // visible child's height.
                    int boundary = headerSelected.getTop() - divHeight - floatView.getHeight();
                    int boundLine = firstChild.getHeight();

                    if (top > boundary) {
                        pt.y = boundary;
                    } else if (top < boundLine) {
                        pt.y = boundLine;
                    }
                }
            }
        }

        @Override
        public void destroyFloatView(View floatView) {
        }

    }
}
