/*
 * Shows a list of contacts or group members with a letter side bar, a search box and a back-to-top
 * button, and acts on a tapped row according to a numeric mode. refreshData throttles reloads and
 * posts refreshRunnable, which asks the presenter to search or filter. The presenter answers
 * through onContactsLoaded or onContactsUpdated, which post updateItems to the handler so the
 * shared items list is refilled and the adapter notified on the handler's thread. Mode, group,
 * keyword and filterText are set through setters before onActivityCreated, since initViews and the
 * first reload read them. Bus events received between onResume and onPause trigger reloads.
 */
package com.talnodex.im.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.fragment.BasePageFragment;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ContactItem;
import com.talnodex.im.presenter.ContactListPresenter;
import com.talnodex.im.model.ContactListBuilder;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.im.view.adapter.ContactAddressBookAdapter;
import com.talnodex.im.view.ContactDataListener;
import com.talnodex.im.view.ScrollToTopView;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.messages.CreateGroupMessage;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.messages.NewGroupMemberMessage;
import com.talnodex.messages.NewGroupNameMessage;
import com.talnodex.messages.RMGroupMemberMessage;
import com.talnodex.search.DataSearchActivity;
import com.talnodex.widget.SideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BasePageFragment implements View.OnClickListener, AbsListView.OnScrollListener, SectionIndexer, ContactDataListener, ScrollToTopView {

    /**
     * Built in initViews over items; modes 1, 2 and 4 read tapped rows through it by list
     * position.
     */
    private ContactAddressBookAdapter adapter;

    private ListView listView;
    private FrameLayout editableSearchLayout;
    private LinearLayout clickableSearchLayout;

    private TextView quickTopView;
    private TextView noResultText;
    /**
     * The rows on screen. initViews swaps in a fresh list before handing it to the adapter, and
     * updateItems then clears and refills that same list object rather than assigning a new one.
     */
    private List<ContactItem> items = new ArrayList<>();
    /**
     * Source list for keyword filtering; refreshRunnable clears it on every reload so the next
     * filter takes a new snapshot.
     */
    private List<ContactItem> allItems = new ArrayList<>();

    private ContactListPresenter presenter;

    /**
     * Selects behaviour: 0 shows the tap-to-search bar, any other value the editable box; 1 opens
     * a chat and finishes, 2 returns the employee's code and name, 4 lists a group's members, 4
     * and 5 filter as the user types.
     */
    private int mode = 0;

    /**
     * Passed unchanged to presenter.searchContacts on each reload outside mode 4.
     */
    private String filterText;

    int subMode;

    private InputMethodManager inputMethodManager;

    /**
     * Read from the MODE_MAIN_PAGE argument; passed to the presenter, and in mode 0 it keeps the
     * no-result text hidden on an empty result.
     */
    public boolean mainPage;

    /**
     * Handles only MSG_WHAT_FILTER; MSG_WHAT_REFRESH messages fall to the default branch and act
     * purely as a marker that refreshData checks for. It binds to the looper of the thread
     * constructing the fragment, and all posted runnables run there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_FILTER:
                    String keyword = (String) msg.obj;
                    // allItems is filled from items on the first filter after each reload and then
                    // kept. Later keywords are matched against that snapshot until the next reload.
                    if (allItems.size() == 0) {
                        allItems.addAll(items);
                    }
                    if (null != presenter) {
                        // Results come back asynchronously through the ContactDataListener
                        // callbacks, not as a return value.
                        presenter.filterContacts(keyword, allItems);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };
    private static final int MSG_WHAT_REFRESH = 1001;
    private static final int MSG_WHAT_FILTER = 1002;

    /**
     * Stays -1 until the first touch scroll, then holds the last visible row at that moment;
     * nothing here resets it.
     */
    private int scrollPosition = -1;

    /**
     * Hides the soft keyboard when the user drags the list mostly vertically.
     */
    private class ScrollKeyboardHider implements View.OnTouchListener {

        float lastY;
        float lastX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float deltaY = Math.abs(y - lastY);
                    float deltaX = Math.abs(x - lastX);
                    lastY = y;
                    lastX = x;
                    // Deltas are between consecutive move events, not from the down point. Moving
                    // from (100,200) to (101,210) gives deltaX 1 and deltaY 10, so the keyboard
                    // hides; a sideways drag or a jitter under 2 pixels leaves it open.
                    if (deltaX < 2 && deltaY > 2) {
                        // getActivity returns null once the fragment is detached, so the call is
                        // guarded by the catch.
                        try {
                            if (inputMethodManager.isActive()) {
                                final View currentFocus = getActivity().getCurrentFocus();
                                if (currentFocus != null){
                                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                    currentFocus.clearFocus();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    lastX = x;
                    break;
                default:
                    break;
            }
            // Returning false lets the ListView still receive the event and scroll.
            return false;
        }
    }

    /**
     * 选中项
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            if (mode == 1) {
                ContactItem contact = (ContactItem) adapter.getItem(position);
                // Type 0 opens a group chat, type 1 a single chat; any other type opens nothing,
                // but the activity finishes in every case.
                if(contact.getType() == 0){
                    ChatNavigator.openGroupChat(getActivity(), contact.getId());
                }else if(contact.getType() == 1){
                    ChatNavigator.openSingleChat(getActivity(), contact.getId());
                }
                getActivity().finish();
            } else if (mode == 2) {
                ContactItem contact = (ContactItem) adapter.getItem(position);
                Intent intent = new Intent();
                // The row id is used as a login id; the result extra is a two-element array of
                // code then name.
                Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, contact.getId());
                intent.putExtra("result", new String[]{employee.getCode(), employee.getName()});
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }else if(mode == 4){
                openContactDetail(position);
            } else {
                // Here the row id, not the position, is used as the index into items; header rows
                // report -1, and any id outside items is ignored.
                if(id == -1){
                    return;
                }
                int index = (int)id;
                if(index < 0 || index >= items.size()){
                    return;
                }
                ContactItem contactItem = items.get(index);
                openContactInfo(contactItem);
            }
        }
    };

    /**
     * In mode 4 the group's members are loaded by its IM group id, and nothing is requested while
     * no group is set; other modes run a full search.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != presenter) {
                allItems.clear();
                if (mode == 4) {
                    if (null != group) {
                        String imGroupId = group.getImGroupId();
                        presenter.filterByKeyword(imGroupId);
                    }

                    return;
                }
                presenter.searchContacts(mainPage, mode, keyword, filterText);
            }
        }
    };

    private IMGroup group;

    private String keyword;

    /**
     * Delivered on the main thread, and only while registered between onResume and onPause; each
     * goes through the throttled refreshData.
     */
    public void onEventMainThread(ImRefreshEvent event) {
        refreshData();
    }

    public void onEventMainThread(DestroyGroupMessage groupMessage) {
        Logger.info("test", "receive ExitGroupMessage");
        refreshData();
    }

    public void onEventMainThread(NewGroupNameMessage newGroupNameMessage) {
        refreshData();
    }

    public void onEventMainThread(CreateGroupMessage msg) {
        Logger.info("IM", "create Groups Updated!");
        refreshData();
    }

    /**
     * Reloads only when the message is for the current group and its status is 1; with no group
     * set, every such message is ignored.
     */
    public void onEventMainThread(NewGroupMemberMessage groupMemberMessage) {
        if(null == group)
            return;
        if (group.getImGroupId().equals(groupMemberMessage.getGroupId()) && groupMemberMessage.getStatus() == 1) {
            refreshData();
        }
    }

    /**
     * Acts only in mode 4. Status 0 shows a cancelable progress dialog, 1 dismisses it and
     * reloads, 2 dismisses it and shows a failure toast, 3 only dismisses it.
     */
    public void onEventMainThread(RMGroupMemberMessage rmGroupMemberMessage) {
        if (mode == 4) {
            if (rmGroupMemberMessage.getStatus() == 0) {
                LoadingDialog.getInstance(getActivity())
                        .show(getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaishanchuchengyuan___));
                LoadingDialog.getInstance(getActivity())
                        .setCancelable(true);
            } else if (rmGroupMemberMessage.getStatus() == 1) {
                hideProgress();
                refreshData();
            } else if (rmGroupMemberMessage.getStatus() == 2) {
                hideProgress();
                Toast toast = Toast.makeText(
                        getActivity(), StringResources.getString(R.string.shanchuchengyuanshibai_qingjiance), Toast.LENGTH_LONG);
                if(toast instanceof Toast){
                    VdsAgent.showToast(toast);
                }else{
                    toast.show();
                }
            } else if (rmGroupMemberMessage.getStatus() == 3) {
                hideProgress();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onActivityCreated starts the first reload that uses it.
        initPresenter();
        Bundle arguments = getArguments();
        if(arguments != null) {
            // Missing arguments or a missing key leave mainPage false.
            mainPage = arguments.getBoolean("MODE_MAIN_PAGE", false);
        }
    }

    private void initPresenter() {
        presenter = new ContactListPresenter(activity, this);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views come first because the first reload's callback calls updateItems, which needs the
        // adapter.
        initViews();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause so the fragment receives events only while resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void hideProgress() {
        LoadingDialog.getInstance(getActivity()).dismiss();
    }

    private void initViews() {
        editableSearchLayout = (FrameLayout) rootView.findViewById(R.id.fl_editable_search);
        clickableSearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_clickable_search);
        quickTopView = (TextView) rootView.findViewById(R.id.tv_quick_top);
        quickTopView.setOnClickListener(this);
        noResultText = (TextView) rootView.findViewById(R.id.no_result_text);
        TextView dialog = (TextView) rootView.findViewById(R.id.dialog);
        SideBar sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int headerViewsCount = listView.getHeaderViewsCount();
                // The "↑" entry jumps to the top. Otherwise the adapter's row for that letter is
                // offset by the header count, because setSelection counts headers: one header and
                // row 5 selects 6.
                if (s.equals("↑")) {
                    listView.setSelection(0);
                } else {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(headerViewsCount + position);
                    }
                }
            }
        });

        listView = (ListView) rootView.findViewById(R.id.country_lvcountry);
        listView.setOnScrollListener(this);

        View imSearchView = rootView.findViewById(R.id.im_search);
        imSearchView.setOnClickListener(this);

        EditText filterEt = (EditText)rootView.findViewById(R.id.filter_edit);
        // Mode 0 uses the tap-to-search bar that opens DataSearchActivity; every other mode shows
        // the inline edit box.
        if(mode == 0){
            imSearchView.setVisibility(View.VISIBLE);
            filterEt.setVisibility(View.GONE);
            editableSearchLayout.setVisibility(View.GONE);
            clickableSearchLayout.setVisibility(View.VISIBLE);
            clickableSearchLayout.setOnClickListener(this);
        }else{
            imSearchView.setVisibility(View.GONE);
            filterEt.setVisibility(View.VISIBLE);
            editableSearchLayout.setVisibility(View.VISIBLE);
            clickableSearchLayout.setVisibility(View.GONE);
        }

        // Only modes 4 and 5 attach a text watcher, so in other non-zero modes typing in the box
        // filters nothing.
        if (mode == 4) {
            initFilterWatcher();
        } else if (mode == 5) {
            initFilterWatcher();
        }

        listView.setOnTouchListener(new ScrollKeyboardHider());
        listView.setOnItemClickListener(itemClickListener);

        // A fresh list is created here, so items must not be filled before initViews runs.
        items = new ArrayList<>();
        adapter = new ContactAddressBookAdapter(getActivity(), items, mode);
        listView.setAdapter(adapter);
    }

    protected void initFilterWatcher() {
        EditText filterEt = (EditText) rootView.findViewById(R.id.filter_edit);
        filterEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                scheduleSearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Debounces typing: each change cancels the pending filter and schedules a new one 200 ms
     * later. Typing a, ab, abc 100 ms apart runs a single filter for "abc" 200 ms after the last
     * key.
     */
    private void scheduleSearch(String s) {
        if (null != handler) {
            handler.removeMessages(MSG_WHAT_FILTER);
            Message message = handler.obtainMessage();
            message.what = MSG_WHAT_FILTER;
            message.obj = s;
            handler.sendMessageDelayed(message, 200);
        }
    }

    private void openContactInfo(ContactItem item) {
        Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
        intent.putExtra("im_contact_id", item.getId());
        startActivity(intent);
    }

    public void refresh(){
        refreshData();
    }

    private long lastRefreshTime;

    // Throttles reloads to at most one per 1500 ms
    private void refreshData() {
        // The marker stays queued for 1500 ms after an immediate run. Run at t=0, call at t=400:
        // delay 1100, runs at t=1500; a further call at t=900 replaces it with delay 600, still
        // t=1500. The deferred run sends no marker, so a call after that runs at once.
        if (handler.hasMessages(MSG_WHAT_REFRESH)) {
            long delay = 1500 - (System.currentTimeMillis() - lastRefreshTime);
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, delay);
        } else {
            handler.post(refreshRunnable);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT_REFRESH), 1500);
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    private void updateItems(List<ContactItem> contacts) {
        // Cleared even for a null or empty result, so an empty answer empties the list.
        items.clear();
        if(contacts != null && contacts.size() > 0){
            items.addAll(contacts);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onContactsLoaded(final List<ContactItem> contacts) {
        // Posted so the list and adapter change on the handler's thread whatever thread the
        // presenter calls from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateItems(contacts);
            }
        });
    }

    @Override
    public void onContactsUpdated(final List<ContactItem> contacts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateItems(contacts);
                if (contacts.size() == 0) {
                    // Only mode 0 toggles the group chat row and the no-result text; on the main
                    // page an empty result leaves both as they were.
                    if(mode == 0 && !mainPage){
                        listView.findViewById(R.id.group_chat).setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(mode == 0){
                        listView.findViewById(R.id.group_chat).setVisibility(View.VISIBLE);
                        noResultText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; sections are character codes of each row's first char.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 for an empty list, or when the position is out of range and the lookup throws
        // into the catch.
        char c = 0;
        try {
            if (items.size() > 0) c = items.get(position).getFirstChar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose first char equals the section code; -1 when no row
        // matches.
        for (int i = 0; i < items.size(); i++) {
            char c = items.get(i).getFirstChar();
            if (c == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending reloads, the refresh marker and queued filters so nothing runs against a
        // destroyed fragment.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Captured only on the first touch scroll, while scrollPosition is still negative.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && scrollPosition < 0) {
            scrollPosition = view.getLastVisiblePosition();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With rows 0 to 9 visible at the first drag, scrollPosition is 9 and the button appears
        // once row 10 is the first visible. A captured value of 0 never shows it.
        if (scrollPosition > 0 && firstVisibleItem > scrollPosition) {
            showQuickTop();
        } else {
            hideQuickTop();
        }
    }

    private void hideQuickTop() {
        quickTopView.setVisibility(View.GONE);
    }

    private void showQuickTop() {
        quickTopView.setVisibility(View.VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.ll_clickable_search) {
            DataSearchActivity.start(getActivity());
        } else if (id == R.id.tv_quick_top) {
            scrollListToTop();
        }
    }

    @Override
    public void scrollToTop() {
        scrollListToTop();
    }

    private void scrollListToTop() {
        // setSelection jumps immediately; the smooth scroll then settles at the top.
        listView.setSelection(0);
        listView.smoothScrollToPosition(0);
        quickTopView.setVisibility(View.GONE);
    }

    /**
     * Read on every reload, so a change takes effect on the next refresh.
     */
    public void setFilterText(String text) {
        this.filterText = text;
    }

    public void setGroup(IMGroup group) {
        this.group = group;
    }

    /**
     * Must be set before onActivityCreated, since initViews and the adapter read the mode only
     * once.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Used in mode 4; besides the id, passes an Employee built from the row under
     * OTHER_COMPANY_FRIEND.
     */
    protected void openContactDetail(final int position) {
        Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
        ContactItem item = (ContactItem)adapter.getItem(position);
        String id = item.getId();
        intent.putExtra("im_contact_id", id);
        intent.putExtra("OTHER_COMPANY_FRIEND", ContactListBuilder.toEmployee(item));
        Logger.info("Enter ContactDetail", "id:" + id);
        startActivity(intent);
    }

    public void showClickableSearch() {
        // Guarded because the layout may not exist yet if this is called before initViews.
        if (null != clickableSearchLayout) {
            clickableSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSubMode(int subMode){
        this.subMode = subMode;
    }
}
