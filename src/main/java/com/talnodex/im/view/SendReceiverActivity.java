/*
 * Lets the user pick employees and chat groups as recipients and returns their ids to the caller.
 * Pre-selected ids arrive as comma-separated intent extras and are resolved into parallel id and
 * name lists. The contact list shows groups sorted pinned-first, then by latest activity.
 * Employees are bucketed by the first pinyin letter of their name, with a '#' bucket for the rest.
 * Picks from the FriendAdapter update a per-type id list plus the shared lists shown in the
 * selected strip. Search refills the adapter by pinyin substring, and confirm returns comma-joined
 * ids.
 */
package com.talnodex.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.fragment.ListDividerDecoration;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.view.adapter.FriendAdapter;
import com.talnodex.im.view.adapter.SelectedAdapter;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.ClearEditText;
import com.talnodex.widget.SideBar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 发送对象选择页(支持群发，多人)
 */
public class SendReceiverActivity extends UserTrackActivity implements View.OnClickListener {


    private SideBar sideBar;

    private RecyclerView friendList;
    private LinearLayoutManager friendLayoutManager;
    private FriendAdapter friendAdapter;
    private SelectedAdapter selectedAdapter;
    private LinearLayoutManager selectedLayoutManager;
    private RecyclerView selectedList;
    private TextView hintView;
    private Button confirmButton;

    private String employeeKey = "xzry";

    private PinyinConverter pinyinHelper;
    private SortKeyComparator employeeComparator;
    private InputMethodManager inputMethodManager;

    private TextView catalogTitle;

    private TextView emptyView;
    /**
     * Names shown in the horizontal selected strip, in the order picked; its size sets the confirm
     * button's count and enabled state.
     */
    private List<String> selectedNames = new ArrayList<String>();
    //注意：selectedIds 与 selectedNames 按索引一一对应
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Picked group ids and employee ids, kept apart so confirmSelection can return them as
     * separate extras; each id is also held in selectedIds.
     */
    private List<String> selectedGroupIds = new ArrayList<>();
    private List<String> selectedEmployeeIds = new ArrayList<String>();
    //已经被选择的ID
    private String selectedMembersArg;
    /**
     * Raw comma-separated ids read from the intent; they are parsed only in loadArguments.
     */
    private String selectedGroupsArg;
    /**
     * 字母 -> 该字母开头的所有员工
     */
    private android.support.v4.util.ArrayMap<String, List<Employee>> lettersToEmployees = new android.support.v4.util.ArrayMap<String, List<Employee>>();
    /**
     * Every cached group, sorted in place by sortContacts and reused as the full list whenever the
     * search is empty.
     */
    private List<IMGroup> allGroups = new ArrayList<>();
    /**
     * Letters A to Z that have at least one employee; the TreeSet iterates them alphabetically,
     * and '#' is never added here but handled after the letters.
     */
    private TreeSet<String> sectionLetters = new TreeSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadArguments must fill the selection lists before setupLists hands them to the
        // adapters, and initViews must find the views before setupLists and bindListeners use
        // them.
        super.onCreate(savedInstanceState);

