/*
 * Shows an organization picker row and, optionally, a grid of department chips for one filter.
 * render inflates the row, opens the data picker on tap, and loads the departments allowed by the
 * scope list on a background pool before building chips on the UI thread. Tapping a chip rewrites
 * the selected list shared with the picker and rebuilds the summary text; a picker result instead
 * re-checks chips from the selected list. save copies checked chip codes into directlyDepts, and
 * getValues reports selected and directlyDepts under the filter index. render must run first,
 * since value and views are filled there.
 */
package com.talnodex.commonfilters.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.base.ThreadPools;
import com.talnodex.commonfilters.result.HandlerRegistry;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.activity.DataPickerPage;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrganizationFilter implements FilterView {
    private Activity mContext;

    //部门总高度
    private int orgTotalHeight = 0;
    //部门缩减高度
    private int shrikHeight = 0;
    //部门伸展状态控制
    private boolean depIsExpand;

    /**
     * renderDeptItems compares this with the row count: with more rows than this, the expand arrow
     * is shown and the grid starts collapsed to three rows.
     */
    private static final int DEPT_SHRINK_COLUMN_NUM = 3;


    private OrganizationFilterData organizationIntentData;

    /**
     * Every chip built by createRow, in display order; each chip's tag is its ListFilterData.Item,
     * which reset, restoreChecked and updateSelectionText read and write.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Summary text view set in render; handleResult, reset and updateSelectionText write to it, so
     * they need render to have run.
     */
    private TextView value;
    /**
     * Filled on the UI thread once the background department load ends; null before that, which
     * save allows for.
     */
    private List<ListFilterData.Item> deptsByItems;

    public OrganizationFilter(Activity context, OrganizationFilterData organizationIntentData) {
        this.mContext = context;
        this.organizationIntentData = organizationIntentData;
    }

    /**
     * The filter index, used both as the picker launch code and as the key of the map from
     * getValues.
     */
    public int getFilterType() {
        return organizationIntentData.getIndex();
    }

    @Override
    public void render(LinearLayout topView) {
        // A hidden filter adds no view, so value stays null and views stays empty.
        if (organizationIntentData.isHidden()) {
            return;
        }
        final View itemView = View.inflate(mContext, R.layout.activity_common_organization_filter, null);

        TextView upTitle = (TextView) itemView.findViewById(R.id.up_title);
        String upTitleStr = organizationIntentData.getUpTitle();
        if (!TextUtils.isEmpty(upTitleStr)) {
            upTitle.setText(upTitleStr);
        }

        String name = organizationIntentData.getTitle();
        if (!TextUtils.isEmpty(name)) {
            TextView nameTv = (TextView) itemView.findViewById(R.id.name);
            nameTv.setText(name);
        }

        RelativeLayout choose = itemView.findViewById(R.id.choose);
        value = itemView.findViewById(R.id.value);

        // An empty stored value shows the default string resource instead.
        value.setText(TextUtils.isEmpty(organizationIntentData.getValue()) ? StringResources.getString(R.string.wode) : organizationIntentData.getValue());

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The parent code is the user's enterprise when a scope covers the whole
                // enterprise; otherwise it is the common parent of the scopes, or the enterprise
                // again when there are no scopes.
                PickerModel pickerModel = DataPickerBuilder.newBuilder()
                        .setSelectCodes(organizationIntentData.getSelected())
                        .setParentCode((isCurrentEntSelected(organizationIntentData.getScopeList())) ? UserInfo.getUserInfo().getEntCode() : resolveEntCode(organizationIntentData.getScopeList()))
                        .setPickerStyle(1)
                        .setScopeList(organizationIntentData.getScopeList())
                        .setBizCode(11).build();

                // The picker starts with the current selected codes and this filter's index; its
                // result comes back through handleResult.
                DataPickerLauncher.startPicker(mContext, getFilterType(), pickerModel);
            }
        });

        if (organizationIntentData.isShowDepts()) {
            // Department lookups run on a background pool, and all view work is posted back with
            // runOnUiThread.
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    final List<ListFilterData.Item> loadedItems = new ArrayList<>();
                    List<Department> scopeDepartments = resolveSelectedItems(organizationIntentData.getScopeList());

                    for (Department department : scopeDepartments) {
                        ListFilterData.Item item = new ListFilterData.Item();
                        item.code = department.getCode();
                        // A department chip starts checked when its code is already in the
                        // selected list, which is assumed to be non-null.
                        for (String s : organizationIntentData.getSelected()) {
                            if (item.code.equals(s)) {
                                item.isChecked = true;
                                break;
                            }
                        }
                        item.name = department.getName();
                        loadedItems.add(item);
                    }

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deptsByItems = loadedItems;
                            if (!deptsByItems.isEmpty()) {
                                // Chips use 8dp gaps both ways and three per row; the listener is
                                // attached only after renderDeptItems has filled views.
                                renderDeptItems(itemView, deptsByItems, DensityUtil.dpToPx(mContext, 8), DensityUtil.dpToPx(mContext, 8), views, 3);
                                //给子控制添加点击事件
                                for (View view : views) {
                                    view.setOnClickListener(multipleListener);
                                }
                            } else {
                                // With no departments in scope the department section is hidden.
                                itemView.findViewById(R.id.dept).setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } else {
            itemView.findViewById(R.id.dept).setVisibility(View.GONE);
        }
        // The row is added at once; the chips appear later, when the background load finishes.
        topView.addView(itemView);
    }

    /**
     * 根据数据权限范围解析出可选的部门
     */
    private List<Department> resolveSelectedItems(List<DataScope> scopeList) {
        // Scopes are copied so that removing the user's own scope below leaves the caller's list
        // untouched.
        List<DataScope> dataScopeList = new ArrayList<>();
        if (scopeList != null) {
            dataScopeList.addAll(scopeList);
        }
        List<Department> scopeDepartments = new ArrayList<>();
        if (CollectionUtils.isEmpty(dataScopeList)) return scopeDepartments;

        DepartmentRepository departmentRepository = DepartmentMenuManager.getDepartmentRepository();

        //范围包含整个企业时只返回企业
        for (DataScope dataScope : dataScopeList) {
            if (UserInfo.getUserInfo().getEntCode().equals(dataScope.getDeptCode())) {
                scopeDepartments.add(departmentRepository.findByCode(dataScope.getDeptCode()));
                return scopeDepartments;
            }
        }

        // If the user's own department can't be found, the result is empty even when other scopes
        // are listed.
        Department myDepartment = departmentRepository.findByEmpCode(UserInfo.getUserInfo().getEmpCode());

        if (null == myDepartment) return scopeDepartments;

        DataScope myDataScope = null;

        for (DataScope dataScope : dataScopeList) {
            if (myDepartment.getCode().equals(dataScope.getDeptCode())) {
                myDataScope = dataScope;
                break;
            }
        }

        // The order is the children of the user's department (only when its scope includes
        // subdepartments), then that department, then the other scopes; for example scopes [own D1
        // with subs, D5] with children C1, C2 give [C1, C2, D1, D5].
        if (null != myDataScope) {
            if (myDataScope.isIncludeSub()) {
                List<Department> children = departmentRepository.listChildren(myDataScope.getDeptCode());

                if (!CollectionUtils.isEmpty(children)) {
                    scopeDepartments.addAll(children);
                }
            }

            scopeDepartments.add(myDepartment);

            // Removing the user's scope keeps the loop below from adding that department twice.
            dataScopeList.remove(myDataScope);
        }

        for (DataScope dataScope : dataScopeList) {
            Department department = departmentRepository.findByCode(dataScope.getDeptCode());
            // Scope codes with no matching department are skipped.
            if (department != null) {
                scopeDepartments.add(department);
            }
        }

        return scopeDepartments;
    }

    /**
     * True when any scope's department code equals the user's enterprise code; false for a null or
     * empty list.
     */
    private boolean isCurrentEntSelected(List<DataScope> scopeList) {
        if (!CollectionUtils.isEmpty(scopeList)) {
            for (DataScope ds : scopeList) {
                if (UserInfo.getUserInfo().getEntCode().equals(ds.getDeptCode())) return true;
            }
        }

        return false;
    }

    /**
     * No scopes fall back to the enterprise code; otherwise the common parent department of all
     * scopes is asked of AuthorityUtils.
     */
    private String resolveEntCode(List<DataScope> scopes) {
        if (CollectionUtils.isEmpty(scopes)) {
            return UserInfo.getUserInfo().getEntCode();
        } else {
            return AuthorityUtils.getCommonParentDept(scopes);
        }
    }

    private void renderDeptItems(View item, List<ListFilterData.Item> deptsByItems, int hGap, int vGap, List<View> views, int shrinkColumnNum) {
        if (deptsByItems.isEmpty()) {
            return;
        }
        final ViewGroup container = (ViewGroup) item.findViewById(R.id.dept_container);
        final ImageView ivMore = (ImageView) item.findViewById(R.id.iv_show_more);
        final int[] screenSize = DensityUtil.getScreenSize(SOSApplication.getAppContext());
        // Chips share the screen width less 40dp.
        int containerSize = screenSize[0] - DateUtil.dpToPx(mContext, 40);

        int width = calcItemWidth(containerSize, shrinkColumnNum, hGap);

        // Row count rounds up; for example 7 chips in 3 columns give ceil(7 / 3.0) = 3 rows.
        final int lines = (int) Math.ceil(deptsByItems.size() / (shrinkColumnNum + 0.0));

        int index = 0;

        int i = 0;
        while (i < deptsByItems.size()) {
            // The sublist end is clamped to the list size, so with 7 chips the last row takes only
            // index 6.
            LinearLayout row = createRow(deptsByItems.subList(i, i + shrinkColumnNum > deptsByItems.size() ? deptsByItems.size() : i + shrinkColumnNum), width, hGap, vGap, views);
            // Only the last row gets a bottom margin, closing the grid with the same gap used
            // between rows.
            if (index == lines - 1) {
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) row.getLayoutParams();
                lp2.bottomMargin = vGap;
            }
            container.addView(row);
            i += shrinkColumnNum;
            index++;
        }

        if (lines <= DEPT_SHRINK_COLUMN_NUM) {
            ivMore.setVisibility(View.GONE);
        } else {
            //部门是否可以缩放
            ivMore.setVisibility(View.VISIBLE);
            //部门缩放
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!depIsExpand) {
                        depIsExpand = true;
                        toggleExpand(container, ivMore, true);
                    } else {
                        depIsExpand = false;
                        toggleExpand(container, ivMore, false);
                    }
                }
            });

            // The full height is known only after layout, so it is read in a one-shot layout
            // listener that removes itself on its first call.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                    orgTotalHeight = container.getHeight();
                    // The collapsed height assumes equal rows; for example 400px over 5 rows gives
                    // 3 * 400 / 5 = 240px, three rows, matching the initial depIsExpand of false.
                    shrikHeight = 3 * orgTotalHeight / lines;
                    layoutParams.height = shrikHeight;
                    container.setLayoutParams(layoutParams);
                }
            });

        }
    }

    /**
     * 部门伸缩
     */
    private void toggleExpand(ViewGroup depContainerView, ImageView ivMoreDepView, boolean isTrue) {
        // Both heights come from the layout listener in renderDeptItems; true restores the full
        // height with the up arrow, false returns to three rows with the down arrow.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) depContainerView.getLayoutParams();
        if (isTrue) {
            ivMoreDepView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.figures_customer_up));
            layoutParams.height = orgTotalHeight;
            depContainerView.setLayoutParams(layoutParams);
        } else {
            ivMoreDepView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.figures_customer_down));
            layoutParams.height = shrikHeight;
            depContainerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A row of n chips has n + 1 gaps; for example 1000px, 3 chips and 20px gaps give (1000 - 80)
     * / 3 = 306px each.
     */
    private int calcItemWidth(int totalWidth, int numItems, int itemMargin) {
        int width = totalWidth;
        int margin = 0;
        if (numItems != 0) {
            margin = (numItems + 1) * itemMargin;
        }
        int finalWidth = (width - margin) / numItems;
        return finalWidth;
    }

    /**
     * Each row fills the width with a top margin, each chip gets the horizontal gap as its right
     * margin, and every chip is appended to views for later state changes.
     */
    private LinearLayout createRow(List<ListFilterData.Item> subList, int width, int rightMargin, int topMargin, List<View> views) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        row.setLayoutParams(lp);
        for (int i = 0; i < subList.size(); i++) {
            RelativeLayout itemView = createItemView(subList.get(i).name, width, subList.get(i));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.rightMargin = rightMargin;
            row.addView(itemView);
            views.add(itemView);
        }
        return row;
    }

    private RelativeLayout createItemView(String name, int width, ListFilterData.Item item) {
        RelativeLayout container = new RelativeLayout(mContext);
        // The tag carries the item so click handlers and reset can read and flip its checked
        // state.
        container.setTag(item);
        container.setLayoutParams(new LinearLayout.LayoutParams(width, DateUtil.dpToPx(mContext, 36)));
        if (item.isChecked) {
            container.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else {
            container.setBackgroundResource(R.drawable.text_corner_bg);
        }
        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout uses -1 as its TRUE value for rules, so the text is centered in the chip.
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        textView.setText(name);
        textView.setTextSize(12);
        if (item.isChecked) {
            // These colors match the ones setItemChecked applies later.
            textView.setTextColor(Color.parseColor("#e15151"));
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(textView, tvParams);
        return container;
    }

    //设置每个条目的样式
    private void setItemChecked(boolean isChecked, View view) {
        // Only the look changes here; callers must update item.isChecked themselves, and the text
        // view must be the chip's first child, as createItemView builds it.
        int c;
        if (isChecked) {
            c = Color.rgb(225, 81, 81);
            view.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else {
            c = Color.rgb(51, 51, 51);
            view.setBackgroundResource(R.drawable.text_corner_bg);
        }
        TextView textView = (TextView) ((ViewGroup) view).getChildAt(0);
        textView.setTextColor(c);
    }


    @Override
    public void reset() {
        // The data and summary view are handed to the handler registered for DataPickerPage, then
        // every checked chip is unchecked both on screen and in its item.
        HandlerRegistry.getInstance().getHandler(DataPickerPage.class).bindView(organizationIntentData, value);
        Iterator<View> iterator = views.iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            ListFilterData.Item item = (ListFilterData.Item) view.getTag();
            if (item.isChecked) {
                int c = Color.rgb(51, 51, 51);
                ViewGroup viewGroup = (ViewGroup) view;
                viewGroup.setBackgroundResource(R.drawable.text_corner_bg);
                TextView textView = (TextView) viewGroup.getChildAt(0);
                textView.setTextColor(c);
                item.isChecked = false;
            }
        }
    }

    @Override
    public Map getValues() {
        // Output is one entry keyed by the filter index; for example index 2 with selected [A] and
        // departments [D1] gives {2: {select: [A], depts: [D1]}}, holding the lists themselves.
        Map result = new HashMap();
        Map params = new HashMap();
        if (organizationIntentData.getSelected() != null) {
            params.put("select", organizationIntentData.getSelected());
        }
        if (organizationIntentData.getDirectlyDepts() != null) {
            params.put("depts", organizationIntentData.getDirectlyDepts());
        }
        result.put(organizationIntentData.getIndex(), params);
        return result;
    }

    @Override
    public void save() {
        // directlyDepts is rebuilt from checked chips in load order; if departments haven't loaded
        // yet it ends up empty, and it must not be null.
        organizationIntentData.getDirectlyDepts().clear();
        if (deptsByItems != null) {
            for (ListFilterData.Item item : deptsByItems) {
                if (item.isChecked) {
                    organizationIntentData.getDirectlyDepts().add(item.code);
                }
            }
        }
    }

    public void handleResult(Intent data) {
        // A null intent leaves the data and chips unchanged.
        if (data != null) {
            HandlerRegistry.getInstance().getHandler(DataPickerPage.class).parseResult(data, organizationIntentData, value);
            List<String> selectedCodes = organizationIntentData.getSelected();
            // After the picker writes its result into the data, chips are re-checked to match the
            // new selected list.
            restoreChecked(selectedCodes);
        }
    }

    private void updateSelectionText() {
        // The list from getSelected is edited in place: checked chip codes are added, unchecked
        // ones removed, while codes from the picker stay.
        List<String> selectedCodes = organizationIntentData.getSelected();

        for (View item : views) {
            ListFilterData.Item itemData = (ListFilterData.Item) item.getTag();
            if (itemData.isChecked) {
                if (!selectedCodes.contains(itemData.code)) {
                    selectedCodes.add(itemData.code);
                }
            } else {
                if (selectedCodes.contains(itemData.code)) {
                    selectedCodes.remove(itemData.code);
                }
            }
        }

        // Merging drops employees already covered by a selected department before the list is
        // stored back.
        final List<String> mergedSelects = mergeSelectedCodes(selectedCodes);
        organizationIntentData.setSelected(mergedSelects);

        // Name lookups hit the repositories, so the label is built on a background pool and only
        // setText runs on the UI thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                if (mergedSelects != null && !mergedSelects.isEmpty()) {
                    // At most three names are shown, the third followed by the character 等; for
                    // example [A, B, C, D] gives "A,B,C等", while [A, B] gives "A,B".
                    if (mergedSelects.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            String code = mergedSelects.get(i);
                            String name = getDisplayName(code);
                            if (!TextUtils.isEmpty(name)) {
                                if (i == 2) {
                                    stringBuilder.append(name + "等");
                                } else {
                                    stringBuilder.append(name + ",");
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < mergedSelects.size(); i++) {

                            String code = mergedSelects.get(i);
                            String name = getDisplayName(code);
                            if (!TextUtils.isEmpty(name)) {
                                if (i == mergedSelects.size() - 1) {
                                    stringBuilder.append(name);
                                } else {
                                    stringBuilder.append(name + ",");
                                }
                            }
                        }
                    }
                }

                // The stored value is set on the background thread, before the view is updated.
                organizationIntentData.setValue(stringBuilder.toString());

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        value.setText(stringBuilder.toString());
                    }
                });
            }
        });
    }

    /**
     * Each code that is a department becomes a scope that includes subdepartments, and employees
     * inside any such scope are removed; for example [D1, E5, E9] with E5 in D1 becomes [D1, E9].
     */
    private List<String> mergeSelectedCodes(List<String> selectedCodes) {
        DepartmentRepository departmentRepository = DepartmentMenuManager.getDepartmentRepository();
        EmployeeRepository employeeRepository = DepartmentMenuManager.getEmployeeRepository();
        List<Employee> employeeList = new ArrayList<>();
        List<DataScope> dataScopes = new ArrayList<>();

        List<String> needRemoveCodes = new ArrayList<>();

        for (String code : selectedCodes) {
            Department department = departmentRepository.findByCode(code);

            if (department != null) {
                DataScope dataScope = new DataScope();
                dataScope.setDeptCode(department.getCode());
                dataScope.setIncludeSub(true);
                dataScopes.add(dataScope);
                continue;
            }

            Employee employee = employeeRepository.findByCode(code);

            if (employee != null) {
                employeeList.add(employee);
            }
        }

        // Nothing is removed unless both a department and an employee were selected; codes that
        // are neither stay in the list.
        if (!CollectionUtils.isEmpty(employeeList) && !CollectionUtils.isEmpty(dataScopes)) {
            for (Employee employee : employeeList) {
                if (AuthorityUtils.isCodeInScopes(employee.getCode(), dataScopes)) {
                    needRemoveCodes.add(employee.getCode());
                }
            }

            for (String removedCode : needRemoveCodes) {
                selectedCodes.remove(removedCode);
            }
        }

        // The same list passed in is returned, after being changed in place.
        return selectedCodes;
    }

    /**
     * A department name is preferred, then an employee name, and an unknown code gives an empty
     * string.
     */
    private String getDisplayName(String code) {
        String name = "";
        Department department = DepartmentMenuManager.getDepartmentRepository().findByCode(code);
        if (department == null) {
            Employee employee = DepartmentMenuManager.getEmployeeRepository().findByCode(code);
            if (employee != null) {
                name = employee.getName();
            }
        } else {
            name = department.getName();
        }

        return name;
    }

    /**
     * Each chip ends checked only if its code is in the given list, which must be non-null.
     */
    private void restoreChecked(List<String> selections) {
        for (View item : views) {
            ListFilterData.Item tag = (ListFilterData.Item) item.getTag();
            tag.isChecked = selections.contains(tag.code);
            setItemChecked(tag.isChecked, item);
        }
    }

    /**
     * Shared by every chip: it flips the chip's look and item state, then syncs the selected list
     * and summary through updateSelectionText.
     */
    private View.OnClickListener multipleListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            ListFilterData.Item item = (ListFilterData.Item) v.getTag();
            if (!item.isChecked) {
                setItemChecked(true, v);
                item.isChecked = true;
            } else {
                setItemChecked(false, v);
                item.isChecked = false;
            }

            updateSelectionText();
        }

    };
}
