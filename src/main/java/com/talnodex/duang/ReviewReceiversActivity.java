/*
 * Lets the user review a list of receivers, tick or untick them, and either pass the ticked ones
 * on to DuangSendActivity or open a data picker to add more. Lists move between screens through
 * the public static fields: callers fill selectedReceivers or candidateReceivers before starting
 * this screen, and the take methods read and clear them. The intent's PARAM_TYPE picks the mode:
 * 4657 from start() treats the incoming selectedReceivers as all ticked, and 4658 from
 * startViewMode() reads candidateReceivers with their ticks as they are. Every tick change ends in
 * updateCount, which recomputes the member total shown on the confirm button.
 */
package com.talnodex.duang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.duang.adapter.SelectedReceiversAdapter;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.ClearEditText;
import com.talnodex.widget.SideBar;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class ReviewReceiversActivity extends UserTrackActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener, SelectedReceiversAdapter.OnReceiverToggleListener {
    /**
     * Source list for every mode other than 4657; initData reads it directly, and
     * takeCandidateReceivers hands it back and clears it.
     */
    public static List<MenuItem> candidateReceivers;
    /**
     * Shared hand-off list: it is the incoming list in mode 4657, and it is overwritten with the
     * ticked items before the picker opens or the send screen starts.
     */
    public static List<MenuItem> selectedReceivers;
    private ListView receiverListView;
    private RelativeLayout allClickLayout;
    private View catalogView;
    private CheckBox allSelectCheckBox;
    private RelativeLayout searchLayout;
    private ClearEditText searchEditText;
    private SelectedReceiversAdapter adapter;
    private int paramType;
    private int totalCount;
    private boolean isIngaoguanModel = false;
    private SideBar sideBar;
    private TextView tv_center;
    private TextView topLeftBtn;
    private TextView topRightBtn;
    private RelativeLayout selectEmpLayout;
    private List<MenuItem> searchResults = new ArrayList<>();
    private PinyinConverter pinyinUtils;
    private SortKeyComparator comparator;
    private List<MenuItem> receivers;

    /**
     * Returns the pending list and nulls the field, so a later reader does not get the same list a
     * second time; the result is null if nothing was stored.
     */
    public static List<MenuItem> takeSelectedReceivers() {
        List<MenuItem> result = selectedReceivers;
        selectedReceivers = null;
        return result;
    }

    public static List<MenuItem> takeCandidateReceivers() {
        List<MenuItem> result = candidateReceivers;
        candidateReceivers = null;
        return result;
    }

    /**
     * Opens in mode 4657, where initData iterates selectedReceivers directly, so the caller must
     * fill that field first.
     */
    public static void start(Activity activity, boolean isIngaoguanModel) {
        Intent intent = new Intent(activity, ReviewReceiversActivity.class);
        intent.putExtra("PARAM_TYPE", 4657);
        intent.putExtra("isIngaoguanModel", isIngaoguanModel);
        activity.startActivity(intent);
    }

    /**
     * Opens in mode 4658, which reads candidateReceivers, keeps each item's existing tick and
     * shows the search box.
     */
    public static void startViewMode(Activity activity, boolean isIngaoguanModel) {
        Intent intent = new Intent(activity, ReviewReceiversActivity.class);
        intent.putExtra("PARAM_TYPE", 4658);
        intent.putExtra("isIngaoguanModel", isIngaoguanModel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_receivers);
        // The order matters: initData needs paramType from parseIntent and the views from
        // initViews, and the listeners use receivers and adapter, which initData sets.
        parseIntent();
        initViews();
        initData();
        initListeners();
    }

    private void parseIntent() {
        // A missing extra falls back to 4657, the same mode start() uses.
        paramType = getIntent().getIntExtra("PARAM_TYPE", 4657);
        isIngaoguanModel = getIntent().getBooleanExtra("isIngaoguanModel", false);
    }

    private void initViews() {
        pinyinUtils = PinyinConverter.getInstance();
        comparator = new SortKeyComparator();

        topLeftBtn = (TextView) findViewById(R.id.top_left_imgBtn);
        topRightBtn = (TextView) findViewById(R.id.top_right);
        selectEmpLayout = (RelativeLayout) findViewById(R.id.rl_select_emp);
        receiverListView = (ListView) findViewById(R.id.lv_selected_receivers);
        // The header holding the select-all row and catalog is inflated without a parent and added
        // as a list header, so list positions are shifted by the header count.
        View headerView = getLayoutInflater().inflate(R.layout.header_selected_receivers, null);
        catalogView = headerView.findViewById(R.id.catalog);
        allClickLayout = (RelativeLayout) headerView.findViewById(R.id.rl_all_click);
        allSelectCheckBox = (CheckBox) headerView.findViewById(R.id.cb_all_select);
        receiverListView.addHeaderView(headerView);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tv_center = (TextView) findViewById(R.id.tv_center);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
    }


    private void initListeners() {
        sideBar.setTextView(tv_center);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String firstLetter) {
                // "↑" scrolls to position 0, which is the header row itself.
                if (firstLetter.equals("↑")) {
                    receiverListView.setSelection(0);
                } else {
                    // The adapter maps a letter to the first row of its section, or -1 if no row
                    // has it; the header count is added because ListView positions include header
                    // views, so section row 4 with one header scrolls to 5.
                    int position = adapter.getPositionForSection(firstLetter.charAt(0));
                    if (position != -1) {
                        receiverListView.setSelection(position + receiverListView.getHeaderViewsCount());
                    }
                }
            }
        });

        allClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The box state is read before it flips: if it was ticked, every receiver is
                // unticked, and the other way round; the box then toggles to match.
                boolean allSelected = allSelectCheckBox.isChecked();
                for (MenuItem menuItem : receivers) {
                    menuItem.setChecked(!allSelected);
                }
                adapter.notifyDataSetChanged();
                allSelectCheckBox.toggle();
                updateCount();
            }
        });

        topLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                close();
            }
        });

        topRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmSelection();
            }
        });

        selectEmpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openDataPicker();
            }
        });
    }

    private void openDataPicker() {
        // Only ticked items are collected and stored in selectedReceivers, so the current choice
        // sits in the shared field while the picker is open.
        ArrayList<MenuItem> alreadySelected = new ArrayList<>();
        for (MenuItem item : receivers) {
            if (item.isChecked()) {
                alreadySelected.add(item);
            }
        }
        selectedReceivers = alreadySelected;
        List<String> excludeTypes = new ArrayList<>();
        excludeTypes.add("F_CONTACT");
        // Multi-select with departments, picker type 1, scope 7 and a function code list holding
        // only "F_CONTACT"; the picker is started under request code 100.
        DataPickerBuilder builder = DataPickerBuilder.newBuilder().setMultiSelect(true).setSeniorWrapper(isIngaoguanModel).setSelectDepartment(true).setPickerType(1).setScope(7).setFunctionCodeList(excludeTypes);
        DataPickerLauncher.startPicker(this, 100, builder.build());
    }

    private void confirmSelection() {
        // Mode 4657 sends on the ticked items together with the member total last computed by
        // updateCount; any other mode hands off through startFromReviewers without storing a list.
        if (paramType == 4657) {
            ArrayList<MenuItem> willSend = new ArrayList<>();
            for (MenuItem item : receivers) {
                if (item.isChecked()) {
                    willSend.add(item);
                }
            }
            selectedReceivers = willSend;
            DuangSendActivity.startWithTypeAndCount(this, 10005, totalCount);
        } else {
            DuangSendActivity.startFromReviewers(this);
        }
    }

    private void close() {
        finish();
    }

    private void initData() {
        // Type 4658 hides the picker entry and the catalog header and shows the search box
        if (paramType == 4658) {
            selectEmpLayout.setVisibility(View.GONE);
            catalogView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }

        if (paramType == 4657) {
            // Every incoming receiver is ticked, so the select-all box starts ticked as well.
            receivers = selectedReceivers;
            for (MenuItem menuItem : receivers) {
                menuItem.setChecked(true);
            }
            allSelectCheckBox.setChecked(true);
        } else {
            receivers = candidateReceivers;
            // Starts true, so an empty candidate list also leaves the select-all box ticked.
            boolean allChecked = true;
            for (MenuItem menuItem : receivers) {
                if (!menuItem.isChecked()) allChecked = false;
            }
            allSelectCheckBox.setChecked(allChecked);
        }

        // Gives each item its sort letter in place; the list is then sorted by those letters, so
        // the adapter's sections match the side bar letters.
        sortByPinyin(receivers);
        Collections.sort(receivers, new SortKeyComparator());
        adapter = new SelectedReceiversAdapter(this, receivers);
        adapter.setToggleListener(this);
        receiverListView.setAdapter(adapter);
        updateCount();
    }

    private void updateCount() {
        // Sums member counts of ticked items only: a ticked department of 12 members plus one
        // ticked employee (count 1) gives 13, shown as the confirm text followed by "13)".
        totalCount = 0;
        for (MenuItem menuItem : receivers) {
            if (menuItem.isChecked()) {
                totalCount += menuItem.getMemberCount();
            }
        }
        topRightBtn.setText(StringResources.getString(R.string.queding_) + totalCount + ")");
    }

    /**
     * Sets each item's sort letter from the first character of its name's pinyin, upper-cased:
     * pinyin starting with "z" gives "Z", one starting with a digit gives "#", a null name gives
     * "#", and empty pinyin leaves the item's letters unchanged. Returns a new sorted list of the
     * same items; a null input gives an empty list.
     */
    private List<MenuItem> sortByPinyin(List<MenuItem> members) {
        List<MenuItem> resultMenu = new ArrayList<>();
        if (members != null) {
            for (MenuItem menuItem : members) {
                if (menuItem.getName() != null) {
                    String pinyin = pinyinUtils.toPinyin(menuItem.getName());
                    if (!TextUtils.isEmpty(pinyin)) {
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            menuItem.setSortLetters(sortString);
                            menuItem.setSortChar(sortString.charAt(0));
                        } else {
                            menuItem.setSortLetters("#");
                            menuItem.setSortChar('#');
                        }
                    }
                } else {
                    menuItem.setSortLetters("#");
                    menuItem.setSortChar('#');
                }
                resultMenu.add(menuItem);
            }
            Collections.sort(resultMenu, comparator);
        }
        return resultMenu;
    }

    @Override
    public void onToggle(MenuItem menuItem, int position, boolean isChecked) {
        // Called by the adapter when one row changes; the select-all box ends up ticked only if
        // every row the adapter currently holds is ticked, and the scan stops at the first
        // unticked row.
        menuItem.setChecked(isChecked);
        boolean allChecked = true;
        for (MenuItem item : adapter.getItems()) {
            if (!item.isChecked()) {
                allChecked = false;
                break;
            }
        }
        allSelectCheckBox.setChecked(allChecked);
        updateCount();
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // Applies the box's new state to the full receiver list, including rows hidden by an
        // active search.
        for (MenuItem menuItem : receivers) {
            menuItem.setChecked(isChecked);
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is attached only while the screen is in the foreground, so text changes
        // while paused start no search.
        searchEditText.addTextChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchEditText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A non-empty keyword is matched on a background pool and the adapter is switched to the
        // matches; empty text restores the full list. An empty receiver list returns early and
        // leaves the adapter unchanged.
        final String keyword = s.toString();
        if (!TextUtils.isEmpty(keyword)) {
            if (this.receivers == null || this.receivers.size() <= 0) {
                return;
            }
            // Each search fills its own result list, which is handed over on the UI thread.
            final List<MenuItem> results = new ArrayList<>();
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    for (MenuItem menuItem : receivers) {
                        if (matchesKeyword(menuItem.getName(), keyword)) {
                            results.add(menuItem);
                        }
                    }
                    // The adapter is changed only on the UI thread, through uiHandler.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchResults = results;
                            adapter.setItems(searchResults);
                        }
                    });
                }
            });
        } else {
            this.adapter.setItems(this.receivers);
        }
    }

    /**
     * Case-sensitive substring match against either the raw name or its pinyin; a null or empty
     * name never matches.
     */
    private boolean matchesKeyword(String name, String keyWord) {
        boolean match = false;
        if (!TextUtils.isEmpty(name)) {
            String hzpy = pinyinUtils.toPinyin(name);
            if (name.contains(keyWord) || hzpy.contains(keyWord)) {
                match = true;
            }
        }
        return match;
    }

}