        // 4、加载数据源
        loadArguments();
        // 1、绑定视图元素
        initViews();
        // 2、对元素设置Adapter和Layout，然后设置其他内容
        setupLists();
        // 3、绑定事件
        bindListeners();
    }

    /**
     * Reads the pre-selected recipients. Employee ids are looked up as login ids but stored by IM
     * login id. Ids that resolve to no employee are dropped from both lists, so selectedIds and
     * selectedNames stay index-aligned; e.g. members "a,b" where only a exists add one entry.
     */
    public void loadArguments() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        pinyinHelper = PinyinConverter.getInstance();
        employeeComparator = new SortKeyComparator();

        final Intent intent = getIntent();

        if (intent != null) {
            selectedMembersArg = getIntent().getStringExtra("intent_selected_members");
            selectedGroupsArg = intent.getStringExtra("intent_selected_groups");

            if (!TextUtils.isEmpty(selectedMembersArg)) {
                String[] split = selectedMembersArg.split(",");
                for (String aSplit : split) {
                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, aSplit);
                    if (employee != null) {
                        selectedIds.add(employee.getImLoginId());
                        selectedEmployeeIds.add(employee.getImLoginId());
                        selectedNames.add(employee.getName());
                    }
                }
            }

            // Groups are appended after members, so pre-selected members come first in
            // selectedIds. A group id is kept only when the cached group map holds it, and a null
            // map skips groups altogether.
            if (!TextUtils.isEmpty(selectedGroupsArg)) {
                String[] split = selectedGroupsArg.split(",");
                Map<String, IMGroup> groupMap = SOSApplication.getInstance().getGroupMap();

                if (groupMap != null) {
                    for (String groupId : split) {
                        IMGroup imGroup = groupMap.get(groupId);
                        if (imGroup != null) {
                            selectedIds.add(groupId);
                            selectedGroupIds.add(groupId);
                            selectedNames.add(imGroup.getName());
                        }
                    }
                }

            }
        }
    }

    /**
     * Inflates the layout, sets the title bar with cancel on the left and the right button hidden,
     * and finds the list, side bar, search box and selection views used later.
     */
    public void initViews() {
        setContentView(R.layout.activity_send_receiver_choose);

        //标题栏内容
        catalogTitle = (TextView) findViewById(R.id.title_layout_catalog);

        TextView titleView = (TextView) findViewById(R.id.top_activity_name);
        TextView leftView = (TextView) findViewById(R.id.top_left_text);

        titleView.setText(StringResources.getString(R.string.fasongji));
        leftView.setText(StringResources.getString(R.string.quxiao));
        leftView.setOnClickListener(this);
        // Removes every compound drawable so only the cancel text shows.
        leftView.setCompoundDrawables(null, null, null, null);
        findViewById(R.id.top_right_text).setVisibility(View.INVISIBLE);

        emptyView = (TextView) findViewById(R.id.group_list_no_friends);

        //内容主体部分
        TextView dialogView = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialogView);
        friendList = (RecyclerView) findViewById(R.id.pick_friends);
        ClearEditText editText = (ClearEditText) findViewById(R.id.search_group_name);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Every text change, including clearing the box, rebuilds the list through
                // onSearchChanged.
                String str = s.toString();
                SendReceiverActivity.this.onSearchChanged(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        //选择的部分
        hintView = (TextView) findViewById(R.id.tv_hint);
        selectedList = (RecyclerView) findViewById(R.id.rv_choosed);
        confirmButton = (Button) findViewById(R.id.btn_sift_confirm);
    }

    /**
     * Builds both lists. The selected adapter gets selectedNames and the friend adapter gets
     * selectedIds, the same lists that addSelection and removeSelection later change.
     */
    private void setupLists() {
        catalogTitle.setText(StringResources.getString(R.string.qun));
        confirmButton.setOnClickListener(this);
        // Kept disabled here; refreshConfirmButton at the end enables it if the arguments
        // pre-selected anyone.
        confirmButton.setEnabled(false);
        // 设置选择有的Adapter
        selectedAdapter = new SelectedAdapter(this, selectedNames);
        // 设置选择有的Layout
        selectedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedList.setLayoutManager(selectedLayoutManager);
        selectedList.setAdapter(selectedAdapter);

        //设置没有选择的Adapter
        friendAdapter = new FriendAdapter(this, selectedIds);

        // Groups and letter buckets must be filled before sortContacts sorts them and sets them on
        // the adapter.
        loadGroupsFromCache();
        groupEmployeesByInitial();
        sortContacts();

        //为了加强性能
        friendList.setHasFixedSize(true);

        //设置没有选择的Layout
        friendLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        friendList.addItemDecoration(new ListDividerDecoration(this));
        friendList.setLayoutManager(friendLayoutManager);
        //填充联系人数据
        friendAdapter.refresh();

        friendList.setAdapter(friendAdapter);

        // Runs after the adapter is attached, so the empty view reflects the initial data.
        updateEmptyState();
        refreshConfirmButton();
    }

    private void bindListeners() {
        //侧边字母栏监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The arrow entry jumps to the very first row. Any other letter scrolls to that
                // section's row, and a null position leaves the list where it is.
                if (s.equals("↑")) {
                    //定位到开头第一个位置
                    friendLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    Integer pos = friendAdapter.findSectionPosition(s);
                    if (pos != null) {
                        friendLayoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                }
            }
        });

        // 已经选择头像监听
        selectedAdapter.setOnItemClickListener(new SelectedAdapter.OnItemClickListener() {
            // Relies on selectedIds and selectedNames sharing indexes, since the strip shows names
            // but the lookup needs the id at the same position.
            @Override
            public void onItemClick(int position) {
                // 已经选择的ID
                String key = selectedIds.get(position);
                // 查到的
                int itemPosition = findItemPosition(key);

                // -1 means the id is not in the current, possibly filtered, list, so nothing
                // scrolls; the offset places the row just below the pinned section title.
                if (itemPosition >= 0) {
                    // 未选的列表滚动到头像目标
                    friendLayoutManager.scrollToPositionWithOffset(itemPosition, catalogTitle.getHeight());
                }
            }
        });

        // 滚动的时候，输入框失去焦点
        friendList.setOnTouchListener(new KeyboardDismissTouchListener());
        // 监听选择的按钮事件
        friendAdapter.setOnSelectionChangedListener(new FriendAdapter.OnSelectionChangedListener() {
            // Each callback updates its type-specific id list first, then the shared id and name
            // lists through addSelection or removeSelection.
            @Override
            public void onGroupSelected(String id, String name) {
                selectedGroupIds.add(id);
                addSelection(id, name);
            }

            @Override
            public void onGroupUnselected(String id, String name) {
                // List.remove(Object) drops the first equal id string.
                selectedGroupIds.remove(id);
                removeSelection(id, name);
            }

            @Override
            public void onEmployeeSelected(String id, String name) {
                selectedEmployeeIds.add(id);
                addSelection(id, name);
            }

            @Override
            public void onEmployeeUnselected(String id, String name) {
                selectedEmployeeIds.remove(id);
                removeSelection(id, name);
            }
        });

        // 固定标题栏
        friendList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (catalogTitle.getVisibility() != View.VISIBLE) {
                    catalogTitle.setVisibility(View.VISIBLE);
                }
                // NO_POSITION (-1), or a row whose view is not laid out yet, is skipped and the
                // previous title is kept.
                int position = friendLayoutManager.findFirstVisibleItemPosition();
                //而且第一个可见的View 将会已经被创建了
                if (-1 != position && friendLayoutManager.findViewByPosition(position) != null) {
                    catalogTitle.setText(friendAdapter.getSectionTitle(position));
                }
            }
        });
    }

    /**
     * 添加到已经选择的集合
     *
     * @param id
     * @param name
     */
    private void addSelection(String id, String name) {
        // Appends to both shared lists at the same index to keep them aligned, then scrolls the
        // strip to the new last chip.
        selectedIds.add(id);
        selectedNames.add(name);
        refreshConfirmButton();

        //通知更新
        selectedAdapter.refresh();
        selectedLayoutManager.scrollToPositionWithOffset(selectedNames.size() - 1, 0);
    }

    /**
     * 从集合中删除
     *
     * @param id
     * @param name
     */
    private void removeSelection(String id, String name) {
        // Removes the first occurrence of the id, and the same index from names; an unknown id
        // changes nothing. The strip then scrolls to the chip before the removed one, e.g.
        // removing index 3 scrolls to 2, or to 0 when the first was removed.
        int index = selectedIds.indexOf(id);
        if (index >= 0) {
            selectedIds.remove(index);
            selectedNames.remove(index);
            refreshConfirmButton();

            selectedAdapter.refresh();
            if (index == 0) {
                selectedLayoutManager.scrollToPositionWithOffset(index, 0);
            } else {
                selectedLayoutManager.scrollToPositionWithOffset(index - 1, 0);
            }
        }
    }

    /**
     * Linear scan over the adapter rows: rows of view type 2 are cast to Employee and matched by
     * IM login id, rows of type 1 are cast to IMGroup and matched by group id, and other rows are
     * skipped. Returns the first match, or -1.
     */
    private int findItemPosition(String id) {
        final List<Object> items = friendAdapter.getItems();
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            //员工
            if (2 == friendAdapter.getItemViewType(i)) {
                // 员工ID元素与要查找的ID相等，获得索引
                if (id.equals(((Employee) items.get(i)).getImLoginId())) {
                    return i;
                }
            } else if (1 == friendAdapter.getItemViewType(i)) {
                // 群的ID可能和员工ID匹配，存在歧义
                if (id.equals(((IMGroup) items.get(i)).getImGroupId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 按照拼音分类员工
     */
    private void groupEmployeesByInitial() {
        // Builds the letter buckets from all employees, leaving out the signed-in user, matched by
        // IM login id.
        final String myImLoginId = UserInfo.getUserInfo().getImLoginId();
        for (Employee employee : ContactManager.checkUserChanged().getAllEmployees()) {
            //过滤到自己
            if (employee.getImLoginId().equals(myImLoginId)) {
                continue;
            }

            // Names that are blank after trimming go straight to '#'. Otherwise the first pinyin
            // character, upper-cased, picks the bucket; e.g. pinyin "zhang san" gives Z, while a
            // digit or symbol fails [A-Z] and goes to '#'.
            if (!TextUtils.isEmpty(employee.getName().trim())) {
                final String first = pinyinHelper.toPinyin(employee.getName()).trim().substring(0, 1).toUpperCase();
                // 如果是26个字母
                if (first.matches("[A-Z]")) {
                    sectionLetters.add(first);
                    //拼音开头 -》 该字母开头的所有的员工
                    List<Employee> employees = lettersToEmployees.get(first);
                    if (employees == null) {
                        employees = new ArrayList<Employee>();
                        lettersToEmployees.put(first, employees);
                    }
                    employees.add(employee);
                } else {
                    //所有的非字母人员的集合的放在"#"字典下
                    List<Employee> employees = lettersToEmployees.get("#");
                    if (employees == null) {
                        employees = new ArrayList<Employee>();
                        lettersToEmployees.put("#", employees);
                    }
                    employees.add(employee);
                }
            } else {
                List<Employee> employees = lettersToEmployees.get("#");
                if (employees == null) {
                    employees = new ArrayList<Employee>();
                    lettersToEmployees.put("#", employees);
                }
                employees.add(employee);
            }

        }
    }

    /**
     * 从缓存中加载群
     */
    private void loadGroupsFromCache() {
        // Copies the group map values once; their display order comes from sortContacts, not from
        // the map.
        Map<String, IMGroup> groups = SOSApplication.getInstance().getGroupMap();
        allGroups.addAll(groups.values());
    }

    /**
     * 按搜索关键字重新填充列表
     */
    private void onSearchChanged(String keyword) {
        // Clears and refills the adapter for the keyword, then reattaches it and updates the empty
        // view.
        friendAdapter.clear();
        filterByKeyword(keyword);
        friendAdapter.refresh();
        friendList.setAdapter(friendAdapter);
        updateEmptyState();
    }

    /**
     * 群和人员都被清空时展示空状态的图标
     */
    private void updateEmptyState() {
        if (friendAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 获得拼音开头的员工和所有的群按照拼音过滤掉
     */
    private void filterByKeyword(String filtered) {
        // The keyword is converted to pinyin and matched as a substring against the pinyin of each
        // group and employee name, so both typed characters and typed pinyin match. Results keep
        // the order that sortContacts gave the source lists.
        if (!TextUtils.isEmpty(filtered)) {
            String srcPinyin = pinyinHelper.toPinyin(filtered).trim();

            List<IMGroup> filterGroups = new ArrayList<>();
            for (IMGroup group : allGroups) {
                String title = pinyinHelper.toPinyin(group.getName()).trim();
                if (!TextUtils.isEmpty(title) && title.contains(srcPinyin)) {
                    filterGroups.add(group);
                }
            }
            friendAdapter.setGroups(filterGroups);

            List<Employee> filterEmployees = new ArrayList<>();
            //基于字母的循环的列表
            for (String sectionLetter : sectionLetters) {
                //基于人的循环的列表
                filterEmployees.clear();
                List<Employee> employees = lettersToEmployees.get(sectionLetter);
                for (Employee employee : employees) {
                    String pinyin = pinyinHelper.toPinyin(employee.getName()).trim();
                    if (!TextUtils.isEmpty(pinyin) && pinyin.contains(srcPinyin)) {
                        filterEmployees.add(employee);
                    }
                }
                // Every letter is set, even one with no matches, which gets an empty list.
                friendAdapter.setEmployeesForLetter(filterEmployees, sectionLetter);
            }

            // 非字母开头的员工
            final List<Employee> unknownLetters = lettersToEmployees.get("#");
            // The '#' bucket is set only when it exists and is non-empty.
            if (unknownLetters != null && !unknownLetters.isEmpty()) {
                filterEmployees.clear();
                // 把相关的分组并加入到新的列表中
                for (Employee employee : unknownLetters) {
                    String pinyin = pinyinHelper.toPinyin(employee.getName()).trim();
                    if (!TextUtils.isEmpty(pinyin) && pinyin.contains(srcPinyin)) {
                        filterEmployees.add(employee);
                    }
                }
                friendAdapter.setEmployeesForLetter(filterEmployees, "#");
            }
        } else {
            // An empty keyword restores all groups and all buckets unfiltered.
            friendAdapter.setGroups(allGroups);

            //加载所有字母下的员工
            for (String sectionLetter : sectionLetters) {
                friendAdapter.setEmployeesForLetter(lettersToEmployees.get(sectionLetter), sectionLetter);
            }
            // 加载非字母开头的员工
            final List<Employee> unknownLetters = lettersToEmployees.get("#");
            if (unknownLetters != null && !unknownLetters.isEmpty()) {
                friendAdapter.setEmployeesForLetter(unknownLetters, "#");
            }
        }
    }

    /**
     * Sorts groups with GroupSortComparator and each bucket with SortKeyComparator, then sets them
     * on the adapter. The sort is in place, so filtered lists later built from these buckets keep
     * the same order.
     */
    private void sortContacts() {
        //群排序
        Collections.sort(allGroups, new GroupSortComparator());
        friendAdapter.setGroups(allGroups);

        //员工排序
        for (String sectionLetter : sectionLetters) {
            List<Employee> employees = lettersToEmployees.get(sectionLetter);
            Collections.sort(employees, employeeComparator);
            friendAdapter.setEmployeesForLetter(employees, sectionLetter);
        }

        final List<Employee> unknownLetters = lettersToEmployees.get("#");
        if (unknownLetters != null && !unknownLetters.isEmpty()) {
            Collections.sort(unknownLetters, employeeComparator);
            friendAdapter.setEmployeesForLetter(unknownLetters, "#");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the GrowingIO VdsAgent hook before acting on it.
        VdsAgent.onClick(this, v);
        int i = v.getId();
        // Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
        if (i == R.id.top_left_text) {
            finish();
        } else if (i == R.id.btn_sift_confirm) {
            confirmSelection();
        }
    }

    /**
     * 确定选择后,把选择的数据返回到相关的页面
     */
    private void confirmSelection() {
        // Each extra is added only when its list is non-empty, so the caller sees a missing extra
        // rather than an empty value; the result code is RESULT_OK either way.
        Intent intent = new Intent();
        if (!CollectionUtils.isEmpty(selectedEmployeeIds)) {
            intent.putExtra("response_selected_members", joinWithComma(selectedEmployeeIds));
        }

        if (!CollectionUtils.isEmpty(selectedGroupIds)) {
            intent.putExtra("response_selected_groups", joinWithComma(selectedGroupIds));
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Joins ids with commas and strips the trailing one, e.g. ["a","b"] gives "a,b"; an empty list
     * returns an empty string.
     */
    private String joinWithComma(List<String> selectedEmployeeIds) {
        String str = "";

        if (CollectionUtils.isEmpty(selectedEmployeeIds)) {
            return str;
        }

        StringBuilder sb = new StringBuilder();
        for (String id : selectedEmployeeIds) {
            sb.append(id).append(",");
        }
        str = sb.toString();

        return str.substring(0, str.length() - 1);
    }

    /**
     * Enables confirm and hides the hint only while something is selected; the label always
     * carries the selected count, e.g. 3.
     */
    private void refreshConfirmButton() {
        if (selectedNames.isEmpty()) {
            confirmButton.setEnabled(false);
            hintView.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setEnabled(true);
            hintView.setVisibility(View.GONE);
        }
        confirmButton.setText(String.format(StringResources.getString(R.string.queding__d_), selectedNames.size()));
    }

    /**
     * Hides the soft keyboard and clears focus when the finger drags vertically over the list.
     */
    private class KeyboardDismissTouchListener implements View.OnTouchListener {

        /**
         * Last touch position, updated on every move, so each delta compares two consecutive
         * events.
         */
        float yLast = 0;
        float xLast = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    yLast = event.getY();
                    xLast = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    float x = event.getX();
                    float yDif = Math.abs(y - yLast);
                    float xDif = Math.abs(x - xLast);

                    yLast = y;
                    xLast = x;

                    // 手指左右滑动的时候不管
                    if (xDif < 2 && yDif > 2) {
                        // Any exception from the keyboard calls is caught and printed, so the
                        // touch still goes on.
                        try {
                            if (inputMethodManager.isActive()) {
                                View currentFocus = getCurrentFocus();
                                if (currentFocus != null) {
                                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    currentFocus.clearFocus();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning false leaves the event to the RecyclerView, so scrolling still works.
            return false;
        }
    }

    /**
     * Raw Comparator that casts to IMGroup, so the list must hold only groups. Pinned groups come
     * first, then the rest by latest activity, newest first.
     */
    private static class GroupSortComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareGroups((IMGroup) o1, (IMGroup) o2);
        }

        public int compareGroups(IMGroup o1, IMGroup o2) {
            //小于0在前，0次之，大于0最后
            // -1 > 0 > 1
            // 1、这个经过了置顶的排序
            if (o1.getGroupSettings().isTop() && !o2.getGroupSettings().isTop()) {
                return -1;
            } else if (!o1.getGroupSettings().isTop() && o2.getGroupSettings().isTop()) {
                return 1;
            } else {
                // 2、按置顶时间、最后消息时间、创建时间中最迟的排序
                // 时间最迟的 > 时间最早的 > 0
                long ltime1 = o1.getGroupSettings().getTopUpdateon();
                long ctime1 = o1.getCreateon();

                long ltime2 = o2.getGroupSettings().getTopUpdateon();
                long ctime2 = o2.getCreateon();

                // Groups with no local conversation sort after those with one, and two such groups
                // compare equal whatever their times.
                EMConversation conversation1 = EMClient.getInstance().chatManager().getConversation(o1.getImGroupId(), EMConversation.EMConversationType.GroupChat);
                EMConversation conversation2 = EMClient.getInstance().chatManager().getConversation(o2.getImGroupId(), EMConversation.EMConversationType.GroupChat);

                if (conversation1 == null && conversation2 == null) {
                    return 0;
                }
                if (conversation1 == null) {
                    return 1;
                }

                if (conversation2 == null) {
                    return -1;
                }

                EMMessage emMessage1 = conversation1.getLastMessage();
                EMMessage emMessage2 = conversation2.getLastMessage();

                long receiveTime1 = emMessage1 == null ? 0L : emMessage1.getMsgTime();
                long receiveTime2 = emMessage2 == null ? 0L : emMessage2.getMsgTime();

                // Activity time is the latest of pin update time, last message time (0 when there
                // is no message) and creation time; e.g. 100, 500 and 50 give 500, which sorts
                // before a group at 300 by returning -1.
                long mTime1 = Math.max(Math.max(ltime1, receiveTime1), ctime1);
                long mTime2 = Math.max(Math.max(ltime2, receiveTime2), ctime2);

                if (mTime1 == mTime2) {
                    return 0;
                } else {
                    return mTime1 < mTime2 ? 1 : -1;
                }
            }
        }
    }
}
