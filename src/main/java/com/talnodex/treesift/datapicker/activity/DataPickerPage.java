/*
 * Launches a cascading multi-select picker of people and departments and hands the chosen items
 * back to the calling activity. The static start methods fill a DataPickerBuilder bundle plus
 * extra keys, and onRestoreState reads those keys back into fields that pick the finish path.
 * updateItems and confirmSelection store the selection in the static cachedSelection before
 * setting a result code and finishing, so callers must read it afterwards through
 * takeCachedSelection or parseFilterResult. The action type picks one of three paths: plain
 * choose, create a named filter through a dialog, or edit an existing filter.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.activity.SubAgendaFiltersActivity;
import com.talnodex.visit.remote.FilterSettingsManager;
import com.talnodex.widget.ClearEditText;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

/**
 * 多选的级联选择页面
 */
public class DataPickerPage extends BasePickerAction {

    /**
     * Shared hand-off between the picker and its caller: written just before the activity
     * finishes, read and cleared once by takeCachedSelection.
     */
    protected static ArrayList<MenuItem> cachedSelection;

    /**
     * One of "ACTION_TYPE_CHOOSE", "ACTION_TYPE_CREATE" or "ACTION_TYPE_EDIT"; the default keeps
     * the plain choose path when the bundle has no action.
     */
    private String actionType = "ACTION_TYPE_CHOOSE";
    private Dialog createFilterDialog;
    private int filterCode;
    /**
     * When true, leaving the picker by back press returns the selection with result 1003 instead
     * of finishing without a result.
     */
    private boolean needSetDataOnClose = false;

    /**
     * 以默认params启动选择界面
     *
     * @param orgOnly 是否以当前用户的组织为根
     */
    public static void startPicker(Activity activity, String title, ArrayList<MenuItem> items, int code, boolean orgOnly) {
        startPickerWithOptions(activity, title, items, code, orgOnly, true, false, true);
    }

    /**
     * 以自定义选项启动选择界面
     */
    public static void startPickerWithOptions(Activity activity, String title, ArrayList<MenuItem> items, int code, boolean orgOnly, boolean canSelectDept, boolean needSetDataWhenClose, boolean hasSelf) {
        startPickerWithPreselected(activity, title, items, code, orgOnly, canSelectDept, needSetDataWhenClose, hasSelf, null);
    }

