/*
 * Shows the contact list tab: a header with shortcuts to group chats, customer contacts, phone
 * contacts, invitations and two department pickers, an alphabetical contact list with a letter
 * side bar, a search bar and a back-to-top button. ContactListPresenter loads the contacts and
 * hands them back through onContactsLoaded, which refills the list the adapter shares. refreshData
 * throttles those loads through handler and is also triggered by EventBus contact and user-info
 * events received between onCreate and onDestroy. Scroll callbacks decide when the back-to-top
 * button shows, and that button and scrollToTop both bring the list back to its first row.
 */
package com.talnodex.im.view.impl;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.PhoneContactActivity;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.customer.contacts.list.CustomerContactListActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.enterprisemanager.activity.InviteColleagueActivity;
import com.talnodex.im.model.event.ContactActionState;
import com.talnodex.im.model.entity.ContactItem;
import com.talnodex.im.presenter.ContactListPresenter;
import com.talnodex.im.view.ContactDataListener;
import com.talnodex.im.view.ScrollToTopView;
import com.talnodex.im.view.adapter.ContactAddressBookAdapter;
import com.talnodex.im.view.widget.ContactHeaderView;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionUtil;
import com.talnodex.search.DataSearchActivity;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.usercenter.event.UserInfoChangedEvent;
import com.talnodex.widget.SideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactFragmentNew extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, ContactDataListener, ScrollToTopView {
    private ContactAddressBookAdapter contactAdapter;
    /**
     * Backing list shared with contactAdapter; onContactsLoaded clears and refills it in place,
     * and item click ids index into it.
     */
    private List<ContactItem> contacts = new ArrayList<>();
    private ListView contactListView;
    private ContactHeaderView headerView;

    private ContactListPresenter presenter;

    private View searchContainer;

    private TextView quickTopView;


    /**
     * Last visible list position captured at the first touch drag, -1 until then; once set it is
     * never reset, so the threshold for showing the back-to-top button stays fixed.
     */
    private int lastScrollPosition = -1;
    /**
     * Time of the last refresh that ran at once; refreshData uses it to work out how long a
     * postponed refresh must wait.
     */
    private long lastRefreshTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contacts_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy. The onEvent handlers below receive events
        // only between these two calls.
        EventBus.getDefault().register(this);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // When READ_CONTACTS is missing a two-button dialog is shown, where confirming opens
            // the system Settings screen and cancelling does nothing; any exception from the check
            // or the dialog is caught and ignored, so onCreate still completes.
            try {
                boolean hasPermission = PermissionUtil.hasPermission(activity, Manifest.permission.READ_CONTACTS);
                if (!hasPermission) {
                    DialogHelper.showTwoButtonDialog(getActivity(), activity.getResources().getString(R.string.allow_access_contact),
                            activity.getResources().getString(R.string.display_contact), activity.getResources().getString(R.string.do_later)
                            , activity.getResources().getString(R.string.go_set),
                            new DialogHelper.DialogCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter reports back through this fragment as its ContactDataListener;
        // refreshRunnable does nothing until this has run.
        presenter = new ContactListPresenter(getActivity().getApplication(), this);
    }

    @Override
    protected void initView(View root) {
        searchContainer = root.findViewById(R.id.search_container);
        searchContainer.setOnClickListener(this);

        TextView navigationTip = (TextView) root.findViewById(R.id.navigation_tip);

        SideBar sideBar = (SideBar) root.findViewById(R.id.navigation);
        sideBar.setTextView(navigationTip);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The arrow entry jumps to row 0, the header. For a letter, getPositionForSection
                // gives the adapter position of its first contact, or -1 when there is none; the
                // header count is added because ListView positions include header views, so with
                // one header a section at adapter position 5 is selected as row 6.
                if (s.equals("↑")) {
                    contactListView.setSelection(0);
                } else {
                    int sectionPosition = contactAdapter.getPositionForSection(s.charAt(0));
                    if (sectionPosition != -1) {
                        int headerViews = contactListView.getHeaderViewsCount();
                        contactListView.setSelection(sectionPosition + headerViews);
                    }

                }

            }
        });
        contactListView = (ListView) root.findViewById(R.id.contact_list);
        // The header gets its shortcut callbacks from headerListener; header and footer are added
        // before setAdapter is called.
        headerView = createHeaderView();
        contactListView.addHeaderView(headerView);
        View footer = View.inflate(context, R.layout.main_footer, null);
        contactListView.addFooterView(footer);
        contactListView.setOnScrollListener(this);
        contactListView.setOnItemClickListener(itemClickListener);
        // The adapter is built over contacts itself, so in-place changes to that list show after
        // notifyDataSetChanged.
        contactAdapter = new ContactAddressBookAdapter(getActivity(), contacts, 0);
        contactListView.setAdapter(contactAdapter);

        quickTopView = (TextView) root.findViewById(R.id.tv_quick_top);
        quickTopView.setOnClickListener(this);
    }



    @Override
    protected void refreshData() {
        // refresh at most once per 1500 ms; calls within that window are postponed to its end
        if (handler.hasMessages(1001)) {
            // Example: a call at t=0 runs the load at once, stores t=0 and queues message 1001 for
            // t=1500; a call at t=400 finds that message, computes 1500-400=1100 ms and reposts
            // the load for t=1500, dropping any load still waiting, so several calls in the window
            // give one load at its end. lastRefreshTime is only updated on the immediate path.
            long delayTime = 1500L - (System.currentTimeMillis() - lastRefreshTime);
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, delayTime);
        } else {
            handler.post(refreshRunnable);
            handler.sendMessageDelayed(handler.obtainMessage(1001), 1500L);
            lastRefreshTime = System.currentTimeMillis();
        }

        // searchContainer stays null until initView has run.
        if (searchContainer != null) {
            // The search bar is shown only when isSelfOnly("F_CONTACT") returns false.
            if (AuthorityUtils.isSelfOnly("F_CONTACT")) {
                searchContainer.setVisibility(View.GONE);
            } else {
                searchContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                // Results arrive later through onContactsLoaded.
                presenter.loadContacts(true);
            }
        }
    };

    @Override
    public void onContactsLoaded(final List<ContactItem> items) {
        // The swap is posted to handler so the list and adapter change on handler's thread,
        // whichever thread the presenter calls from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                contacts.clear();
                contacts.addAll(items);
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onContactsUpdated(List<ContactItem> items) {

    }

    public boolean isRefreshing() {
        return false;
    }


    @Override
    public void scrollToTop() {
        scrollListToTop();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.search_container) {
            openSearch();

        } else if (id == R.id.tv_quick_top) {
            scrollListToTop();
        }
    }


    private ContactHeaderView createHeaderView() {
        ContactHeaderView header = new ContactHeaderView(context);
        header.setHeaderListener(headerListener);
        return header;
    }

    /**
     * Each shortcut starts its own screen. The two picker shortcuts open the data picker with
     * request code 1, single selection, departments not selectable, style 1, business code 31 and
     * the F_CONTACT function code.
     */
    private ContactHeaderView.ContactHeaderListener headerListener = new ContactHeaderView.ContactHeaderListener() {
        @Override
        public void onGroupChatClick() {
            Intent intent = new Intent(getActivity(), GroupListActivity.class);
            startActivity(intent);
        }

        @Override
        public void onCustomerContactClick() {
            Intent intent = new Intent(getActivity(), CustomerContactListActivity.class);
            startActivity(intent);
        }

        @Override
        public void onPhoneContactClick() {
            Intent intent = new Intent(getActivity(), PhoneContactActivity.class);
            startActivity(intent);
        }

        @Override
        public void onInviteClick() {
            Intent intent = new Intent(getActivity(), InviteColleagueActivity.class);
            startActivity(intent);
        }

        @Override
        public void onEnterpriseClick() {
            List<String> functions = new ArrayList<>();
            functions.add("F_CONTACT");
            PickerModel model = DataPickerBuilder.newBuilder()
                    .setMultiple(false)
                    .setCanSelectDept(false)
                    .setPickerStyle(1)
                    .setBizCode(31).setFunctionCodeList(functions)
                    .build();
            DataPickerLauncher.startPicker(getActivity(), 1, model);
        }

        @Override
        public void onOrganizationClick() {
            List<String> functions = new ArrayList<>();
            functions.add("F_CONTACT");
            // Same picker as onEnterpriseClick, also given the current user's organisation code
            // through setShowDeptTcode.
            PickerModel model = DataPickerBuilder.newBuilder()
                    .setShowDeptTcode(UserInfo.getUserInfo().getOrgCode())
                    .setMultiple(false)
                    .setCanSelectDept(false)
                    .setPickerStyle(1)
                    .setBizCode(31)
                    .setFunctionCodeList(functions)
                    .build();
            DataPickerLauncher.startPicker(getActivity(), 1, model);
        }
    };

    private void openSearch() {
        DataSearchActivity.start(getActivity());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the first finger drag records a position, because lastScrollPosition stays set
        // afterwards.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (lastScrollPosition < 0) {
                lastScrollPosition = view.getLastVisiblePosition();
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button shows once the first visible row has passed the row that was last visible at
        // that first drag: if rows 0 to 8 were visible then, it appears when row 9 reaches the top
        // and hides again on scrolling back. A recorded position of 0 keeps it hidden.
        if (lastScrollPosition > 0) {
            if (firstVisibleItem > lastScrollPosition) {
                showQuickTop();
            } else {
                hideQuickTop();
            }
        } else {
            hideQuickTop();
        }
    }

    private void scrollListToTop() {
        if (contactListView != null) {
            // setSelection jumps to the top at once, and smoothScrollToPosition(0) then animates
            // toward the same row.
            contactListView.setSelection(0);
            contactListView.smoothScrollToPosition(0);
        }
        hideQuickTop();
    }

    private void hideQuickTop() {
        if (quickTopView != null) {
            // Visibility is only set when it differs, so the many onScroll calls leave an already
            // hidden button untouched.
            int currentState = quickTopView.getVisibility();
            if (currentState != View.GONE) {
                quickTopView.setVisibility(View.GONE);
            }

        }
    }

    private void showQuickTop() {
        if (quickTopView != null) {
            int currentState = quickTopView.getVisibility();
            if (currentState != View.VISIBLE) {
                quickTopView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void openContactInfo(ContactItem item) {
        Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
        // ContactInfoActivity receives the contact's id under the im_contact_id extra.
        intent.putExtra("im_contact_id", item.getId());
        startActivity(intent);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // The row id, not the position, is the index into contacts; ids of -1 are skipped and
            // the range check drops any id outside the list, so header and footer rows open
            // nothing.
            if (id != -1) {
                int realPosition = (int) id;
                if (realPosition >= 0 && realPosition < contacts.size()) {
                    ContactItem selected = contacts.get(realPosition);
                    openContactInfo(selected);
                }
            }

        }
    };

    /**
     * EventBus calls onEvent on the posting thread, so the header update is moved onto handler by
     * refreshHeader; only state 4 acts here.
     */
    public void onEvent(ImRefreshEvent refreshEvent) {
        int state = refreshEvent.getState();
        if (state == 4) {
            refreshHeader();
        }
    }

    /**
     * Any of these contact changes or a finished sync triggers a throttled refreshData; other
     * states are ignored.
     */
    public void onEvent(ContactActionState actionState) {
        if (actionState.isUpdateUserInfo()
                || actionState.isDeleteFavorite()

                || actionState.isAddFavorite()
                || actionState.isDeleteUserInfo()
                || actionState.isSyncFinished()) {
            refreshData();
        }
    }


    /**
     * Only action 1 reloads the contacts; every other action is ignored.
     */
    public void onEvent(UserInfoChangedEvent event) {
        int action = event.getAction();
        switch (action) {
            case 1:
                refreshData();
                break;
            default:
                break;
        }
    }

    private void refreshHeader() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // headerView is null until initView has run.
                if (headerView != null) {
                    headerView.refreshDepartments();
                }
            }
        });
    }
}
