/*
 * The category tree arrives asynchronously: ProductCategoryMenu is started with a BaseView around
 * this activity, and handleUiMessage takes the root MenuItem from message 178, ticks the
 * preselected codes and shows the root's children. shown is what the adapter renders, and levels
 * is the stack of levels above it. Both ways to a result end in returnItems, and parseResult turns
 * its two strings back into a JSON array.
 */
package com.talnodex.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.mgm.R;
import com.talnodex.product.adapter.ProductTypeAdapter;
import com.talnodex.product.logic.ProductCategoryMenu;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Picks product categories from the category tree. A row with sub-categories opens them; back goes
 * up a level. With "isMult" several can be checked and confirmed, otherwise checking one returns it.
 * The codes and names come back comma-joined under PARAM_CODES and PARAM_NAMES.
 */
public class ProductTypeSelectActivity extends UserTrackActivity implements BaseView.MessageHandler {

    /**
     * Only a message with this what and a MenuItem object is taken as the loaded tree.
     */
    private static final int MSG_MENU_LOADED = 178;

    private boolean multiple;
    /**
     * Codes ticked on open, split from the comma-joined flag_select_filter_items extra.
     */
    private Set<String> initialCodes;
    /**
     * The adapter holds this same list, so show() refills it in place instead of replacing it.
     */
    private final List<MenuItem> shown = new ArrayList<>();
    /**
     * Stack of earlier levels, each a copy of shown taken when a row with children was opened.
     */
    private final LinkedList<List<MenuItem>> levels = new LinkedList<>();
    /**
     * Null until the tree arrives; confirming before that collects nothing and returns empty
     * strings.
     */
    private MenuItem root;
    private ProductTypeAdapter adapter;

    /**
     * Started without extras, so the picker is single-choice with nothing preselected.
     */
    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ProductTypeSelectActivity.class), requestCode);
    }

    /**
     * The picked categories as [{"code":..,"name":..}], or null when nothing was picked.
     */
    public static JSONArray parseResult(int resultCode, Intent data) {
        // A cancelled screen, missing data or an empty codes string all count as nothing picked.
        if (resultCode != Activity.RESULT_OK || data == null || TextUtils.isEmpty(data.getStringExtra("PARAM_CODES"))) {
            return null;
        }
        String[] codes = data.getStringExtra("PARAM_CODES").split(",");
        // Codes split without a limit drop trailing empties, while names keep them so each index
        // lines up: codes "a,b" with names "x," give names ["x",""], so b gets an empty name; a
        // missing name also becomes an empty string.
        String[] names = data.getStringExtra("PARAM_NAMES").split(",", -1);
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < codes.length; i++) {
                JSONObject item = new JSONObject();
                item.put("code", codes[i]);
                item.put("name", i < names.length ? names[i] : "");
                array.put(item);
            }
        } catch (JSONException e) {
            return null;
        }
        return array;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_type_select);
        multiple = getIntent().getBooleanExtra("isMult", false);
        String selected = getIntent().getStringExtra("flag_select_filter_items");
        // A null or empty extra leaves the set empty, so nothing starts ticked.
        initialCodes = TextUtils.isEmpty(selected) ? new HashSet<String>() : new HashSet<>(Arrays.asList(selected.split(",")));

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.chanpinfenlei);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View confirm = findViewById(R.id.tv_confirm);
        confirm.setVisibility(multiple ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MenuItem> picked = new ArrayList<>();
                // Walks the whole tree from the root, so ticks on levels not on screen are
                // returned too.
                collectSelected(root, picked);
                returnItems(picked);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductTypeAdapter(this, shown);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, int position, MenuItem item) {
                List<MenuItem> children = item.getChildMenuItems();
                if (children != null && !children.isEmpty()) {
                    // A copy is pushed because show() clears shown; pushing the list itself would
                    // leave an empty level to go back to.
                    levels.push(new ArrayList<>(shown));
                    show(children);
                } else if (!multiple) {
                    returnItems(Collections.singletonList(item));
                }
            }
        });
        adapter.setSelectListener(new ProductTypeAdapter.ItemSelectListener() {
            @Override
            public void onCheckedChange(View parentLayout, int position, MenuItem item, boolean isChecked) {
                item.setSelected(isChecked);
                markParts(item);
                if (isChecked && !multiple) {
                    returnItems(Collections.singletonList(item));
                }
            }
        });
        recyclerView.setAdapter(adapter);

        new ProductCategoryMenu(new BaseView(this)).loadMenu();
    }

    @Override
    public void handleUiMessage(Message msg) {
        if (msg.what == MSG_MENU_LOADED && msg.obj instanceof MenuItem) {
            root = (MenuItem) msg.obj;
            markInitial(root);
            show(root.getChildMenuItems());
        }
    }

    /**
     * Only the children of the given item are ticked, never the item itself, and each child's
     * subtree is marked before the child's partial flag because that flag reads the ticks below
     * it.
     */
    private void markInitial(MenuItem item) {
        if (item.getChildMenuItems() != null) {
            for (MenuItem child : item.getChildMenuItems()) {
                child.setSelected(initialCodes.contains(child.getCode()));
                markInitial(child);
                markPart(child);
            }
        }
    }

    /** Marks the class and each class above it, up to the top. */
    private void markParts(MenuItem item) {
        // Ticking a class two levels down recomputes three flags: its own, which becomes false
        // because it is ticked, then its parent's and grandparent's, which become true if they are
        // unticked.
        for (MenuItem up = item; up != null; up = up.getParentMenuItem()) {
            markPart(up);
        }
    }

    /** An unticked class with a ticked class below it is partly chosen. */
    private void markPart(MenuItem item) {
        item.setHasCheckedPart(!item.isSelected() && hasSelectedBelow(item));
    }

    /**
     * Depth-first, returning at the first ticked descendant at any depth.
     */
    private boolean hasSelectedBelow(MenuItem item) {
        if (item.getChildMenuItems() != null) {
            for (MenuItem child : item.getChildMenuItems()) {
                if (child.isSelected() || hasSelectedBelow(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pre-order: a ticked class is added before its ticked descendants, and both are returned; the
     * root itself is never added.
     */
    private void collectSelected(MenuItem item, List<MenuItem> picked) {
        if (item != null && item.getChildMenuItems() != null) {
            for (MenuItem child : item.getChildMenuItems()) {
                if (child.isSelected()) {
                    picked.add(child);
                }
                collectSelected(child, picked);
            }
        }
    }

    private void show(List<MenuItem> items) {
        shown.clear();
        if (items != null) {
            shown.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    private void returnItems(List<MenuItem> items) {
        // For example, two items with codes 01 and 0102 and names A and B give "01,0102" and
        // "A,B"; an empty list gives empty strings, which parseResult reads as nothing picked.
        StringBuilder codes = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (MenuItem item : items) {
            if (codes.length() > 0) {
                codes.append(',');
                names.append(',');
            }
            codes.append(item.getCode());
            names.append(item.getName());
        }
        Intent data = new Intent();
        data.putExtra("PARAM_CODES", codes.toString());
        data.putExtra("PARAM_NAMES", names.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // At the top level, back closes the screen without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (levels.isEmpty()) {
            super.onBackPressed();
        } else {
            show(levels.pop());
        }
    }
}