    /**
     * 以selctedLoginIds作为不能选中 ，灰色部分 禁止选择
     *
     * @param needSetDataWhenClose 是否在关闭时保存所选数据
     * @param hasSelf              是否包括当前用户
     */
    public static void startPickerWithPreselected(Activity activity, String title, ArrayList<MenuItem> items, int code, boolean orgOnly, boolean canSelectDept, boolean needSetDataWhenClose, boolean hasSelf, HashSet<String> selctedLoginIds) {
        // An empty root is used unless the picker is limited to the user's organisation and
        // neither ApiUrls check lifts that limit.
        String rootId = "";
        if (orgOnly && !ApiUrls.isOrgScopeIgnored() && !ApiUrls.isWholeOrgVisible()) {
            rootId = UserInfo.getUserInfo().getOrgCode();
        }
        // Each preselected login id is looked up as an employee and turned into a menu item, and
        // the picker receives these as except items.
        List<MenuItem> exceptItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(selctedLoginIds)) {
            for (String loginId : selctedLoginIds) {
                exceptItems.add(DepartmentMenuManager.getInstance().toMenuItem(ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, loginId)));
            }
        }
        Bundle b = DataPickerBuilder.newBuilder()
                .setTitle(title)
                .setExceptItems(exceptItems)
                .setHasSelf(hasSelf)
                .setCanSelectDept(canSelectDept)
                .setParentCode(rootId)
                .setItems(items)
                .setPickerStyle(1)
                .setBizCode(11)
                .build().toBundle();
        // Added after build() under the same key that onRestoreState reads back into
        // needSetDataOnClose.
        b.putBoolean("PARAM_NEED_SET_DATA_WHEN_CLOSE", needSetDataWhenClose);
        DataPickerLauncher.startPicker(activity, code, b);
    }


    /**
     * 基于通讯录和日程的权限范围启动选择界面
     * */
    public static void startPickerWithAuthority(Activity activity, String title, ArrayList<MenuItem> items, int code) {
        // Unlike startPickerWithPreselected, the root code and the except list stay empty here,
        // and the reachable data is bounded by the scope list instead.
        String orgCode = "";
        ArrayList<MenuItem> exceptItems = new ArrayList<>();


        // Scopes of both functions are merged into one list, contact scopes first and then
        // schedule scopes.
        List<DataScope> scopes = new ArrayList<>();
        scopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));
        scopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE"));
        Bundle b = DataPickerBuilder.newBuilder()
                .setTitle(title)
                .setExceptItems(exceptItems)
                .setHasSelf(true)
                .setCanSelectDept(true)
                .setParentCode(orgCode)
                .setMultiple(true)
                .setItems(items)
                .setPickerStyle(1)
                .setBizCode(11)
                .setScopeList(scopes)
                .build().toBundle();
        b.putBoolean("PARAM_NEED_SET_DATA_WHEN_CLOSE", true);
        DataPickerLauncher.startPicker(activity, code, b);
    }

    /**
     * 编辑筛选器时启动选择界面
     */
    public static void startEditFilter(Activity activity, SubAgendaFiltersActivity.SubAgendaFilterGroup filter, int code) {

        String rootId = "";
        if (!ApiUrls.isOrgScopeIgnored() && !ApiUrls.isWholeOrgVisible()) {
            rootId = UserInfo.getUserInfo().getOrgCode();
        }
        List<DataScope> scopes = new ArrayList<>();
        scopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));
        scopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE"));
        Bundle b = DataPickerBuilder.newBuilder()
                .setType(filter.getType())
                .setParentCode(rootId)
                .setPickerStyle(1)
                .setBizCode(11)
                .setScopeList(scopes)
                .build().toBundle();
        // The edit action and the filter's code are read back in onRestoreState; updateItems only
        // returns a result for the edit path when that code is at least 1.
        b.putString("PARAM_ACTION", "ACTION_TYPE_EDIT");
        b.putInt("PARAM_FILTER_CODE", filter.getCode());
        DataPickerLauncher.startPicker(activity, code, b);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Drops any selection left over from an earlier picker session so a caller cannot read
        // stale items.
        cachedSelection = null;
        actionType = savedInstanceState.getString("PARAM_ACTION");
        // Defaults to -1 when no filter code was passed, which keeps the edit path from finishing.
        filterCode = savedInstanceState.getInt("PARAM_FILTER_CODE", -1);
        if (TextUtils.isEmpty(actionType)) {
            actionType = "ACTION_TYPE_CHOOSE";
        }
        needSetDataOnClose = savedInstanceState.getBoolean("PARAM_NEED_SET_DATA_WHEN_CLOSE", false);
    }

    @Override
    public boolean onBackPressed() {
        // Example: with a count of 3 the parent sits at index 1 and, unless an exit case below
        // applies, back moves the host to it at level 1.
        int level = host.getSelectionCount();
        if (level == 1) {
            finishOrSave();
        } else {
            MenuItem parentItem = host.getItemAt(level - 2);
            if (parentItem == null) {
                finishOrSave();
            } else {
                MenuItem current = host.getItemAt(level - 1);
                // The page also closes when the current item's code equals the host's title text.
                if (current != null && current.getCode().equals(host.getTitleText())) {
                    finishOrSave();
                } else {
                    host.moveItem(parentItem, false, level - 2);
                }
            }
        }
        // Always reports the back press as handled, so the host never applies its own back
        // behaviour.
        return true;
    }

    private void finishOrSave() {
        if (needSetDataOnClose) {
            confirmSelection();
        } else {
            getActivity().finish();
        }
    }

    private void confirmSelection() {
        int count = host.getMaxSelection();

        // Above 500 a toast is shown and the picker stays open; nothing is cached or returned.
        if (count > 500) {
            Toast.makeText(getActivity(), StringResources.getString(R.string.bunengchaoguo500ren), Toast.LENGTH_SHORT).show();
        } else {
            List<MenuItem> selectedItems = host.getSelectedItems();
            if (selectedItems != null) {
                // The cache receives copies made by copy() instead of the host's own item objects.
                List<MenuItem> cloneItems = new ArrayList<>();
                for (MenuItem item : selectedItems) {
                    cloneItems.add(item.copy());
                }
                setCachedSelection((ArrayList<MenuItem>) cloneItems);
                Intent data = new Intent();
                // Results go out with a separate code for each path (1000 choose, 1001 create,
                // 1002 edit, 1003 save on close), so the caller can tell them apart.
                getActivity().setResult(1003, data);
                getActivity().finish();
            }
        }
    }

    @Override
    public void updateItems(List<MenuItem> simpleItems) {
        int count = host.getMaxSelection();

        if (count > 500) {
            Toast.makeText(getActivity(), StringResources.getString(R.string.bunengchaoguo500ren), Toast.LENGTH_SHORT).show();
        } else if ("ACTION_TYPE_CHOOSE".equals(actionType)) {
            // The list passed in is stored as is, cast to ArrayList.
            setCachedSelection((ArrayList<MenuItem>) simpleItems);
            Intent data = new Intent();
            getActivity().setResult(1000, data);
            getActivity().finish();
        } else if ("ACTION_TYPE_CREATE".equals(actionType)) {
            // The dialog and its listeners are rebuilt for the current selection whenever no
            // dialog is showing.
            if (createFilterDialog == null || !createFilterDialog.isShowing()) {
                createFilterDialog = new Dialog(getActivity(), R.style.DialogNoTitle);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_createfilter, null);
                TextView mCancel = (TextView) view.findViewById(R.id.tv_cancel);
                TextView mOk = (TextView) view.findViewById(R.id.tv_ok);
                final ClearEditText nameEdit = (ClearEditText) view.findViewById(R.id.et_filtername);
                TextView tvMessage = (TextView) view.findViewById(R.id.tv_content);
                tvMessage.setText(StringResources.getString(R.string.yixuanze) + count + StringResources.getString(R.string.ren));
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createFilterDialog.dismiss();
                    }
                });
                mOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A name that is empty or only whitespace is refused with a toast and the
                        // dialog stays open.
                        String name = nameEdit.getText().toString();
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
                            ToastUtils.showShortToastFromApplication(getActivity(), StringResources.getString(R.string.mingchengbunengweikong));
                            return;
                        }
                        // count was captured when the dialog was built, so a selection of zero
                        // people is refused even after the name is valid.
                        if (count <= 0) {
                            ToastUtils.showShortToastFromApplication(getActivity(), StringResources.getString(R.string.xuanzederenshuzuishaowei1ren));
                            return;
                        }
                        // The dialog is dismissed first, then the trimmed name and the captured
                        // items are returned.
                        createFilterDialog.dismiss();
                        finishWithNamedFilter(name.trim(), simpleItems);
                    }
                });
                createFilterDialog.setContentView(view);
            }
            createFilterDialog.show();
        } else if ("ACTION_TYPE_EDIT".equals(actionType)) {
            if (count <= 0) {
                ToastUtils.showShortToastFromApplication(getActivity(), StringResources.getString(R.string.xuanzederenshuzuishaowei1ren));
                return;
            }
            // With the default filterCode of -1 this branch does nothing and the picker stays
            // open.
            if (filterCode >= 1) {
                setCachedSelection((ArrayList<MenuItem>) simpleItems);
                Intent data = new Intent();
                // The filter code goes back under "code", which parseFilterResult reads to pick
                // how codes are resolved.
                data.putExtra("code", filterCode);
                getActivity().setResult(1002, data);
                getActivity().finish();
            }
        }
    }

    private void finishWithNamedFilter(String name, List<MenuItem> simpleItems) {
        // The count is read from the host again at finish time and returned under "count" next to
        // the filter name.
        int count = host.getMaxSelection();
        setCachedSelection((ArrayList<MenuItem>) simpleItems);
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("count", count);
        getActivity().setResult(1001, data);
        getActivity().finish();
    }

    public static void setCachedSelection(ArrayList<MenuItem> cachedSelection) {
        DataPickerPage.cachedSelection = cachedSelection;
    }

    @Override
    public void finishPicker() {

        // Closing the dialog and clearing the field first means the page never finishes with the
        // dialog still showing.
        if (createFilterDialog != null && createFilterDialog.isShowing()) {
            createFilterDialog.dismiss();
            createFilterDialog = null;
        }
        super.finishPicker();
    }

    /**
     * Must run after the picker has finished with a positive "code", because it consumes
     * cachedSelection. A code of 1 resolves the codes as employee codes, any larger code resolves
     * them as department codes, and a code of 0 or less returns an empty list and leaves the cache
     * untouched.
     */
    public static List<String> parseFilterResult(SubAgendaFiltersActivity.SubAgendaFilterGroup filter, Intent data) {
        int code = data.getIntExtra("code", 0);
        List<String> loginIdList;
        if (code > 0) {
            ArrayList<MenuItem> items = takeCachedSelection();
            JSONArray array = new JSONArray();
            ArrayList<String> codes = new ArrayList<>();
            // Each item's code goes both into the JSON array sent to the resolver and into the
            // list stored on the filter, in the same order.
            for (MenuItem item : items) {
                array.put(item.getCode());
                codes.add(item.getCode());
            }
            filter.setSelectedCodes(codes);
            if (code == 1) {
                loginIdList = FilterSettingsManager.resolveEmployeeCodes(array);
            } else {
                loginIdList = FilterSettingsManager.resolveDeptEmployeeCodes(array);
            }
        } else {
            loginIdList = new ArrayList<>();
        }
        return loginIdList;
    }

    public static ArrayList<MenuItem> takeCachedSelection() {
        // Reads and clears in one step, so a second call returns null until a new selection is
        // cached.
        ArrayList<MenuItem> items = DataPickerPage.cachedSelection;
        DataPickerPage.cachedSelection = null;
        return items;
    }
}
