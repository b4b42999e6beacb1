/*
 * Drives a picker screen over three lists the fragment owns: titles feeds the breadcrumb row,
 * contentItems the main list and selectedItems the chosen row. onCreate wires a presenter, a
 * loader chosen by style and a result handler chosen by business code, all from the arguments. The
 * presenter then calls back through the PickerFragmentView methods, which copy lists in and notify
 * the adapters. Taps on rows, breadcrumbs and chosen items go to the presenter, and the confirm
 * button hands a copy of the chosen list to the handler.
 */
package com.talnodex.treesift.datapicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.activity.HandlerFactory;
import com.talnodex.treesift.datapicker.contract.ItemActionListener;
import com.talnodex.treesift.datapicker.contract.PickerActivityView;
import com.talnodex.treesift.datapicker.contract.PickerCallback;
import com.talnodex.treesift.datapicker.contract.PickerFragmentView;
import com.talnodex.treesift.datapicker.loader.PickerFactory;
import com.talnodex.treesift.datapicker.loader.TypedPickerFactory;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员/部门选择：面包屑、当前层级列表、已选列表和搜索。样式 1 按部门逐级浏览（PickerFactory 的加载器），
 * 其它样式显示平铺列表（TypedPickerFactory 的加载器）；确定后交给 HandlerFactory 按业务码给出的处理器返回结果。
 */
public class ShareDataPickerFragment extends Fragment implements PickerFragmentView, ItemActionListener {

    /**
     * Created in onCreate, and every later callback relies on it.
     */
    private DataPickerPresenterImpl presenter;
    /**
     * Back presses go to the handler first. The confirm button and a single-pick tap give it the
     * chosen items.
     */
    private PickerActivityView handler;
    /**
     * True only for style 1. Then showAllSections fills the main list and showSections leaves it
     * alone.
     */
    private boolean treeStyle;

    /**
     * Breadcrumb path with the root first. onBackPressed treats the last entry as the level shown
     * and the one before it as its parent.
     */
    private final List<MenuItem> titles = new ArrayList<>();
    /**
     * Backing list of the main adapter, always refilled in place so the adapter keeps the same
     * reference.
     */
    private final List<MenuItem> contentItems = new ArrayList<>();
    /**
     * One instance for the fragment's whole life. setSelected copies into it, and getters hand out
     * copies.
     */
    private final List<MenuItem> selectedItems = new ArrayList<>();
    /**
     * The unfiltered list of the current level, put back into the main list when the search box is
     * cleared.
     */
    private List<MenuItem> treeItems = new ArrayList<>();
    /**
     * The last top list from showSections, returned by getItems; it may be null.
     */
    private List<MenuItem> allItems;

