/*
 * Searches the phone's address book by name, pinyin or number, and then opens, returns or invites
 * a matching contact. onCreate reads the mode flags, loads the already-invited numbers in invite
 * mode, and loads and sorts the contacts on a pooled thread into the volatile contacts field.
 * doSearch builds highlighted SortableItem rows, and showSearchResult passes them to
 * PhoneContactAdapter through contactItems. Outside invite mode a row click opens the contact or
 * returns it to the caller. In invite mode each row's button drives sendInvite, whose HTTP reply
 * reaches handleMessage through uiHandler; selectedContact and invitingPhone mark the one invite
 * in flight.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.activity.AbstractSearchActivity;
import com.talnodex.activity.PhoneContactPersonalActivity;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.InviteRecordDao;
import com.talnodex.db.entity.InviteContact;
import com.talnodex.db.entity.InviteRecord;
import com.talnodex.entity.SortableItem;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.InfoDialogFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 手机联系人
 */
public class PhoneContactSearchActivity extends AbstractSearchActivity {

    /**
     * Stays null until the background load in onCreate finishes. Until then doSearch finds nothing.
     */
    private volatile List<InviteContact> contacts;
    /**
     * The rows now shown; each search result replaces them, and both clicks and invite taps index
     * them by list position.
     */
    private ArrayList<SortableItem> contactItems = new ArrayList<>();

    /**
     * Set from the "mode" extra; when true, rows get invite controls and no row click listener is
     * installed.
     */
    private boolean inviteMode = false;
    /**
     * From the "IS_CUSTOMER" extra; when true, a row click returns the contact to the caller
     * instead of opening its detail page.
     */
    private boolean isCustomer = false;
    private PinyinConverter pinyinHelper = PinyinConverter.getInstance();
    /**
     * Non-null while an invite request is in flight; invite refuses another tap until
     * handleMessage clears it.
     */
    private SortableItem selectedContact;
    private RequestHandle requestHandle;
    /**
     * Numbers already invited, taken from the stored invite records plus each success in this
     * session; rows whose number is in this set show the already-invited label.
     */
    private Set<String> invitedPhones = new HashSet<>();
    /**
     * Number of the contact being invited; its row shows a progress bar, and the field is reset to
     * empty after each reply.
     */
    private String invitingPhone = "";

