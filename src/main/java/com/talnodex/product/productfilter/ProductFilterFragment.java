/*
 * Hosts a two-pane product filter with groups on the left and the items of the chosen group on the
 * right. onCreate reads the filter codes from the arguments, and onCreateView builds both lists
 * and asks ProductFilterLogic to load categories. The loaded groups arrive in handleMessage with
 * what 109. Clicking an item toggles its selection and reports the change to the
 * ProductFilterListener, except that an item with code "0" opens ProductTypeSelectActivity, whose
 * result is merged back in onActivityResult. The reset and confirm buttons clear or submit the
 * shown items.
 */
package com.talnodex.product.productfilter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.product.activity.ProductTypeSelectActivity;
import com.talnodex.product.logic.ProductFilterLogic;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterFragment extends BaseFragment implements View.OnClickListener {

    private TextView resetView;
    private TextView confirmView;

    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;

    private ProductFilterAdapter rightAdapter;
    private GroupFilterAdapter leftAdapter;

    /**
     * Both lists are the same objects the adapters hold, so they are always refilled in place with
     * clear and addAll and never reassigned.
     */
    private List<FilterGroup> groups = new ArrayList<FilterGroup>();
    /**
     * Holds every item of the group currently shown on the right, selected or not.
     */
    private List<FilterItem> selectedItems = new ArrayList<FilterItem>();

    private ProductFilterListener listener;

    private ArrayList<String> filterCodes;

    private ProductFilterLogic filterPresenter;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 109:
                List<FilterGroup> groups = (List) msg.obj;
                this.groups.clear();
                this.groups.addAll(groups);
                // Loading new groups selects the first group and shows its items on the right.
                leftAdapter.setSelectedPosition(0);
                leftAdapter.notifyDataSetChanged();
                if (groups != null && groups.size() > 0) {
                    selectedItems.clear();
                    selectedItems.addAll(groups.get(0).getItems());
                    rightAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments with a "filter" string list, which initPresenter passes to
        // loadCategoryList.
        filterCodes = getArguments().getStringArrayList("filter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_filter_fragment_layout, null);
        initViews(view);
        // The presenter starts loading only after both adapters exist, so the what 109 message has
        // something to fill.
        initPresenter();
        return view;
    }

    private void initViews(View view) {
        resetView = (TextView) view.findViewById(R.id.reset);
        confirmView = (TextView) view.findViewById(R.id.confirm);

        leftRecycler = (RecyclerView) view.findViewById(R.id.recycleview_left);
        rightRecycler = (RecyclerView) view.findViewById(R.id.recycleview_right);

        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(activity);
        leftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecycler.setLayoutManager(leftLayoutManager);

        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(activity);
        rightLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecycler.setLayoutManager(rightLayoutManager);

        resetView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        leftAdapter = new GroupFilterAdapter(activity.getApplicationContext(), groups);
        leftRecycler.setAdapter(leftAdapter);
        rightAdapter = new ProductFilterAdapter(activity.getApplicationContext(), selectedItems);
        rightRecycler.setAdapter(rightAdapter);

        leftAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The tag is the FilterGroup set by GroupFilterAdapter.bindItem.
                FilterGroup group = (FilterGroup) v.getTag();
                selectedItems.clear();
                selectedItems.addAll(group.getItems());
                rightAdapter.notifyDataSetChanged();
            }
        });

        rightAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FilterItem item = (FilterItem) v.getTag();
                // Code "0" opens the multi-select type screen with the currently selected codes
                // under request code 121, instead of toggling the item.
                if (item.getCode().equals("0")) {
                    Intent i = new Intent();
                    i.setClass(activity, ProductTypeSelectActivity.class);
                    i.putExtra("flag_select_filter_items", getSelectedCodes());
                    i.putExtra("isMult", true);
                    startActivityForResult(i, 121);
                } else {
                    item.setSelected(item.isSelected() ? false : true);
                    if (listener != null) {
                        listener.onItemChanged(item);
                    }
                    rightAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Joins the codes of selected items with commas and drops the trailing comma. For example,
     * selected codes "5" and "7" build "5,7,", which becomes "5,7". An empty list, or one with
     * nothing selected, gives "".
     */
    private String getSelectedCodes() {
        if (selectedItems != null && selectedItems.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (FilterItem item : selectedItems) {
                if (item.isSelected()) {
                    sb.append(item.getCode());
                    sb.append(",");
                }
            }
            String result = sb.toString();
            if (!TextUtils.isEmpty(result) && result.length() > 1) {
                result = result.substring(0, result.length() - 1);
                return result;
            }
        }
        return "";
    }


    private void initPresenter() {
        filterPresenter = new ProductFilterLogic(baseView);
        filterPresenter.loadCategoryList(filterCodes);
    }

    public void setProductFilterListener(ProductFilterListener listener) {
        this.listener = listener;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Reset clears flags only for the shown group's items. Confirm saves with saveRecent
        // before calling onConfirm, and both receive the whole shown list, including unselected
        // items.
        if (id == R.id.reset) {
            rightAdapter.deselectAll();
            if (listener != null) {
                listener.onReset();
            }
        } else if (id == R.id.confirm) {
            filterPresenter.saveRecent(selectedItems);
            if (listener != null) {
                listener.onConfirm(selectedItems);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 121:
                // Runs whenever data is non-null, regardless of resultCode. markSelected applies
                // the returned "PARAM_CODES" to the shown items, and every shown item is then
                // reported through onItemChanged, whether it changed or not.
                if (data != null) {
                    String codes = data.getStringExtra("PARAM_CODES");
                    filterPresenter.markSelected(selectedItems, codes);
                    rightAdapter.notifyDataSetChanged();
                    for(FilterItem item : selectedItems){
                        if (listener != null) {
                            listener.onItemChanged(item);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener here stops further callbacks; every call site checks it for null.
        listener = null;
    }
}
