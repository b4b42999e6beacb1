/*
 * Lists the phone's address-book contacts whose numbers are not among the employee IM ids, sorted
 * by the uppercase initial of their name's pinyin, and lets the user invite one contact at a time.
 * onResume rebuilds the list through loadContacts and hands it to the adapter. A row's invite
 * button stores its position in pendingPosition and calls sendInvite, whose HTTP callbacks post
 * messages that handleMessage turns into a new invite state for that row. pendingPosition stays
 * set from the click until handleMessage finishes, and while it is set further invite clicks only
 * show a toast.
 */
package com.talnodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.InviteRecordDao;
import com.talnodex.db.entity.InviteContact;
import com.talnodex.db.entity.InviteRecord;
import com.talnodex.im.utils.MessageSummaryBuilder;
import com.talnodex.im.view.activity.PhoneContactSearchActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.InfoDialogFragment;
import com.talnodex.widget.SideBar;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneContactImportActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Holds the same list object the adapter displays, because onResume reassigns both together,
     * so pendingPosition, which is an adapter row position, indexes the matching contact here.
     */
    private List<InviteContact> contacts = new ArrayList<>();
    private PhoneContactAdapter adapter;

    /**
     * Row whose invite is in progress, or -1 when none is; the row click listener sets it and the
     * end of handleMessage resets it.
     */
    public int pendingPosition = -1;

    /**
     * Handle of the latest invite request, kept so sendInvite can cancel one still running before
     * starting another.
     */
    private RequestHandle inviteRequest;

    private ListView contactList;

    // 部门编号
    private String deptCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact_import);

        // May be null when the caller passes no department; sendInvite then leaves deptCode out of
        // the request parameters.
        deptCode = getIntent().getStringExtra("deptCode");

        // initViews must run first because initAdapter attaches the adapter to contactList, which
        // initViews looks up.
        initViews();
        initAdapter();
        initSideBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the phone contacts and invite records each time the screen comes back to the
        // front, and replaces both the field and the adapter's items with the new list so rows and
        // pendingPosition stay aligned.
        adapter.updateData(contacts = loadContacts());
    }

    private void initViews() {
        findViewById(R.id.center_search).setOnClickListener(this);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.tongxunludaoru));

        contactList = (ListView)findViewById(R.id.phone_contact_list);
    }

    private void initAdapter() {
        adapter = new PhoneContactAdapter(this, contacts, R.layout.phone_contact_import_item_with_letter);
        contactList.setAdapter(adapter);
    }

    private void initSideBar() {
        TextView dialog = (TextView)findViewById(R.id.dialog);
        SideBar sideBar = ((SideBar) findViewById(R.id.sidrbar));
        sideBar.setTextView(dialog);
        // Side bar entries: the arrow scrolls to the top, and the rest are matched against each
        // contact's first char, with '#' collecting names whose pinyin does not start with a Latin
        // letter.
        sideBar.setB(new String[]{"↑","#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"});
        sideBar.requestLayout();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        if (s.equals("↑")) {
                            contactList.setSelection(0);
                        } else {
                            // The first row with that initial is chosen; for rows with initials A,
                            // A, B a touch on B selects position 2, and a letter with no rows
                            // returns -1 and leaves the list where it was.
                            int position = adapter.getPositionForLetter(s.charAt(0));
                            if (position != -1) {
                                contactList.setSelection(position);
                            }
                        }
                    }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_text) {
            finish();

        } else if (i == R.id.center_search) {
            Intent intent = new Intent(PhoneContactImportActivity.this, PhoneContactSearchActivity.class);
            intent.putExtra("mode", true);
            intent.putExtra("deptCode", deptCode);
            startActivity(intent);
        }
    }

    /**
     * Builds the displayed list in three passes over the phone contacts: drop numbers found in the
     * employee id list, mark numbers found in the invite records as 'ed', then assign initials and
     * sort by them.
     */
    private List<InviteContact> loadContacts() {
        final PinyinConverter pinyinConverter = PinyinConverter.getInstance();
        List<InviteContact> mobContacts = ImTools.loadPhoneContacts(this);

        //得到移动通讯录中不是sos注册用户
        List<InviteContact> unregisterContacts = new ArrayList<>();
        List<String> sosContacts = ImTools.getAllEmployeeImIds();
        if (sosContacts.size() > 0) {
            for (InviteContact contact : mobContacts) {
                if (!sosContacts.contains(contact.getPhoneNumber())) {
                    unregisterContacts.add(contact);
                }
            }
        } else {
            // With no employee ids the phone list itself is used, without copying.
            unregisterContacts = mobContacts;
        }

        //标记已经邀请过的人
        List<String> invitedContacts = new InviteRecordDao().getInvitedPhones();
        // Contacts whose numbers are not among the invited phones keep whatever state
        // loadPhoneContacts gave them.
        if (invitedContacts.size() > 0) {
            for (InviteContact invited : unregisterContacts) {
                if (invitedContacts.contains(invited.getPhoneNumber())) {
                    invited.setInviteState("ed");
                }
            }
        }


        //生成首字母
        for (InviteContact c : unregisterContacts) {
            // Every contact ends up with a first char: the uppercased first pinyin letter when it
            // is A to Z, else '#'. For pinyin 'li' the char is 'L'; for pinyin beginning with '3',
            // or an empty name or pinyin, it is '#'.
            if(!TextUtils.isEmpty(c.getContactName())){
                String pinyin = pinyinConverter.toPinyin(c.getContactName());
                if (!TextUtils.isEmpty(pinyin)) {
                    String first = pinyin.substring(0, 1).toUpperCase();
                    if (first.matches("[A-Z]")) {
                        c.setFirstChar(first.charAt(0));
                    } else {
                        c.setFirstChar('#');
                    }
                } else {
                    c.setFirstChar('#');
                }
            } else {
                c.setFirstChar('#');
            }
        }

        // Only the initial is compared, and Collections.sort is stable, so contacts sharing an
        // initial keep the order they came in. '#' (35) sorts before 'A' (65), matching the side
        // bar's order.
        Collections.sort(unregisterContacts, new Comparator<InviteContact>() {
            @Override
            public int compare(InviteContact lhs, InviteContact rhs) {
                return compareFirstChar(lhs, rhs);
            }

            public int compareFirstChar(InviteContact lhs, InviteContact rhs) {
                return lhs.getFirstChar() - rhs.getFirstChar();
            }
        });

        return unregisterContacts;
    }

    /**
     * Sends the invite for contacts.get(pendingPosition), so the caller must first set
     * pendingPosition to a valid row, as the row click listener does.
     */
    public void sendInvite() {
        // A previous request that has not been cancelled is cancelled before this one replaces
        // inviteRequest, so only one invite request is tracked at a time.
        if (inviteRequest != null && !inviteRequest.isCancelled()) {
            inviteRequest.cancel(true);
        }

        // type is always sent as the string "0"; the phone number and name come from the pending
        // row and the enterprise code from the current user.
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder
                .create()
                .put("telPhone", contacts.get(pendingPosition).getPhoneNumber())
                .put("entCode", UserInfo.getUserInfo().getEntCode())
                .put("userName", contacts.get(pendingPosition).getContactName())
                .put("type", "0");
        if (!TextUtils.isEmpty(deptCode)) {
            paramsBuilder.put("deptCode", deptCode);
        }
        RequestParams params = paramsBuilder.build();

        // The response handler does no UI work itself: success and failure are each posted to
        // uiHandler as a message whose what value selects the branch in handleMessage, with the
        // parsed response or the error text as obj.
        inviteRequest = SOSApplication.getInstance().getHttpClient().get(this, ApiUrls.getInviteContactUrl(),
                params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object result, String raw) {
                        handleInviteResponse((HttpResponse2<JsonElement>)result,raw);
                    }

                    protected void handleInviteResponse(HttpResponse2<JsonElement> response,String raw){
                        Message msg = uiHandler.obtainMessage();
                        msg.obj = response;
                        msg.what = 417793;
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    protected void onFailure(int code, boolean network, String errorMsg) {
                        Message msg = uiHandler.obtainMessage();
                        msg.obj = errorMsg;
                        msg.what = 417795;
                        uiHandler.sendMessage(msg);
                    }
                }
        );
    }

    /**
     * Maps the server result code to a toast or dialog and a new invite state for the pending row:
     * "0" and "2" mark it invited and store a record; "-10", "9", "10" and "11" put it back to
     * 'able' with their own screen or dialog; any other code, and the failure message, go through
     * showNetError. Every path ends by clearing pendingPosition, which re-enables invite clicks.
     */
    @Override
    public void handleMessage(Message msg){
        switch(msg.what){
            case 417793:
                HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>)msg.obj;
                String code = response.getResultCode();
                if ("0".equals(code)) {
                    ToastUtils.showShortToast(PhoneContactImportActivity.this, StringResources.getString(R.string.yaoqingchenggong));
                    markInvited();
                } else if ("2".equals(code)) {
                    ToastUtils.showShortToast(PhoneContactImportActivity.this, StringResources.getString(R.string.gaizhanghaoyibeiyaoqing));
                    markInvited();
                } else if ("-10".equals(code)) {
                    // Opens the server-expiry screen with a title and a message about the employee
                    // count, and leaves the contact invitable again.
                    ServerExpireActivity.startWithTitle(this, StringResources.getString(R.string.zengjiaqiyeyuangongshuliang), getResources().getString(R.string.nopay_personnumlimit));
                    contacts.get(pendingPosition).setInviteState("able");
                    adapter.notifyDataSetChanged();
                } else if ("9".equals(code) || "10".equals(code)) {
                    contacts.get(pendingPosition).setInviteState("able");
                    adapter.notifyDataSetChanged();
                    showInviteLimitDialog();
                } else if ("11".equals(code)) {
                    contacts.get(pendingPosition).setInviteState("able");
                    adapter.notifyDataSetChanged();
                    // The dialog is shown under the tag "confirm", either directly or through
                    // VdsAgent depending on its type, the same way showInviteLimitDialog shows its
                    // own dialog.
                    InfoDialogFragment dialog = InfoDialogFragment.newInstance(StringResources.getString(R.string.yishenqing_meitongyi));
                    FragmentManager fm = getSupportFragmentManager();
                    if (!(dialog instanceof DialogFragment)) {
                        dialog.show(fm, "confirm");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "confirm");
                    }
                } else {
                    showNetError();
                }
                break;
            case 417795:
                showNetError();
                break;
        }
        // Runs after every message, including a what value that matches neither case.
        pendingPosition = -1;
    }

    public void showInviteLimitDialog() {
        InfoDialogFragment dialog = InfoDialogFragment.newInstance(StringResources.getString(R.string.gaiyonghuyijingshihongquanyonghu));
        FragmentManager fm = getSupportFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fm, "confirm");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "confirm");
        }
    }



    /**
     * Sets the pending row to 'ed', redraws, and stores an InviteRecord with the contact's name
     * and number; loadContacts marks every contact whose number appears in
     * InviteRecordDao.getInvitedPhones as 'ed'.
     */
    public void markInvited() {
        contacts.get(pendingPosition).setInviteState("ed");
        adapter.notifyDataSetChanged();

        InviteContact inviteContact = contacts.get(pendingPosition);

        InviteRecord record = new InviteRecord();
        record.setContactName(inviteContact.getContactName());
        record.setPhoneNumber(inviteContact.getPhoneNumber());
        new InviteRecordDao().insert(record);
    }

    /**
     * Shared by the failure message and unknown result codes: shows the network error toast and
     * returns the pending row to 'able' so it can be invited again.
     */
    protected void showNetError() {
        ToastUtils.showShortToast(this, getString(R.string.net_error));
        contacts.get(pendingPosition).setInviteState("able");
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each contact row and answers the side bar's letter lookups; its items list is the
     * activity's contacts list.
     */
    private class PhoneContactAdapter extends BaseListAdapter<InviteContact> {

        /**
         * Holder of the row currently being bound; convert sets it before the show and hide
         * helpers read it, so those helpers act on the right row only while convert runs.
         */
        private ViewHolder holder;

        public PhoneContactAdapter(Context context, List<InviteContact> c, int layoutResId) {
            super(context, c, layoutResId);
        }

        @Override
        public void convert(ViewHolder holder, final InviteContact item1) {
            this.holder = holder;

            // Rows are recycled, so every optional view is hidden first and only the ones this
            // contact needs are turned back on.
            hideAllViews();

            // A letter header appears above the first row of each initial group; for initials A,
            // A, B the headers are on rows 0 and 2.
            if(isSectionStart()) {
                showLetterHeader(item1.getFirstChar());
            } else {
                holder.setVisible(R.id.top_divider, false);
            }

            ImageView iv = (ImageView) holder.getView(R.id.iv_icon);

            GlideHelper.with(getApplicationContext()).load(item1.getPhotoUri())
                    .placeholder(ImTools.getAvatarIcon(item1.getContactName()))
                    .circle().into(iv);

            holder.setText(R.id.name, item1.getContactName())
                  .setText(R.id.tel, item1.getPhoneNumber());

            // A state other than 'able', 'ed' or 'ing' leaves all three invite views hidden.
            switch(item1.getInviteState()) {
                case "able":
                    showInviteButton();
                    break;
                case "ed":
                    showInvitedLabel();
                    break;
                case "ing":
                    showInvitingProgress();
                    break;
            }

        // The row position is stored as a tag on the button so the click listener can read which
        // contact to invite.
        holder.setTag(R.id.tv_invite, Integer.valueOf(holder.getPosition()));
            holder.setOnClickListener(R.id.tv_invite, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Only one invite may be in flight; clicks are refused until handleMessage
                    // resets pendingPosition to -1.
                    if (pendingPosition != -1) {
                        ToastUtils.showShortToast(PhoneContactImportActivity.this, StringResources.getString(R.string.caozuojinxingzhong_qingshaohou_));
                    } else if (MessageSummaryBuilder.isNetworkAvailable(PhoneContactImportActivity.this)) {
                        // Marks the row 'ing' and redraws before sending, so the progress view
                        // shows while the request runs.
                        pendingPosition = (Integer)v.getTag();
                        contacts.get(pendingPosition).setInviteState("ing");
                        PhoneContactAdapter.this.notifyDataSetChanged();
                        sendInvite(); // 发送邀请
                    } else {
                        ToastUtils.showShortToast(PhoneContactImportActivity.this, PhoneContactImportActivity.this.getString(R.string.net_error));
                    }
                }
            });
        }

        /**
         * Linear scan from the top; the side bar passes its letter as a char widened to int, which
         * compares equal to the same char stored as a contact's first char.
         */
        public int getPositionForLetter(int firstChar) {
            for (int i=0;i<getCount();i++){
                if(items.get(i).getFirstChar()==firstChar){
                    return i;
                }
            }
            return -1; //没有该字符存在
        }

        /**
         * Swaps in the given list object instead of copying into the old one, so onResume assigns
         * the same list to the activity's contacts field.
         */
        public void updateData(List<InviteContact> contacts) {
            items = contacts;
            this.notifyDataSetChanged();
        }

        /**
         * currentPosition is the row being bound; a row starts a section when it is the first row
         * or its initial differs from the row above it.
         */
        private boolean isSectionStart() {
            return 0 == currentPosition || getItem(currentPosition - 1).getFirstChar() != getItem(currentPosition).getFirstChar() ;
        }

        /**
         * Hides both the letter header and its divider; showLetterHeader turns them on again for
         * section starts.
         */
        private void hideAllViews() {
            holder.setVisible(R.id.tv_invite, false);
            holder.setVisible(R.id.tv_already_invited, false);
            holder.setVisible(R.id.pb_invite, false);
            holder.setVisible(R.id.catalog, false);
            holder.setVisible(R.id.top_divider, false);
        }

        private void showInviteButton() {
            holder.setVisible(R.id.tv_invite, true);
        }

        private void showInvitedLabel() {
            holder.setVisible(R.id.tv_already_invited, true);
        }

        private void showInvitingProgress() {
            holder.setVisible(R.id.pb_invite, true);
        }

        private void showLetterHeader(char letter) {
            holder.setVisible(R.id.catalog, true).setVisible(R.id.top_divider, true).setText(R.id.catalog, String.valueOf(letter));
        }

    }

}