    private TextView titleView;
    private EditText searchEdit;
    private SiftOrgRecyclerAdapter titleAdapter;
    private PickerRecyclerAdapter2 contentAdapter;
    private PickerRecyclerAdapter selectedAdapter;
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        presenter = new DataPickerPresenterImpl(this);
        // args must be non-null here. ListAndSearchDataPickerActivity always sets a bundle.
        presenter.restoreState(args);
        int style = args.getInt("DATA_PICKER_STYLE");
        int bizCode = args.getInt("PARAM_KEY_BIZ_CODE");
        // Any other style, including a missing key read as 0, uses the flat loaders from
        // TypedPickerFactory.
        treeStyle = style == 1;
        PickerCallback loader = treeStyle
                ? new PickerFactory().createPicker(style, bizCode, presenter)
                : TypedPickerFactory.createPicker(style, bizCode, presenter);
        // attachView here receives the loader. This fragment was already given to the presenter's
        // constructor.
        presenter.attachView(loader);
        handler = HandlerFactory.createHandler(bizCode);
        handler.attachView(this);
        // The handler restores from the same arguments after it is attached to this fragment.
        handler.onRestoreState(args);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_data_picker, container, false);
        titleView = (TextView) root.findViewById(R.id.top_activity_name);
        String screenTitle = handler.getScreenTitle();
        // An empty handler title falls back to the presenter's current key.
        titleView.setText(TextUtils.isEmpty(screenTitle) ? presenter.getCurrentKey() : screenTitle);
        root.findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When neither the handler nor the breadcrumb can step back, the back arrow closes
                // the activity.
                if (!onBackPressed()) {
                    getActivity().finish();
                }
            }
        });
        root.findViewById(R.id.top_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler gets a copy, so later changes to selectedItems don't alter what it
                // received.
                handler.updateItems(new ArrayList<>(selectedItems));
            }
        });

        RecyclerView titleList = (RecyclerView) root.findViewById(R.id.rv_picker_title);
        titleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SiftOrgViewFactory titleFactory = new SiftOrgViewFactory();
        titleAdapter = new SiftOrgRecyclerAdapter(getContext(), titles, titleFactory, this);
        // The title factory and its adapter refer to each other, so the factory gets its adapter
        // right after construction.
        titleFactory.setAdapter(titleAdapter);
        titleList.setAdapter(titleAdapter);

        RecyclerView contentList = (RecyclerView) root.findViewById(R.id.rv_picker_content);
        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
        contentAdapter = new PickerRecyclerAdapter2(getContext(), contentItems);
        PickerAdapter rowFactory = new PickerAdapter();
        // The row factory is linked to both the adapter and this fragment before the adapter is
        // given it.
        rowFactory.setOptions(contentAdapter);
        rowFactory.setSettings(this);
        contentAdapter.setTreeViewFactory(rowFactory);
        contentAdapter.setItemListener(this);
        contentList.setAdapter(contentAdapter);

        RecyclerView selectedList = (RecyclerView) root.findViewById(R.id.rv_picker_selected);
        selectedList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The chosen row binds directly to selectedItems, so notifying it is enough after any
        // in-place change.
        selectedAdapter = new PickerRecyclerAdapter(selectedItems, new ChoosedItemRenderer());
        selectedAdapter.setItemListener(this);
        selectedList.setAdapter(selectedAdapter);

        searchEdit = (EditText) root.findViewById(R.id.et_keyword);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so typing only spaces restores the level's list without a
                // search.
                String key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    setContent(treeItems);
                } else {
                    presenter.search(key);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so presenter callbacks made from here find the adapters ready.
        presenter.confirm();
        if (treeStyle) {
            // In tree style the first level is requested at getRootCode, together with the current
            // chosen list.
            presenter.applyKeyword(getRootCode(), selectedItems, true);
        }
    }

    @Override
    public void onDestroy() {
        handler.finishPicker();
        presenter.start();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True only when the picker used the press; false lets the activity handle it.
        return keyCode == KeyEvent.KEYCODE_BACK && onBackPressed();
    }

    /**
     * 先交给处理器；否则退回上一级部门。已在最上层时返回 false
     */
    public boolean onBackPressed() {
        if (handler.onBackPressed()) {
            return true;
        }
        if (titles.size() > 1) {
            // With titles [root, A, B], the entry at size minus 2 is A (index 1), and reloading A
            // steps back one level.
            moveItem(titles.get(titles.size() - 2), false, titles.size() - 2);
            return true;
        }
        return false;
    }

    public InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    private String getRootCode() {
        String code = presenter.getButtonText();
        // When the presenter gives no code, the user's enterprise code is the root.
        return TextUtils.isEmpty(code) ? UserInfo.getUserInfo().getEntCode() : code;
    }

    /**
     * Copies rather than keeping items, so the caller's list and the adapter's list stay separate,
     * and null empties the list. The adapter check covers calls made before onCreateView.
     */
    private void setContent(List<MenuItem> items) {
        contentItems.clear();
        if (items != null) {
            contentItems.addAll(items);
        }
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
    }

    private void setSelected(List<MenuItem> items) {
        // When selectedItems itself is passed, the clear is skipped; clearing first would empty
        // the list before copying it into itself.
        if (items != selectedItems) {
            selectedItems.clear();
            if (items != null) {
                selectedItems.addAll(items);
            }
        }
        // Both adapters are created together in onCreateView, so checking one is enough before
        // notifying both.
        if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        }
    }

    // ItemActionListener

    @Override
    public boolean isItemEditable() {
        // These rules are fixed: rows are always editable, removable and visible, and never
        // selectable or draggable.
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return presenter.isMultiSelect();
    }

    @Override
    public boolean isDragEnabled() {
        return presenter.canConfirm();
    }

    @Override
    public boolean isItemSelectable() {
        return false;
    }

    @Override
    public boolean isItemRemovable() {
        return true;
    }

    @Override
    public boolean isItemDraggable() {
        return false;
    }

    @Override
    public boolean isItemVisible() {
        return true;
    }

    /**
     * 已选列表中的点击：取消选择
     */
    @Override
    public void onItemClick(View itemView, int position, MenuItem item) {
        // The item is unchecked first, then the presenter gets a copy of the chosen list to work
        // from.
        item.setChecked(false);
        presenter.toggleItem(item, false, new ArrayList<>(selectedItems));
    }

    /**
     * 列表行的点击：部门进入下一级，人员在单选时直接确定、多选时切换选中
     */
    @Override
    public void onItemLongClick(View itemView, int position, MenuItem item) {
        if (item.isHasChild()) {
            // Setting empty text runs the watcher, which shows the current level's list until the
            // presenter loads the child level.
            searchEdit.setText("");
            presenter.applyKeyword(item.getCode(), new ArrayList<>(selectedItems), false);
        } else if (!presenter.isMultiSelect()) {
            List<MenuItem> picked = new ArrayList<>();
            picked.add(item);
            setSelected(picked);
            // Single pick: the chosen row becomes just this item, and the handler gets the same
            // one-item list at once.
            handler.updateItems(picked);
        } else {
            // Multi pick flips the current state. For example, an unchecked person becomes checked
            // and goes to toggleItem.
            onItemChecked(item, position, !item.isChecked());
        }
    }

    @Override
    public void onItemChecked(MenuItem item, int position, boolean checked) {
        item.setChecked(checked);
        presenter.toggleItem(item, checked, new ArrayList<>(selectedItems));
    }

    /**
     * 面包屑的点击：回到该层级
     */
    @Override
    public void onItemRemoved(MenuItem item, int position) {
        // Returns to the tapped level by reloading its code, the same way onBackPressed steps
        // back.
        moveItem(item, false, position);
    }

    // PickerFragmentView

    @Override
    public void dismissDialog() {
    }

    @Override
    public void finishPicker() {
        getActivity().finish();
    }

    @Override
    public void showItems(List<MenuItem> items) {
        setContent(items);
    }

    @Override
    public void expandAll() {
    }

    @Override
    public void collapseAll() {
    }

    @Override
    public void clearSearch() {
        // Clearing the box also fires the text watcher, which brings back the level's list.
        searchEdit.setText("");
    }

    @Override
    public void replaceItems(List<MenuItem> items) {
        setContent(items);
    }

    @Override
    public void addItems(List<MenuItem> items) {
        // Appends without copying, unlike setContent, so items must be non-null.
        contentItems.addAll(items);
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeItemAt(MenuItem item, int position) {
        // Removal is by equality, and position is not used.
        contentItems.remove(item);
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeItems(List<MenuItem> items) {
        // Replaces the chosen list with items, and null empties it.
        setSelected(items);
    }

    @Override
    public void moveItem(MenuItem item, boolean isSelected, int relativePosition) {
        searchEdit.setText("");
        // Only the item's code picks the level; isSelected goes to the presenter and
        // relativePosition is not used.
        presenter.applyKeyword(item.getCode(), new ArrayList<>(selectedItems), isSelected);
    }

    @Override
    public void setItemChecked(MenuItem item, int position) {
        item.setChecked(true);
        contentAdapter.notifyItemChanged(position);
    }

    @Override
    public MenuItem getItemAt(int position) {
        // An out-of-range position gives null instead of throwing; with two titles, position 2
        // returns null.
        return position >= 0 && position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public String formatLabel(String key) {
        // Any argument type is turned into text, and a missing key gives an empty string.
        Object value = getArguments().get(key);
        return value == null ? "" : value.toString();
    }

    @Override
    public boolean isSearchVisible() {
        return !TextUtils.isEmpty(getSearchText());
    }

    /**
     * 把 items 并入已选列表
     */
    @Override
    public void refreshList(List<MenuItem> items, boolean isChecked, boolean isSelected) {
        if (items != null) {
            for (MenuItem item : items) {
                item.setChecked(isChecked);
                // contains uses MenuItem equality, so an item already chosen is not added twice.
                // The check flag is still set on it.
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }
        }
        // Passing selectedItems itself makes setSelected only refresh the two adapters.
        setSelected(selectedItems);
    }

    @Override
    public void applyFilter(List<MenuItem> items, boolean isSelected, List<MenuItem> pinnedItems) {
        setContent(items);
        setSelected(pinnedItems);
    }

    @Override
    public void showAllSections(List<MenuItem> onShow, List<MenuItem> onHide, List<MenuItem> onRemove) {
        titles.clear();
        if (onShow != null) {
            titles.addAll(onShow);
        }
        titleAdapter.notifyDataSetChanged();
        // onHide becomes the level's list and is kept by reference. An active search keeps its
        // results on screen, and the new level shows once the box is cleared.
        treeItems = onHide == null ? new ArrayList<MenuItem>() : onHide;
        if (TextUtils.isEmpty(getSearchText())) {
            setContent(treeItems);
        }
        // onRemove becomes the chosen list, and null empties it.
        setSelected(onRemove);
    }

    @Override
    public void showSections(List<MenuItem> top, List<MenuItem> bottom) {
        // Kept by reference even in tree style, where it is not shown.
        allItems = top;
        if (!treeStyle) {
            treeItems = top == null ? new ArrayList<MenuItem>() : top;
            if (TextUtils.isEmpty(getSearchText())) {
                setContent(treeItems);
            }
        }
        setSelected(bottom);
    }

    @Override
    public void updateItemState(MenuItem item, boolean isPlay, List<MenuItem> items) {
        // isPlay is the item's new check state, and items the new chosen list.
        item.setChecked(isPlay);
        setSelected(items);
    }

    @Override
    public void setItemCheckedAndNotify(MenuItem item, int position, boolean isChecked) {
        item.setChecked(isChecked);
        contentAdapter.notifyItemChanged(position);
    }

    @Override
    public void refreshView() {
        titleAdapter.notifyDataSetChanged();
        contentAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public boolean isEditable() {
        return presenter.isMultiSelect();
    }

    @Override
    public boolean isFinishing() {
        // A detached fragment counts as finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public boolean isShowingSearch() {
        return isSearchVisible();
    }

    @Override
    public boolean isEmpty() {
        return contentItems.isEmpty();
    }

    @Override
    public boolean isSearchEmpty() {
        // The search text is what separates empty search results from an empty level.
        return isSearchVisible() && contentItems.isEmpty();
    }

    @Override
    public boolean isLimitReached() {
        return false;
    }

    @Override
    public boolean isSelectAllEnabled() {
        // The handler from HandlerFactory decides select-all for this business code.
        return handler.canSelectAll();
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return isAdded();
    }

    @Override
    public boolean isLoadingMore() {
        return false;
    }

    @Override
    public int getSelectionCount() {
        // This is the number of breadcrumb entries; root > A > B gives 3.
        return titles.size();
    }

    /**
     * 已选人数：部门按其人数计
     */
    @Override
    public int getMaxSelection() {
        int count = 0;
        for (MenuItem item : selectedItems) {
            // An item with children adds its child count. One with 12 children plus two without
            // gives 14.
            count += item.isHasChild() ? item.getChildCount() : 1;
        }
        return count;
    }

    @Override
    public String getSearchText() {
        // Gives an empty string before the view exists.
        return searchEdit == null ? "" : searchEdit.getText().toString().trim();
    }

    @Override
    public String getTitleText() {
        return getRootCode();
    }

    @Override
    public String getSubtitleText() {
        return presenter.getSubtitle();
    }

    @Override
    public String getHeaderText() {
        return titleView.getText().toString();
    }

    @Override
    public String getPlaceholder() {
        return presenter.getTitle();
    }

    @Override
    public List<MenuItem> getItems() {
        return allItems;
    }

    @Override
    public List<MenuItem> getSelectedItems() {
        // Callers get a copy, so they can't change the chosen list through it.
        return new ArrayList<>(selectedItems);
    }

    @Override
    public List<MenuItem> getCheckedItems() {
        return getSelectedItems();
    }

    @Override
    public boolean hasSelection() {
        return !selectedItems.isEmpty();
    }

    @Override
    public void showMessage(String key) {
        android.widget.Toast.makeText(getActivity(), key, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isCheckable() {
        return isAdded();
    }

    @Override
    public void showEmptyView() {
        // Null takes setContent's null branch and leaves the main list empty.
        setContent(null);
    }

    @Override
    public boolean isRecursive() {
        // Read from the arguments on each call; a missing key reads as false.
        return getArguments().getBoolean("PARAM_IS_RETURN_EMP_CODE");
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<MenuItem> getExtraItems() {
        // Null when the key is absent. The cast is unchecked, so a wrong element type fails only
        // where the items are used.
        return (List<MenuItem>) getArguments().getSerializable("PARAM_EXCEPT_ITEMS");
    }
}