    private PhoneContactAdapter adapter;
    private String deptCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCustomer = getIntent().getBooleanExtra("IS_CUSTOMER", false);
        deptCode = getIntent().getStringExtra("deptCode");
        inviteMode = getIntent().getBooleanExtra("mode",false);
        if(inviteMode){
            // Stored invited numbers are read only in invite mode, since only that mode renders
            // invite state.
            List<String> phoneList = new InviteRecordDao().getInvitedPhones();
            for(String contact : phoneList){
                invitedPhones.add(contact);
            }
        }
        // Loading runs off the main thread; the volatile write to contacts makes the finished,
        // sorted list visible to doSearch.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                contacts = loadContacts();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // In invite mode the row as a whole does nothing on click; invites go through each
            // row's button instead.
            if (!inviteMode) {
                searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!isCustomer) {
                            Intent intent = new Intent(PhoneContactSearchActivity.this, PhoneContactPersonalActivity.class);
                            // The contact reaches the detail activity through a static setter
                            // called before startActivity, not through the intent.
                            PhoneContactPersonalActivity.setContact((InviteContact) contactItems.get(position).getData());
                            startActivity(intent);
                        } else {
                            SortableItem sortableItem = contactItems.get(position);
                            InviteContact inviteContact = (InviteContact) sortableItem.getData();
                            returnResult(inviteContact);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    private List<InviteContact> loadContacts() {
        PinyinConverter pinyinConverter = PinyinConverter.getInstance();
        List<InviteContact> contacts = ImTools.loadPhoneContacts(this);
        //去掉空格的电话号
        if (contacts != null && !contacts.isEmpty()) {
            int size = contacts.size();
            for (int i = 0; i < size; i++) {
                InviteContact contact = contacts.get(i);
                String phoneNumber = contact.getPhoneNumber().replace(" ", "");
                contact.setPhoneNumber(phoneNumber);
            }
        }

        for (InviteContact contact : contacts) {
            // Every loaded contact starts out with the invite state "able".
            contact.setInviteState("able");
            String pre = contact.getContactName();
            String firstChar = "#";
            // The index letter is the upper-cased first letter of the pinyin; anything outside
            // A-Z, or a null name, gives '#'. An empty pinyin leaves the contact's first char as
            // it was.
            if (pre != null) {
                String pinyin = pinyinConverter.toPinyin(pre);
                if (!TextUtils.isEmpty(pinyin)) {
                    firstChar = pinyin.substring(0, 1).toUpperCase();
                    if (firstChar.matches("[A-Z]")) {
                        contact.setFirstChar(firstChar.charAt(0));
                    } else {
                        contact.setFirstChar('#');
                    }
                }
            } else {
                contact.setFirstChar('#');
            }
        }
        // Contacts are ordered by first char only; Collections.sort is stable, so contacts that
        // share a letter keep their loaded order, and '#' (35) sorts before 'A' (65).
        Collections.sort(contacts, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                InviteContact hl = (InviteContact) o1;
                InviteContact hr = (InviteContact) o2;
                return compareContacts(hl, hr);
            }

            public int compareContacts(InviteContact hl, InviteContact hr) {
                int firstCharl = hl.getFirstChar();
                int firstCharr = hr.getFirstChar();
                return firstCharl - firstCharr;
            }
        });
        return contacts;
    }

    /**
     * Sends the contact's name and number back to the caller as NAME and PHONE extras with
     * RESULT_OK, then closes.
     */
    public void returnResult(InviteContact inviteContact) {
        Intent intent = new Intent();
        intent.putExtra("NAME", inviteContact.getContactName());
        intent.putExtra("PHONE", inviteContact.getPhoneNumber());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * No search history is kept: this returns a new empty list each time, and clearHistory does
     * nothing.
     */
    @Override
    protected List<String> getHistory() {
        return new ArrayList<>();
    }

    @Override
    protected void clearHistory() {

    }

    /**
     * A name matches when either the raw name or its pinyin contains the query; an empty or null
     * name never matches.
     */
    private boolean matchesName(String name, String query) {
        boolean matches = false;
        if (!TextUtils.isEmpty(name)) {
            String pinyin = pinyinHelper.toPinyin(name);
            if (name.contains(query) || pinyin.contains(query)) {
                matches = true;
            }
        }
        return matches;
    }

    /**
     * A phone number matches on a plain substring test; an empty or null number never matches.
     */
    private boolean matchesPhone(String phone, String query) {
        boolean matches = false;
        if (!TextUtils.isEmpty(phone) && phone.contains(query)) {
            matches = true;
        }
        return matches;
    }

    /**
     * The matching rows come back in the result's rows; "matches" holds one empty entry when there
     * are any.
     */
    @Override
    protected HashMap<String, List<Map<String, String>>> doSearch(String key) {
        ContactMatches data = new ContactMatches();
        if (null == contacts) {
            return data;
        }

        // An empty key matches every contact with a non-empty name or number, because contains("")
        // is true.
        for (InviteContact contact : contacts) {
            String contactName = contact.getContactName();
            String phone = contact.getPhoneNumber();
            SortableItem item = null;

            // A name match takes precedence over a phone match, so a contact that matches both
            // gets only its name highlighted.
            if (matchesName(contactName, key)) {
                item = new SortableItem(1, contactName);
                // When only the pinyin matched, no highlighted name is set and the row shows the
                // plain name.
                if (contactName.contains(key)) {
                    SpannableString sp = new SpannableString(contactName);
                    int index = contactName.indexOf(key);
                    int len = key.length();
                    // Only the first occurrence is coloured: the key "an" in "Joanna" gives index
                    // 3 and length 2, so the span is [3,5).
                    sp.setSpan(new ForegroundColorSpan(Color.RED), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    item.setSpName(sp);
                }
                item.setDesc(phone);
            } else if (matchesPhone(phone, key)) {
                item = new SortableItem(1, contactName);
                SpannableString sp = new SpannableString(phone);
                // matchesPhone has already confirmed that the number contains the key, so indexOf
                // finds it; the key "138" in "13812345678" gives the span [0,3).
                int index = phone.indexOf(key);
                int len = key.length();
                sp.setSpan(new ForegroundColorSpan(Color.RED), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setSpDesc(sp);
                item.setDesc(phone);
            }
            if (item != null) {
                // The contact itself is kept as the item's data, so a row click or returnResult
                // can read the original InviteContact back.
                item.setIcon(contact.getPhotoUri());
                item.setData(contact);
                data.rows.add(item);
            }
        }

        // With no rows the map stays empty, so the result has no "matches" entry.
        if (data.rows.size() > 0) {
            List<Map<String, String>> list = new ArrayList<>();
            Map<String, String> e = new HashMap<>();
            list.add(e);
            data.put("matches", list);
        }

        return data;
    }

    @Override
    protected void showSearchResult(HashMap<String, List<Map<String, String>>> resultList) {
        // Relies on resultList being the ContactMatches that doSearch built; any other map fails
        // this cast.
        contactItems = ((ContactMatches) resultList).rows;
        adapter.notifyDataSetChanged();
    }

    /**
     * A search's result: "matches" marks that something matched, rows holds the rows to show.
     */
    private static class ContactMatches extends HashMap<String, List<Map<String, String>>> {
        private final ArrayList<SortableItem> rows = new ArrayList<>();
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is kept in a field so that search results and invite replies can refresh it.
        adapter = new PhoneContactAdapter();
        return adapter;
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.search_phone_contact;
    }

    @Override
    protected String getHint() {
        return StringResources.getString(R.string.sousuoshoujitongxunlu);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Invite buttons carry their row position as the view tag, which getView sets.
        if (i == R.id.tv_invite) {
            invite((Integer) v.getTag());
        } else {
            super.onClick(v);
        }
    }

    public void invite(int position) {
        try {
            // Only one invite runs at a time; a tap during a pending request just shows a toast.
            if (selectedContact != null) {
                ToastUtils.showShortToast(this, StringResources.getString(R.string.caozuojinxingzhong_qingshaohou_));
            } else {
                selectedContact = contactItems.get(position);
                if (selectedContact != null) {
                    sendInvite();
                }

            }
        } catch (Exception e) {
            Logger.error("phone_search", Log.getStackTraceString(e));
        }
    }

    public void sendInvite() {
        // The row's desc holds the phone number, so setting it here makes that row show a progress
        // bar before the request goes out.
        invitingPhone = selectedContact.getDesc();
        adapter.notifyDataSetChanged();

        // A previous request that is still live is cancelled, so only one reply is pending.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        String url = ApiUrls.getInviteUrl();
        RequestParamsBuilder builder = RequestParamsBuilder.create()
                .put("telPhone", (Object) selectedContact.getDesc())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .put("userName", (Object) selectedContact.getName())
                .put("type", (Object) "0");
        // deptCode is sent only when the caller supplied a non-empty one.
        if (!TextUtils.isEmpty(deptCode)) {
            builder.put("deptCode", (Object) deptCode);
        }

        RequestParams params = builder.build();

        // Both outcomes are forwarded as uiHandler messages rather than handled inside the
        // callback, and handleMessage tells them apart by their what values.
        requestHandle = SOSApplication.getInstance().getHttpClient().get(this, url, params, new JsonResponseHandler() {

            @Override
            protected void onSuccess(Object obj, String headers) {
                sendResponse((HttpResponse2<JsonElement>) obj, headers);
            }

            protected void sendResponse(HttpResponse2<JsonElement> resultCallbackData, String headers) {
                Message msg = uiHandler.obtainMessage();
                msg.obj = resultCallbackData;
                msg.what = 417793;
                uiHandler.sendMessage(msg);
            }

            @Override
            protected void onFailure(int statusCode, boolean isRequestFail, String data) {
                Message msg = uiHandler.obtainMessage();
                msg.obj = data;
                msg.what = 417795;
                uiHandler.sendMessage(msg);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 417793:
                HttpResponse2<JsonElement> result = (HttpResponse2<JsonElement>) msg.obj;
                String code = result.getCode();
                // Codes "0" and "2" both record the invite; the only difference between them is
                // the toast shown.
                if ("0".equals(code)) {
                    ToastUtils.showShortToast(this, StringResources.getString(R.string.yaoqingchenggong));
                    recordInvited();
                } else if ("2".equals(code)) {
                    ToastUtils.showShortToast(this, StringResources.getString(R.string.gaizhanghaoyibeiyaoqing));
                    recordInvited();
                } else if ("-10".equals(code)) {
                    ServerExpireActivity.startWithTitle(this,
                            StringResources.getString(R.string.zengjiaqiyeyuangongshuliang),
                            getResources().getString(R.string.nopay_personnumlimit));
                } else if ("9".equals(code) || "10".equals(code)) {
                    showAlreadyActiveDialog();
                } else if ("11".equals(code)) {
                    InfoDialogFragment newInstance = InfoDialogFragment.newInstance(StringResources.getString(R.string.yishenqing_meitongyi));
                    FragmentManager manager = getSupportFragmentManager();
                    newInstance.show(manager, "confirm");
                } else {
                    showNetError();
                }
                break;

            case 417795:
                showNetError();
                break;

            default:
                break;
        }
        // This reset runs after every message, so the in-flight guard and the progress row clear
        // even on a failure or an unknown what value.
        selectedContact = null;
        invitingPhone = "";
        adapter.notifyDataSetChanged();
    }

    public void showAlreadyActiveDialog() {
        InfoDialogFragment newInstance = InfoDialogFragment.newInstance(StringResources.getString(R.string.gaiyonghuyijingshihongquanyonghu));
        FragmentManager manager = getSupportFragmentManager();
        newInstance.show(manager, "confirm");
    }

    /**
     * handleMessage calls this while selectedContact is still set and clears that field only
     * afterwards. Adding the number switches the row to the already-invited label on the next
     * refresh, and the stored record lets onCreate restore that label on a later start.
     */
    public void recordInvited() {
        invitedPhones.add(selectedContact.getDesc());
        InviteRecord record = new InviteRecord();
        record.setName(selectedContact.getName());
        record.setPhone(selectedContact.getDesc());
        InviteRecordDao inviteRecordDao = new InviteRecordDao();
        inviteRecordDao.insert(record);
    }

    private class PhoneContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads whatever list contactItems holds at that moment, so
            // showSearchResult only has to swap the list and notify.
            return contactItems.size();
        }

        @Override
        public Object getItem(int position) {
            return contactItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ContactViewHolder holder;
            // View holder: each inflated row looks up its views once and keeps them. Invite views
            // are bound only in invite mode, which stays fixed for the activity's life, so every
            // recycled row matches the mode.
            if (null == convertView) {
                holder = new ContactViewHolder();
                convertView = LayoutInflater.from(PhoneContactSearchActivity.this).inflate(R.layout.phone_contact_item_search, parent, false);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_title);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
                if (inviteMode) {
                    holder.inviteButton = (TextView) convertView.findViewById(R.id.tv_invite);
                    holder.inviteButton.setOnClickListener(PhoneContactSearchActivity.this);
                    holder.alreadyInvitedView = (TextView) convertView.findViewById(R.id.tv_already_invited);
                    holder.inviteProgress = (ProgressBar) convertView.findViewById(R.id.pb_invite);

                    convertView.findViewById(R.id.ll_invite).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.ll_01).setBackgroundResource(R.color.white);
                }
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            SortableItem item = contactItems.get(position);
            // A highlighted name comes with the plain number; otherwise a highlighted number is
            // used when present, or else the plain desc.
            if (item.getSpName() != null) {
                holder.nameView.setText(item.getSpName());
                holder.descView.setText(item.getDesc());
            } else {
                holder.nameView.setText(item.getName());
                if (item.getSpDesc() != null) {
                    holder.descView.setText(item.getSpDesc());
                } else {
                    holder.descView.setText(item.getDesc());
                }
            }

            // The icon chosen from the name is shown as a placeholder while the contact's photo
            // loads.
            int defaultPicId = ImTools.getAvatarIcon(item.getName());

            GlideHelper.with(getApplicationContext())
                .load(item.getIcon())
                .circleCrop()
                .placeholder(defaultPicId)
                .into(holder.avatar);


            // 若为邀请模式
            if (inviteMode) {

                // All three invite views are hidden first because the row may have been recycled
                // from another contact.
                holder.inviteButton.setVisibility(View.GONE);
                holder.alreadyInvitedView.setVisibility(View.GONE);
                holder.inviteProgress.setVisibility(View.GONE);

                holder.inviteButton.setTag(position);
                // State is matched by phone number: an invite in flight wins over already invited,
                // which wins over showing the invite button.
                if (item.getDesc().equals(invitingPhone)) {
                    holder.inviteProgress.setVisibility(View.VISIBLE);
                } else if (invitedPhones.contains(item.getDesc())) {
                    holder.alreadyInvitedView.setVisibility(View.VISIBLE);
                } else {
                    holder.inviteButton.setVisibility(View.VISIBLE);
                }


            }
            return convertView;
        }

    }

    protected class ContactViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView descView;
        TextView inviteButton;
        TextView alreadyInvitedView;
        ProgressBar inviteProgress;
    }

    protected void showNetError() {
        // Used both for a failed request and for any reply code that handleMessage does not
        // recognise.
        ToastUtils.showShortToast(this, getString(R.string.net_error));
    }
}
