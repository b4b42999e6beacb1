/*
 * Shows and edits the schedule executors held in the static selectedItems list. initView builds
 * the adapter straight from that list, so it and, optionally, creatorCode must be set before this
 * activity opens. Tapping the right title text opens a data picker (request 300) that leaves out
 * the current entries. Its result is expanded, with departments turned into their employees and
 * codes turned into employees, and appended without duplicates. Swiping a row opens a single
 * delete item, which removes the entry from the shared list unless its code equals creatorCode.
 * Leaving by the back key or the back text sets result 301 with an empty intent, so the edits
 * exist only in the static list.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.DateUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.helper.EmployeeAvatarLoader;
import com.talnodex.visit.widget.swipelistview.MenuCreator;
import com.talnodex.visit.widget.swipelistview.SwipeMenu;
import com.talnodex.visit.widget.swipelistview.SwipeMenuItem;
import com.talnodex.visit.widget.swipelistview.SwipeMenuListView;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ScheduleOperExectorActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.OnSwipeListener, SwipeMenuListView.OnMenuItemClickListener {
    private static final String TAG = ScheduleOperExectorActivity.class.getSimpleName
            ();
    private TextView backView;
    private TextView titleText;
    private TextView rightText;
    /**
     * Shared and edited in place: the adapter holds this same list object, so adding or deleting
     * rows changes it directly. It must be non-null before a back press, a picker result or a
     * delete reaches this class; only updateCount checks for null.
     */
    public static List<MenuItem> selectedItems = null;
    /**
     * Code of the schedule creator. A row whose code equals it cannot be deleted from the swipe
     * menu. Null or empty turns that check off.
     */
    public static String creatorCode = null;

    private TextView countText;



    private SwipeMenuListView listView;
    private OperAdapter adapter;



    @Override
    public void initData() {
        updateCount();
    }

    /**
     * Builds the label from the gong_ string, the list size and "人"; with three executors it ends
     * in "3人". When the list is null the label is left unchanged.
     */
    private void updateCount() {
        if(selectedItems!=null){
            countText.setText(StringResources.getString(R.string.gong_)+selectedItems.size()+"人");
        }
    }

    @Override
    public void initView() {
        backView = (TextView)findViewById(R.id.top_left_text);
        titleText = (TextView)findViewById(R.id.top_activity_name);
        rightText = (TextView)findViewById(R.id.top_right_text);
        countText = (TextView)findViewById(R.id.tv_count);


        listView = (SwipeMenuListView)findViewById(R.id.rv_operlist);
        // Each row gets exactly one swipe item, so a tap on it always arrives in onMenuItemClick
        // as index 0, the delete case. Its 50 dp width is converted to pixels for the current
        // screen.
        listView.setMenuCreator(new MenuCreator() {


            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        SOSApplication.getAppContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DateUtil.dpToPx(SOSApplication.getAppContext(), 50.0F));
                // set item title
                deleteItem.setTitle(StringResources.getString(R.string.shanchu));
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }


        });
        listView.setOnSwipeListener(this);
        listView.setOnMenuItemClickListener(this);

        // The adapter wraps the static list itself rather than a copy, so later changes show up
        // after notifyDataSetChanged.
        adapter = new OperAdapter(selectedItems);
        listView.setAdapter(adapter);
        rightText.setText(StringResources.getString(R.string.tianjia));
        titleText.setText(StringResources.getString(R.string.zhixingren));
        bindListeners();
        // Runs last because updateCount needs countText, which is looked up above.
        initData();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of the back key triggers goBack, so holding the key does not
        // call it again on repeats. The event is still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            goBack();
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_executoroper;
    }



    private void goBack() {
        Logger.info(TAG, ">>>>>>>>>>>oper result size>>>>>" + selectedItems.size());
        // The result intent is empty; a caller can learn of the edits only through selectedItems.
        setResult(301, new Intent());
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int vid = view.getId();
        if (vid == R.id.top_left_text) {
            goBack();
        } else if (vid == R.id.top_right_text) {
            // The picker scope is the union of the contact and schedule function scopes.
            // setExceptItems keeps people who are already chosen out of the offer. Request code
            // 300 is matched in onActivityResult.
            List<DataScope> scopeList = new ArrayList<>();
            scopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));
            scopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE"));
            DataPickerBuilder builder = DataPickerBuilder.newBuilder().setTitle(StringResources.getString(R.string.tianjiazhixingren))
                    .setExceptItems(selectedItems)
                    .setNeedChooseOrgButton(true).setPickerStyle(0).setBizCode(33)
                    .setScopeList(scopeList);
            DataPickerLauncher.startPicker(this, 300, builder.build());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == RESULT_OK) {
            if (data != null) {
                // A picked entry may be a department or a person. Each code is first looked up as
                // a department, which is replaced by all its employees; otherwise it is looked up
                // as an employee by user code. Codes that match neither are dropped.
                ArrayList<MenuItem> selectedList = (ArrayList)data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                List<MenuItem> items = new ArrayList<>();
                if (selectedList != null) {
                    int size = selectedList.size();
                    for (int i = 0; i < size; i++) {
                        MenuItem menuItem = selectedList.get(i);
                        if (menuItem != null) {
                            Department department = DepartmentMenuManager.getDao().getDepartmentByCode(menuItem.getCode());
                            if (department == null) {
                                Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, menuItem.getCode());
                                if (employee != null) {
                                    items.add(DepartmentMenuManager.getInstance().toMenuItem(employee));
                                }
                            } else {
                                List<Employee> employees = DepartmentMenuManager.getDao().getEmployeesByDeptCode(department.getCode());
                                items.addAll(DepartmentMenuManager.getInstance().toMenuItems(employees));
                            }
                        }
                    }
                }
                // Duplicates are skipped by MenuItem equality via contains. Because each add
                // happens inside the loop, repeats within one pick are also caught: with A already
                // chosen, picking a department of A and B plus B alone adds only B, once.
                for (MenuItem item : items) {
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                }
                // selectedItems is the same list the adapter already holds; this call mainly
                // triggers the redraw.
                adapter.setItems(selectedItems);
                updateCount();
            }
        }
    }

    /**
     * Reads rows straight from whatever list it is given, with no copy, and positions map one to
     * one onto that list.
     */
    class OperAdapter extends BaseAdapter{
        List<MenuItem> items = new ArrayList<>();
        public OperAdapter(List<MenuItem> list){
            this.items = list;
        }

        public void setItems(List<MenuItem> list) {
            this.items = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuItem menuItem = (MenuItem) this.getItem(position);
            ViewHolder holder = null;
            // Rows are recycled through a ViewHolder kept in the view's tag. Every field below is
            // therefore reset on each bind, so a reused row does not keep the previous person's
            // data.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ScheduleOperExectorActivity.this).inflate(R.layout.scheduleexecutors_adapter,null);
                holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
                holder.headerView = (ImageView)convertView.findViewById(R.id.iv_header);
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
                holder.roleView = (TextView)convertView.findViewById(R.id.tv_role);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // The listener is replaced on every bind so that it opens the menu for this row's
            // current position, not the position the recycled view was first built for.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listView.openMenu(position);
                }
            });
            holder.nameView.setText(menuItem.getName());
            // The avatar and role come from a contact lookup by code. When no employee is found,
            // the avatar is cleared and the role shows "--".
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, menuItem.getCode());
            if(employee == null){
                holder.headerView.setImageDrawable(null);
                holder.roleView.setText("--");
            }else{
                EmployeeAvatarLoader.loadEmployeeAvatar(menuItem.getCode(),holder.headerView);
                holder.roleView.setText(employee.getRoleName());
            }

            return convertView;
        }

        class ViewHolder{
            public ImageView iconView;
            public ImageView headerView;
            public TextView nameView;
            public TextView roleView;
        }

    }

    @Override
    public void onSwipeStart(int position) {

    }

    @Override
    public void onSwipeEnd(int position) {

    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only swipe item, which is delete. The size check ignores positions beyond
        // the list.
        switch (index) {
            case 0:
                if(selectedItems.size()>position){
                    // Deleting the creator is refused with a toast and the list is left as is.
                    if(!TextUtils.isEmpty(creatorCode)){
                        MenuItem menuItem = selectedItems.get(position);
                        if(menuItem != null && creatorCode.equals(menuItem.getCode())){
                            ToastUtils.showShortToastFromApplication(this, StringResources.getString(R.string.bunengshanchuchuangjianzhe));
                            return false;
                        }
                    }
                    // Removes by position. With [A, B, C], position 1 removes B and the label then
                    // shows 2.
                    selectedItems.remove(position);
                    adapter.setItems(selectedItems);
                    updateCount();
                }
                break;
        }
        // Every path returns false.
        return false;
    }
}
