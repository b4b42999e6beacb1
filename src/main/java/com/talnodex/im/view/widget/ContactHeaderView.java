/*
 * Builds the header of a contact list. It has four fixed icon rows (group chat, customer contacts,
 * phone contacts, invite colleagues) and a department block with an enterprise row and an optional
 * organization row. Every row uses this view as its click listener, and onClick turns the clicked
 * id into one ContactHeaderListener callback. In demo mode, an invite click shows a tip dialog
 * instead. refreshDepartments reads the current user info and department data each time it runs,
 * so callers can call it again after that data changes.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.employee.ContactManager;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.usercenter.accountmode.DemoModeSwitcher;
import com.talnodex.widget.dialog.TitleHintButtonDialog;

/**
 * 联系人Header
 */
public class ContactHeaderView extends FrameLayout implements View.OnClickListener{

    private Context context;
    private ContactHeaderListener headerListener;

    /**
     * The fixed icon rows are looked up under this container, so their ids must be inside it in
     * the layout.
     */
    private View headerContainer;
    /**
     * Holds the enterprise and organization rows; its visibility is set in refreshDepartments.
     */
    private View departmentContainer;

    public ContactHeaderView(Context context) {
        this(context, null);
    }

    public ContactHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void setHeaderListener(ContactHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    private void init(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        View v = inflate(context, R.layout.view_contact_header, this);

        headerContainer = v.findViewById(R.id.header_container);

        bindIconItem(headerContainer, R.id.group_chat, StringResources.getString(R.string.wodequnliao), R.drawable.contact_head_group);
        bindIconItem(headerContainer, R.id.customer_contact, StringResources.getString(R.string.kehulianxiren), R.drawable.communicate_customer_portrait);
        bindIconItem(headerContainer, R.id.phone_contact, StringResources.getString(R.string.shoujitongxunlu), R.drawable.communicate_addressbook_portrait);
        bindIconItem(headerContainer, R.id.invite_colleagues, StringResources.getString(R.string.yaoqingtongshi), R.drawable.communicate_invitation_portrait);

        departmentContainer = v.findViewById(R.id.department_container);
        // Runs once during construction so the department block is filled from the start.
        refreshDepartments();
    }

    public void refreshDepartments() {
        //是否有通讯录选项在菜单中；
        boolean isModuleEnabled = AuthorityManager.getInstance().isModuleEnabled("F_CONTACT");
        // The block is hidden when the F_CONTACT module is enabled and shown otherwise.
        if (isModuleEnabled) {
            departmentContainer.setVisibility(View.GONE);
        } else {
            departmentContainer.setVisibility(View.VISIBLE);
        }
        String entName = UserInfo.getUserInfo().getEntName();
        String orgName = UserInfo.getUserInfo().getOrgName();
        String orgCode = UserInfo.getUserInfo().getOrgCode();
        String entCode = UserInfo.getUserInfo().getEntCode();
        DepartmentRepository manager = DepartmentMenuManager.getInstance();
        // The counts returned here appear after the separator in each row's description.
        int enterprise = manager.getPortraitRes(entCode);
        int departmentIconRes = manager.getPortraitRes(orgCode);
        bindMemberItem(departmentContainer, R.id.enterprise_container, entName, StringResources.getString(R.string.zuzhijiegou), enterprise, R.drawable.communicate_organization_portrait);
        // When the organization row is hidden, it is not rebound, so it keeps the text it last
        // had.
        if (isSameOrgAsEnterprise()) {
            departmentContainer.findViewById(R.id.organization_container).setVisibility(View.GONE);
            departmentContainer.findViewById(R.id.enterprise_organization_line).setVisibility(View.GONE);
        } else {
            departmentContainer.findViewById(R.id.organization_container).setVisibility(View.VISIBLE);
            departmentContainer.findViewById(R.id.enterprise_organization_line).setVisibility(View.VISIBLE);
            bindMemberItem(departmentContainer, R.id.organization_container, orgName, StringResources.getString(R.string.wodebumen), departmentIconRes, R.drawable.contact_organization_top);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();

        // Ids that match none of these branches do nothing.
        if(id == R.id.invite_colleagues) {
            // A new DemoModeSwitcher is created on each invite click to check the mode.
            if (new DemoModeSwitcher().isDemoMode()) {
                showTipDialog();
            }else{

                if(headerListener != null) {
                    headerListener.onInviteClick();
                }
            }
        } else if(id == R.id.group_chat) {
            if(headerListener != null) {
                headerListener.onGroupChatClick();
            }
        } else if(id == R.id.customer_contact) {
            if(headerListener != null) {
                headerListener.onCustomerContactClick();
            }
        } else if(id==R.id.phone_contact) {
            if(headerListener!=null){
                headerListener.onPhoneContactClick();
            }
        } else if(id == R.id.enterprise_container) {
            if(headerListener != null) {
                headerListener.onEnterpriseClick();
            }
        } else if(id == R.id.organization_container) {
            if(headerListener != null) {
                headerListener.onOrganizationClick();
            }
        }

    }

    /**
     * The item layout must contain iv_icon and tv_title, or the cast or the set call fails.
     */
    private void bindIconItem(View parent, int resId, String name, int iconRes) {
        View itemView = parent.findViewById(resId);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
        imageView.setImageResource(iconRes);

        TextView textView = (TextView) itemView.findViewById(R.id.tv_title);
        textView.setText(name);

        itemView.setOnClickListener(this);
    }

    /**
     * The description joins desc, a separator and the count, then appends a string resource. For
     * example, a desc of "A" and a count of 25 gives "A | 25" followed by that string.
     */
    private void bindMemberItem(View parent, int resId, String name, String desc, int count, int iconRes) {
        View itemView = parent.findViewById(resId);
        ImageView avatar = (ImageView) itemView.findViewById(R.id.avatar);
        avatar.setImageResource(iconRes);

        TextView nameView = (TextView) itemView.findViewById(R.id.name);
        nameView.setText(name);

        TextView descView = (TextView) itemView.findViewById(R.id.desc);
        descView.setText(desc + " | " + count + StringResources.getString(R.string.ren));

        itemView.setOnClickListener(this);
    }

    /**
     * A user without full contact authority is always treated as belonging to the enterprise's own
     * organization, which hides the organization row. Otherwise the org and enterprise codes are
     * compared with TextUtils.equals, which also treats two null codes as equal.
     */
    private boolean isSameOrgAsEnterprise() {
        //无全量通讯录权限
        if(!ContactManager.checkUserChanged().hasFullContactAuthority()) {
            return true;
        }
        return TextUtils.equals(UserInfo.getUserInfo().getOrgCode(), UserInfo.getUserInfo().getEntCode());
    }

    public interface ContactHeaderListener {

        void onGroupChatClick();

        void onCustomerContactClick();

        void onPhoneContactClick();

        void onInviteClick();

        void onEnterpriseClick();

        void onOrganizationClick();

    }

    /**
     * Created on first use and reused after that.
     */
    private TitleHintButtonDialog tipDialog;

    public void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new TitleHintButtonDialog(context, StringResources.getString(R.string.wenxintishi), StringResources.getString(R.string.zanbuzhichixiugaicitiyanshuju));
        }
        // A dialog that is already showing is dismissed and shown again, so repeated taps never
        // stack dialogs.
        if (tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog.show();
    }
}
