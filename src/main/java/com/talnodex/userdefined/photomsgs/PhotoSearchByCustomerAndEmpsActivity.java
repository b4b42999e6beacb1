/*
 * Search screen that finds customers and subordinates for the photo list and opens
 * PhotoMsgsSearchListActivity filtered by the picked row. It fills the hooks of
 * AbstractSearchActivity: doSearch asks PhotoMatchLoader for grouped matches, and showSearchResult
 * shows the "photo" group in a type-grouped list. Search history is kept as one comma-joined
 * preference string. getHistory splits it, saveSearchHistory appends customer picks, and
 * clearHistory empties it.
 */
package com.talnodex.userdefined.photomsgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AbstractSearchActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.photomsgs.presenter.PhotoMatchLoader;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片信息筛选
 */
public class PhotoSearchByCustomerAndEmpsActivity extends AbstractSearchActivity
        implements
        PhotoMatchLoader.PhotoMatchListener {
    /**
     * Builds the grouped match map for each query and is given uiHandler at creation.
     */
    private PhotoMatchLoader presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate. doSearch returns null while this is still unset.
        presenter = new PhotoMatchLoader(this, uiHandler);
    }

    /**
     * Convenience launcher that opens this screen with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PhotoSearchByCustomerAndEmpsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 获取搜索历史
     */
    @Override
    protected List<String> getHistory() {
        // Splits the stored string on commas, so "a,b" gives [a, b]; an empty stored value gives
        // an empty list.
        List<String> historyList = new ArrayList<>();
        String historyString = PreferenceUtil.getSearchHistory();
        if (!TextUtils.isEmpty(historyString)) {

            String[] history = historyString.split(",");

            for (String s : history) {
                historyList.add(s);
            }
        }
        return historyList;
    }

    @Override
    protected void clearHistory() {
        // Stores an empty string, which getHistory then reads as no history.
        PreferenceUtil.setSearchHistory("");
    }

    @Override
    protected HashMap<String, List<Map<String, String>>> doSearch(String str) {
        return presenter != null ? presenter.searchMatches(str) : null;
    }

    /**
     * 显示结果
     */
    @Override
    protected void showSearchResult(HashMap<String, List<Map<String, String>>> groupNameListMap) {
        ((BaseListAdapter) adapter).setItems(groupNameListMap.get("photo"));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Starts empty and is filled later by setItems in showSearchResult.
        return new BaseListAdapter<Map<String, String>>(SOSApplication.getAppContext(), new ArrayList<Map<String, String>>(), R.layout.search_item_common_adpater) {

            @Override
            public void convert(ViewHolder holder, final Map<String, String> item) {
                ((TextView) holder.getConvertView()
                        .findViewById(R.id.tv_type)).setText(item.get("type"));
                ((TextView) holder.getConvertView()
                        .findViewById(R.id.tv_name)).setText(item.get("name"));
                holder.getConvertView().findViewById(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Rows whose type equals the fixed label open the list by customerCode and
                        // are added to history. Any other row is looked up as an employee by user
                        // code and opens the list by that employee's code, without touching
                        // history.
                        if (item.get("type").equals("客户")) {
                            saveSearchHistory(item.get("name"));
                            String code = item.get("code");
                            Intent intent = new Intent();
                            intent.setClass(PhotoSearchByCustomerAndEmpsActivity.this, PhotoMsgsSearchListActivity.class);
                            intent.putExtra("customerCode", code);
                            startActivity(intent);
                        } else {
                            Employee emp = ContactManager.checkUserChanged()
                                    .getEmployee(EmployeeIdType.USER_CODE, item.get("code"));
                            Intent intent = new Intent();
                            intent.setClass(PhotoSearchByCustomerAndEmpsActivity.this, PhotoMsgsSearchListActivity.class);
                            intent.putExtra("userCode", emp.getCode());
                            startActivity(intent);
                        }
                    }
                });
                // The group header is hidden when the previous row has the same type, so it shows
                // only at the start of each type's run. This assumes results come grouped by type.
                // Row 0 always shows its header.
                if (currentPosition > 0) {
                    if (getItem(currentPosition - 1).get("type")
                            .equals(item.get("type"))) {
                        holder.getConvertView()
                                .findViewById(R.id.ll_group)
                                .setVisibility(View.GONE);
                    } else {
                        holder.getConvertView()
                                .findViewById(R.id.ll_group)
                                .setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.getConvertView()
                            .findViewById(R.id.ll_group)
                            .setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Adds a picked name to the comma-joined history unless it is already there. Example: stored
     * "a,b" and picked "c" stores "a,b,c", while picked "b" leaves it unchanged. When the stored
     * value is empty, the picked name becomes the whole history.
     */
    private void saveSearchHistory(String str) {
        boolean equal = false;
        String his = PreferenceUtil.getSearchHistory();

        if (!TextUtils.isEmpty(his)) {
            // The separator is added before splitting, so the same string already ends with a
            // comma when the new name is appended.
            his = his + ",";
            String[] history = his.split(",");

            for (String s : history) {
                if (s.equals(str)) {
                    equal = true;
                    break;
                }
            }

            if (!equal) {
                PreferenceUtil.setSearchHistory(his + str);
            }
        } else {
            PreferenceUtil.setSearchHistory(his + str);
        }
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.search_photomsg_icon;
    }

    @Override
    protected String getHint() {
        // The hint is the two resource strings joined with a comma and a space.
        return StringResources.getString(R.string.sousuokehu) + ", "+ StringResources.getString(R.string.xiashu);
    }
}
