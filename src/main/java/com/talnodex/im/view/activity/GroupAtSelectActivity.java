/*
 * Lets the user choose which members of one group to mention and returns their ids and names to
 * the caller. initData reads the "group_id" extra. initViews loads that group's members from the
 * application's group map, resolves each IM account to an Employee through ContactManager, turns
 * each into a ContactItem with a sort letter and sorts the list for a ContactPickAdapter. A side
 * bar, a sticky letter header and a search box work over the list. A tap returns one member in
 * single mode; the right button first switches to multi mode and then returns the checked members;
 * the "all" row returns the id "all". Every one of these paths ends in finishWithSelection.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ContactItem;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.adapter.ContactPickAdapter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.ClearEditText;
import com.talnodex.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  class GroupAtSelectActivity extends BaseActivity implements View.OnClickListener, SectionIndexer {
    /**
     * Starts false in initData; once onClick sets it to true, nothing sets it back for this
     * screen.
     */
    private boolean multiMode;
    
    private ListView listView;
    private TextView leftButton, rightButton;
    private TextView titleView;
    private SortKeyComparator pinyinComparator;
    private ContactPickAdapter adapter;
    private ClearEditText searchEdit;
    private LinearLayout titleLayout;
    private TextView catalogText;
    private TextView noFriendsText;
    private TextView dialogText;
    private PinyinConverter pinyinUtil;
    private SideBar sideBar;
    private View selectAllContainer;
    
    private String groupId;
    
	@Override
	public void initData(final Bundle savedInstanceState) {
	    multiMode = false;
        // Key into the application's group map that loadMembers reads.
        groupId = getIntent().getStringExtra("group_id");
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
	}

    private InputMethodManager inputMethodManager;
    private List<ContactItem> members;
    
	@Override
	public void initViews() {
	    // Any exception while building the screen is logged under "testAt" and swallowed, leaving
	    // whatever views were set up before it.
	    try{
	    setContentView(R.layout.activity_group_at);
        findViewById(R.id.ll_sift_confirm).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.top_activity_name);
        leftButton = (TextView) findViewById(R.id.top_left_text);
        rightButton = (TextView) findViewById(R.id.top_right_text);

        titleView.setText(StringResources.getString(R.string.xuanzeyao_deren));
        // multiMode is false on the first build, so the right button starts as the duoxuan switch
        // rather than a confirm button.
        if (multiMode) {
            leftButton.setText(StringResources.getString(R.string.quxiao));
            rightButton.setText(StringResources.getString(R.string.queding));
        } else {
            leftButton.setText(StringResources.getString(R.string.quxiao));// cancel
            rightButton.setText(StringResources.getString(R.string.duoxuan));// select multiple
        }

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        catalogText = (TextView) findViewById(R.id.title_layout_catalog);
        noFriendsText = (TextView) findViewById(R.id.group_list_no_friends);

        selectAllContainer = findViewById(R.id.select_all_container);
        selectAllContainer.setOnClickListener(this);

        ImageView ivAvar = (ImageView) findViewById(R.id.avatar_of_friend);
        ivAvar.setImageResource(R.drawable.all);
        TextView tvName = (TextView) findViewById(R.id.name_of_friend);
        tvName.setText(StringResources.getString(R.string.all));

        pinyinUtil = PinyinConverter.getInstance();
        pinyinComparator = new SortKeyComparator();

        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The "↑" entry jumps to the first row. Any other entry is looked up by its first
                // character, and a letter with no rows (-1 from the adapter) leaves the list where
                // it is.
                if (s.equals("↑")) {
                    Log.i("IM", "scroll to top");
                    listView.setSelection(0);
                } else {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });

        listView = (ListView) findViewById(R.id.pick_friends);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multi mode this listener does nothing; the checked rows are read later from
                // members in onClick.
                if (!multiMode) {
                    ArrayList<String> idList = new ArrayList<>(1);
                    idList.add(((ContactItem) adapter.getItem(position)).getId());
                    ArrayList<String> nameList = new ArrayList<>(1);
                    nameList.add(((ContactItem) adapter.getItem(position)).getName());

                    finishWithSelection(idList, nameList);
                }
            }
        });

        // members stays the full list. Searches pass new filtered lists to the adapter, or members
        // itself for an empty query, while multi-mode confirmation always reads the selection from
        // this list.
        members = loadMembers(groupId);
        Collections.sort(members, pinyinComparator);
        adapter = new ContactPickAdapter(this, members);
        adapter.setListener(new ContactPickAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean hasSelection) {
                if (hasSelection) {
                    rightButton.setEnabled(true);
                } else {
                    rightButton.setEnabled(false);

                }
            }
        });
        adapter.setSelectable(multiMode);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new KeyboardHideTouchListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Section codes are character values from each row; nextSecPosition is the first
                // row of the next row's section, clamped to 0 when no row has it.
                int section = getSectionForPosition(firstVisibleItem);
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = getPositionForSection(+nextSection);
                // When the top row changes, the header returns to its normal position and is
                // relabelled with the first letter of the current section's first row.
                if (firstVisibleItem != lastFirstVisible) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    if (adapter.getCount() > 0) {
                        catalogText.setText(((ContactItem) adapter.getItem(getPositionForSection(section))).getSortLetter().substring(0, 1));
                    }
                }
                // If the row below the top one starts a new section, the header is pushed up by
                // how far the top row's bottom edge sits above the header height. For example, a
                // header 40 px tall and a top row bottom at 25 px give topMargin -15, so the next
                // section's row appears to shove the header out.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            lp.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(lp);
                        } else {
                            // Resets only when the margin had moved, which avoids a layout request
                            // on every scroll event.
                            if (lp.topMargin != 0) {
                                lp.topMargin = 0;
                                titleLayout.setLayoutParams(lp);
                            }
                        }
                    }
                }
                // lastFirstVisible starts at -1, so the first scroll callback always sets the
                // header text.
                lastFirstVisible = firstVisibleItem;
            }
        });

        searchEdit = (ClearEditText) findViewById(R.id.search_group_name);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Runs on every keystroke and filters again from the full members list each time.
            	filterMembers(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
	    }catch (Exception ex){
	        Logger.log("testAt", "select at members initview exception: " + Log.getStackTraceString(ex));
	    }
	}
    
	private ContactItem toMemberItem(Employee employee){
        // The first letter is computed only when it is missing, and is then stored on the Employee
        // itself, so later calls reuse it.
        if (TextUtils.isEmpty(employee.getFirstLetter())) {
            String name = employee.getPinyin();
            if (CollectionUtils.isEmpty(employee.getPinyin())) {
                name = pinyinUtil.toPinyin(employee.getName());
            }
            if(!TextUtils.isEmpty(name)){
                // Only the first character counts: pinyin "zhang" gives "Z", while a name whose
                // pinyin starts with a digit or other symbol, or is empty, gets "#".
                String pinyin = name.substring(0, 1).toUpperCase();
                if (pinyin.matches("[A-Z]")) {
                    employee.setFirstLetter(pinyin.toUpperCase());
                } else {
                    employee.setFirstLetter("#");
                }
            }else{
                employee.setFirstLetter("#");
            }
        }
        ContactItem item = new ContactItem();
        item.setId(employee.getLoginId());
        item.setDesc(employee.getDesc());
        item.setNamePy(employee.getNamePy());
        item.setIcon(employee.getIcon());
        item.setName(employee.getName());
        item.setPhone(employee.getPhone());
        // The adapter and side bar see only a one-character sort letter, even if the stored first
        // letter is longer.
        item.setSortLetter(employee.getFirstLetter().substring(0, 1));
        item.setType(0);
        return item;
	}
	
    private void filterMembers(String searchText) {
        List<ContactItem> filterDataList = new ArrayList<>();
        // An empty query reuses members itself rather than a copy, so the sort below reorders the
        // full list in place.
        if (TextUtils.isEmpty(searchText)) {
            filterDataList = members;
            noFriendsText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            // The query is lowercased. It is matched against the raw name as a substring, and
            // against the stored name pinyin, the converted full pinyin and the initials as a
            // prefix; a member matching any one of these is kept.
            final String filterString = searchText.toLowerCase();
            filterDataList.clear();
            for (ContactItem member : members) {
                String name = member.getName();
                if (name.contains(filterString) || (CollectionUtils.isNotEmpty(member.getNamePy()) && member.getNamePy().startsWith(filterString))
                        || pinyinUtil.toPinyin(name).startsWith(filterString)
                        || pinyinUtil.toInitials(name).startsWith(filterString)) {
                    filterDataList.add(member);
                }
            }
        }

        // sort
        Collections.sort(filterDataList, pinyinComparator);

        adapter.setContacts(filterDataList);
        // With no matches, both the list and the sticky header are hidden and the empty-state text
        // is shown; any match restores them.
        if (filterDataList.size() == 0) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            noFriendsText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            noFriendsText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Hides the soft keyboard when the user drags mainly vertically over the list, and always
     * returns false so the list still scrolls and receives clicks.
     */
    private class KeyboardHideTouchListener implements View.OnTouchListener {
        float lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            float x = event.getX();
            float y = event.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    lastX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // just to hide soft-keyboard when the user makes an
                    // obvious vertical scroll
                    float dy = Math.abs(y - lastY);
                    // Deltas are measured between consecutive events, not from the first touch.
                    // Moving from (100, 200) to (101, 210) gives dx 1 and dy 10, which hides the
                    // keyboard, while a 3 px sideways drift does not.
                    float dx = Math.abs(x - lastX);
                    lastY = y;
                    lastX = x;
                    if (dx < 2 && dy > 2) {
                        try {
                            if (inputMethodManager.isActive()) {
                                View v2 = getCurrentFocus();
                                if (v2 != null) {
                                    inputMethodManager.hideSoftInputFromWindow(v2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    v2.clearFocus();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return false;
        }
    }

    private int lastFirstVisible = -1;

    @Override
    public Object[] getSections() {
        // No section labels are provided; this screen uses only the position and section mapping
        // below.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        try{
        // Sections are character values from each row's getFirstChar; an empty adapter, or any
        // exception during the lookup, yields '\0'.
        return adapter.getCount() > 0 ? ((ContactItem) adapter.getItem(position)).getFirstChar() : '\0';
        }catch (Exception ex){
            Logger.log("testAt", "getSectionForPosition exception: " + position + Log.getStackTraceString(ex));
        }
        return '\0';
    }
    
	@Override
    public int getPositionForSection(int section) {
        // The adapter answers -1 when no row has the letter; this screen falls back to row 0.
        return Math.max(0, adapter.getPositionForSection(section));
    }
    
    /**
     * idList and nameList are parallel, index by index; the caller reads them from the "idList"
     * and "nameList" extras with RESULT_OK.
     */
    private void finishWithSelection(ArrayList<String> idList, ArrayList<String> nameList) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("nameList", nameList);
        setResult(RESULT_OK, intent);
        finish();
    }

	@Override
	public void onClick(final View v) {
	    Logger.log("testAt", "onclick: " + v);
	    final int id = v.getId();
        if(id == R.id.top_left_text){
            // Cancelling finishes without setResult, so the caller gets RESULT_CANCELED.
            finish();
        }else if(id == R.id.top_right_text){
            if (multiMode) {
                // The selection is read from the full members list in its current order, not from
                // the filtered rows.
                ArrayList<String> idList = new ArrayList<>();
                ArrayList<String> nameList = new ArrayList<>();
                for (ContactItem member : members) {
                    if (member.isSelected()) {
                        idList.add(member.getId());
                        nameList.add(member.getName());
                    }
                }
                finishWithSelection(idList, nameList);
            } else {
                Logger.log("testAt", "switch to multi at mode");
                // The first press only switches modes: rows become checkable, and the button turns
                // into the confirm label and stays disabled until the adapter reports a selection.
                adapter.setSelectable(true);
                multiMode = true;
                adapter.notifyDataSetChanged();
                rightButton.setText(StringResources.getString(R.string.queding));
                rightButton.setEnabled(false);
            }
        }else if(id == R.id.select_all_container){
            selectAll();
        }
	}

    private void selectAll() {
        ArrayList<String> idList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        // The literal "all" stands for the whole group in place of a member id.
        idList.add("all");
        nameList.add(StringResources.getString(R.string.all));
        finishWithSelection(idList, nameList);
    }

    private List<ContactItem> loadMembers(String groupId){
        List<ContactItem> result = new ArrayList<>();
        // Looks up the group by id in the application-wide map; the order of its member list sets
        // the order of the result before sorting.
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        List<IMGroup.Member> members = group.getMemberList();
        String [] ids = null;
        if(members != null && members.size() > 0){
            ids = new String[members.size()];
            for(int i = 0; i < members.size(); i++){
                // Each member is identified by its IM account, which is then used as a login id
                // for the employee lookup.
                ids[i] = members.get(i).getImAccount();
            }
        }
        if(ids != null){
            for(String id : ids){
                Employee userInfo = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, id, groupId);
                // Accounts with no matching Employee are dropped, so the list can be shorter than
                // the group.
                if(userInfo != null){
                    result.add(toMemberItem(userInfo));
                }
            }
        }
        return result;
    }
}
