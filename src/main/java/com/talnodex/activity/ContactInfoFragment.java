/*
 * Shows one contact's details (company, department path, position, mail, phone, customer code,
 * birthday, roles) and turns taps into SMS, dial, mail, picker, role-edit and system-contact
 * actions. The Employee comes from the "KEY_FRIEND" argument or from setEmployee. bindView fills
 * most rows straight from it and starts two background loads. A new thread derives the company
 * name and department path and posts them as messages 123 and 124 to ContactHandler, which updates
 * the views on the handler's thread. A pooled task reads extra fields and posts row updates
 * through uiHandler. View fields exist only after the authorized branch of onCreateView has run,
 * and the handler only after onCreate, so binding depends on that lifecycle order.
 */
package com.talnodex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.CustomFieldDao;
import com.talnodex.db.entity.CustomerBirthday;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.helper.ImContactHelper;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.activity.RoleDetailActivity;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.widget.dialog.AnimatedBottomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * When isAuthorized returns false, onCreateView inflates only the failure layout, and none of the
 * view fields below are assigned.
 */
@AuthorityRule("M_CHAT_CONTACT")
public class ContactInfoFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout addToSystemLayout;
    private TextView birthText;
    private View birthDivider;
    private View cusCodeDivider;
    private TextView cusCodeText;
    private RelativeLayout cusCodeLayout;
    private RelativeLayout birthLayout;
    /**
     * The contact being shown; bindView and onClick return early while it is null.
     */
    private Employee employee;
    private TextView phoneText;
    private TextView mailText;
    private TextView departmentText;
    private TextView positionText;
    private RelativeLayout telLayout;
    private RelativeLayout mailLayout;
    private LinearLayout departmentLayout;
    private RelativeLayout positionLayout;
    /**
     * Created in onCreate, so messages sent from the worker thread in loadCompanyInfo are handled
     * on the thread that ran onCreate; while it is still null, loadCompanyInfo posts nothing.
     */
    private ContactHandler handler;
    private View emailView;

    /**
     * The employee is stored as a Parcelable under "KEY_FRIEND", and onCreate reads it back from
     * the same key, so the two must stay in step.
     */
    public static ContactInfoFragment newInstance(Employee employee) {
        ContactInfoFragment fragment = new ContactInfoFragment();

        Bundle args = new Bundle();
        args.putParcelable("KEY_FRIEND", employee);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every resume, which also restarts both background loads each time.
        refresh();
    }

    public void refresh() {
        // Binding is skipped while employee is null or hasIm is false; the authorized path of
        // onCreateView calls bindView directly without checking hasIm.
        if (employee != null && hasIm) {
            bindView();
        }
    }

    /**
     * Replaces the contact and rebinds at once when refresh's conditions hold; bindView writes to
     * the views, so they must already be created.
     */
    public void setEmployee(Employee employee) {
        this.employee = employee;
        refresh();
    }

    @Override
    protected View inflateFailedView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.layout_fragment_contact_info_authorized_failed, null);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (!isAuthorized()) {
            rootView = inflateFailedView(inflater, container, savedInstanceState);
        } else {
            // ButterKnife.bind must run before bindView because mRoleDetailTextView and
            // mRoleEditView are assigned only by ButterKnife; initViews assigns the remaining
            // views.
            rootView = inflater.inflate(R.layout.fragment_contact_info, container, false);
            ButterKnife.bind(this, rootView);
            initViews(rootView);
            bindView();
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, for example when not created through newInstance, employee stays null
        // until setEmployee is called.
        if (getArguments() != null) {
            employee = getArguments().getParcelable("KEY_FRIEND");
        }

        // Created only once per instance; an existing handler is kept.
        if (handler == null) {
            handler = new ContactHandler(this);
        }
    }

    /**
     * Looks up each row and the divider below it. The phone text and the SMS, dial and
     * add-to-system buttons get this fragment as click listener here, while the email button gets
     * it only in bindView when there is an address.
     */
    private void initViews(View rootView) {
        departmentText = (TextView) rootView.findViewById(R.id.department);
        positionText = (TextView) rootView.findViewById(R.id.position);
        phoneText = (TextView) rootView.findViewById(R.id.phone);
        phoneText.setOnClickListener(this);
        mailText = (TextView) rootView.findViewById(R.id.mail);
        companyName = (TextView) rootView.findViewById(R.id.company_name);
        organizationText = (TextView) rootView.findViewById(R.id.organization);
        cusCodeText = (TextView) rootView.findViewById(R.id.tv_cuscode);
        birthText = (TextView) rootView.findViewById(R.id.tv_empbirth);
        telLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tel);
        mailLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mail);
        departmentLayout = (LinearLayout) rootView.findViewById(R.id.rl_department);
        positionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_position);
        companyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_company);
        cusCodeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cuscode);
        birthLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empbirth);
        telDivider = rootView.findViewById(R.id.divider_below_rl_tel);
        mailDivider = rootView.findViewById(R.id.divider_below_rl_mail);
        departmentDivider = rootView.findViewById(R.id.divider_below_rl_department);
        positionDivider = rootView.findViewById(R.id.divider_below_rl_position);
        companyDivider = rootView.findViewById(R.id.divider_below_rl_company);
        cusCodeDivider = rootView.findViewById(R.id.divider_below_rl_cuscode);
        birthDivider = rootView.findViewById(R.id.divider_below_rl_empbirth);
        emailView = rootView.findViewById(R.id.btn_email);
        rootView.findViewById(R.id.btn_sms).setOnClickListener(this);
        rootView.findViewById(R.id.btn_phone).setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        addToSystemLayout = (RelativeLayout) rootView.findViewById(R.id.btn_add_contact_to_system);
        addToSystemLayout.setOnClickListener(this);
    }

    /*
     * 根据组织id获取企业名称和部门列表
     */
    private void loadCompanyInfoAsync(final Employee employee) {
        // Each call runs loadCompanyInfo on a fresh thread; results come back only through handler
        // messages, so this path touches no view off the handler's thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadCompanyInfo(employee);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Checked by refresh; while false, resumes and setEmployee do not rebind.
     */
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    boolean hasIm;

    protected void loadCompanyInfo(Employee employee) {
        // The path uses "->" between segments; for example "Head->Sales->East" splits into three
        // segments that showPath shows as "Head/Sales/East".
        String entCode = DepartmentUtil.getDepartmentPath(employee.getDeptCode());

        // The enterprise name from user info is only a fallback; it is replaced by the name of the
        // department-menu node matching the user's enterprise code when that node is found.
        String entName = UserInfo.getUserInfo().getEntName();
        Department enterprise = DepartmentMenuManager.getInstance().findByCode(UserInfo.getUserInfo().getEntCode());
        if (enterprise != null) {
            entName = enterprise.getName();
        }

        String[] arrays = entCode.split("->");
        // split drops trailing empty strings, so a path made only of "->" separators yields zero
        // segments and nothing is posted. Otherwise the company name is queued as 123 before the
        // path as 124 on the same handler.
        if (arrays.length >= 1) {
            if (handler != null) {
                Message message = new Message();
                message.what = 123;
                message.obj = entName;
                handler.sendMessage(message);

                message = new Message();
                message.what = 124;
                message.obj = arrays;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Fills the rows that come straight from the employee and starts two asynchronous loads. Every
     * call, including each resume, launches a new thread and a new pool task.
     */
    private void bindView() {
        if (employee == null) {
            return;
        }

        String department = employee.getDeptName();

        // 公司名和部门
        loadCompanyInfoAsync(employee);

        // 其他信息
        if (TextUtils.isEmpty(department) || isSameEnterprise(employee)) {
            departmentLayout.setVisibility(View.GONE);
            departmentDivider.setVisibility(View.GONE);
        } else {
            departmentLayout.setVisibility(View.VISIBLE);
            departmentDivider.setVisibility(View.VISIBLE);
            departmentText.setText(department);
        }

        String position = employee.getPosition();
        if (TextUtils.isEmpty(position)) {
            positionLayout.setVisibility(View.GONE);
            positionDivider.setVisibility(View.GONE);
        } else {
            positionLayout.setVisibility(View.VISIBLE);
            positionDivider.setVisibility(View.VISIBLE);
            positionText.setText(position);
        }

        String mial = employee.getEmail();
        if (TextUtils.isEmpty(mial)) {
            mailLayout.setVisibility(View.GONE);
            mailDivider.setVisibility(View.GONE);
        } else {
            mailLayout.setVisibility(View.VISIBLE);
            mailDivider.setVisibility(View.VISIBLE);
            mailText.setText(mial);
        }

        String phone = employee.getTel();
        if (TextUtils.isEmpty(phone)) {
            telLayout.setVisibility(View.GONE);
            telDivider.setVisibility(View.GONE);
        } else {
            telLayout.setVisibility(View.VISIBLE);
            telDivider.setVisibility(View.VISIBLE);
            phoneText.setText(phone);
        }

        // getHideTel is concatenated with "" so it compares as a string; only "1" hides the row
        // here.
        String hideTel = employee.getHideTel() + "";
        if ("1".equals(hideTel)) {
            telLayout.setVisibility(View.GONE);
        } else {
            telLayout.setVisibility(View.VISIBLE);
        }

        // The email button gets its listener only when an address exists, matching the mail row's
        // condition.
        if (!TextUtils.isEmpty(employee.getEmail())) {
            emailView.setOnClickListener(this);
            emailView.setVisibility(View.VISIBLE);
        } else {
            emailView.setVisibility(View.GONE);
        }

        // This overrides both earlier telLayout decisions, so only shouldHideMobile decides the
        // phone row's final visibility; telDivider keeps the visibility set by the empty-number
        // check.
        boolean hideMobile = ImContactHelper.getInstance().shouldHideMobile(employee);
        telLayout.setVisibility(hideMobile ? View.GONE : View.VISIBLE);
        //扩展信息加载
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadExtraFields();
            }
        };
        // Extra fields are read on a cached-pool thread; loadExtraFields posts its view changes
        // back through uiHandler.
        ThreadPools.getCachedPool().execute(runnable);

        // For example, roles "Admin" and "Sales" give "Admin、Sales"; with no roles the zanwushuju
        // string is shown.
        String labels = buildRoleText(employee);
        mRoleDetailTextView.setText(labels);

        if (canEditRole()) {
            mRoleEditView.setVisibility(View.VISIBLE);
        } else {
            mRoleEditView.setVisibility(View.GONE);
        }
    }

    private boolean canEditRole() {
        return true;
    }

    /**
     * Appends each role name followed by "、", then drops the final separator. Roles "A", "B" build
     * "A、B、", which becomes "A、B".
     */
    private String buildRoleText(Employee employee) {
        String labels;
        if (CollectionUtils.isNotEmpty(employee.getRoles())) {
            StringBuilder res = new StringBuilder();
            for (ContactRoleInfo roleInfo : employee.getRoles()) {
                res.append(roleInfo.getRoleName()).append("、");
            }
            String resStr = res.toString();
            if (resStr.endsWith("、")) {
                labels = resStr.substring(0, resStr.length() - 1);
            } else {
                labels = resStr;
            }
        } else {
            labels = StringResources.getString(R.string.zanwushuju);
        }

        return labels;
    }

    /**
     * Runs on a pool thread and looks up the record by the employee's emp code, held in a variable
     * named phoneNumber. The customer-code and birthday rows are only ever switched to visible in
     * this class.
     */
    protected void loadExtraFields() {
        //得到扩展信息
        String phoneNumber = employee.getEmpCode();
        final CustomerBirthday myBirthday = (new CustomFieldDao()).findByCode(phoneNumber);

        // myBirthday is final so the posted runnables can read it; one post is made for each
        // non-empty field.
        if (null != myBirthday && !TextUtils.isEmpty(myBirthday.getCusCode())) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    cusCodeLayout.setVisibility(View.VISIBLE);
                    cusCodeDivider.setVisibility(View.VISIBLE);
                    cusCodeText.setText(myBirthday.getCusCode());
                }
            });
        }
        if (null != myBirthday && !TextUtils.isEmpty(myBirthday.getBirthday())) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    birthLayout.setVisibility(View.VISIBLE);
                    birthDivider.setVisibility(View.VISIBLE);
                    birthText.setText(myBirthday.getBirthday());
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before any early return.
        VdsAgent.onClick(this, v);
        if (employee == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_sms) {
            // SMS and dial both take the number from employee.getTel, not from the displayed text.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + employee.getTel()));
            startActivity(intent);
        } else if (id == R.id.btn_phone) {
            // ACTION_DIAL opens the dialer with the number prefilled and does not place the call
            // itself.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + employee.getTel()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.btn_email) { // 发邮件
            String email = employee.getEmail();
            // EXTRA_EMAIL expects a String array, so the single address is wrapped. The chooser
            // lets the user pick a mail app.
            String[] tos = new String[] { email };

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
            startActivity(Intent.createChooser(emailIntent, StringResources.getString(R.string.xuyaopeizhidianziyoujianchengxu)));
        } else if (id == R.id.rl_department) {
            // Taps on the department row are ignored for contacts of type 2.
            if (2 == employee.getType()) {
                return;
            }

            List<String> tagNames = new ArrayList<>();
            tagNames.add("F_CONTACT");
            // The picker opens at the contact's department, allows a single pick, and does not
            // allow departments to be selected; request code 1 identifies its result.
            PickerModel multiChoicePickModel = DataPickerBuilder.create()
                    .setParentCode(employee.getDeptCode())
                    .setCanSelectDept(false)
                    .setMultiple(false)
                    .setPickerStyle(1)
                    .setBizCode(31)
                    .setFunctionCodeList(tagNames)
                    .build();
            DataPickerLauncher.start(getActivity(), 1, multiChoicePickModel);
        } else if (id == R.id.btn_add_contact_to_system || id == R.id.phone) {
            if (getActivity() != null) {
                showContactDialog();
            }
        }
    }

    /**
     * Built lazily on the first showContactDialog call and reused afterwards. Its listeners read
     * phoneText and companyName when tapped, so they use whatever the latest bind displayed.
     */
    private AnimatedBottomDialog actionDialog;

    private void showContactDialog() {
        if (actionDialog == null) {
            actionDialog = new AnimatedBottomDialog(activity, R.layout.dialog_phonenumber_to_system_contact, true);
            actionDialog.findContentViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    actionDialog.dismissWithAnimation();
                }
            });
            actionDialog.findContentViewById(R.id.btn_copy_number).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    actionDialog.dismissWithAnimation();
                    // Copies the displayed phone text, not employee.getTel.
                    String number = phoneText.getText().toString();
                    copyToClipboard(number);
                    ToastUtils.show(activity, StringResources.getString(R.string.yifuzhi));
                }
            });
            actionDialog.findContentViewById(R.id.btn_creat_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    actionDialog.dismissWithAnimation();
                    String name = employee.getName();
                    String phone = phoneText.getText().toString();
                    // companyName is filled asynchronously by message 123, so it can still be
                    // empty if the button is tapped before that message arrives.
                    String company = companyName.getText().toString();
                    createContact(name, phone, company);
                }
            });
            actionDialog.findContentViewById(R.id.btn_update_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    actionDialog.dismissWithAnimation();
                    String phone = phoneText.getText().toString();
                    updateContact(phone);
                }
            });
        }

        actionDialog.showWithAnimation();
    }

    /**
     * 向系统通信录更新系统联系人信息
     */
    private void updateContact(String phone) {
        // ACTION_INSERT_OR_EDIT lets the user choose an existing contact or create a new one; the
        // phone is tagged as a work number.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/contact");
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

        if (getActivity() == null) {
            return;
        }
        // The intent starts only when some app resolves it, which avoids the
        // ActivityNotFoundException that startActivity throws otherwise.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 创建系统联系人
     */
    private void createContact(String name, String phone, String company) {
        // Opens the system insert-contact screen prefilled with the phone and company; the name is
        // added only when employee is non-null.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        if (employee != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        startActivity(intent);
    }

    private void copyToClipboard(String str) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        //这里可以复制任何字符串
        cmb.setPrimaryClip(ClipData.newPlainText(null, str));
    }

    //=======handler

    private class ContactHandler extends Handler {
        /**
         * Holds the fragment weakly, so handleMessage drops a message once the fragment has been
         * collected. showPath and setCompanyName write to the enclosing fragment's view fields.
         */
        private WeakReference<ContactInfoFragment> fragmentRef;

        public ContactHandler(ContactInfoFragment fragment) {
            fragmentRef = new WeakReference<ContactInfoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            // Code 123 carries the company name as a String, and code 124 carries the path
            // segments as a String array; other codes are ignored.
            ContactInfoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (message.what) {
                    case 123: {
                        String result = (String) message.obj;
                        setCompanyName(result);
                        break;
                    }
                    case 124: {
                        String[] arrays = (String[]) message.obj;
                        showPath(arrays);
                        break;
                    }
                }
            }
        }

        /**
         * Joins the segments with "/" and strips the trailing slash; ["Head","Sales"] gives
         * "Head/Sales/", which becomes "Head/Sales". An empty or null array leaves the text
         * unchanged.
         */
        private void showPath(String[] arrays) {
            if (arrays == null || arrays.length == 0) {
                return;
            }
            String result = "";
            for (String temp : arrays) {
                result += temp;
                result += "/";
            }

            if (result.endsWith("/")) {
                result = result.substring(0, result.length() - 1);
            }
            organizationText.setText(result);
        }

        private void setCompanyName(String result) {
            // The company row and its divider are hidden when the name is empty.
            if (TextUtils.isEmpty(result)) {
                companyLayout.setVisibility(View.GONE);
                companyDivider.setVisibility(View.GONE);
            } else {
                companyLayout.setVisibility(View.VISIBLE);
                companyDivider.setVisibility(View.VISIBLE);
                companyName.setText(result);
            }
        }
    }

    /**
     * Assigned only by ButterKnife.bind in onCreateView, unlike the fields set with findViewById
     * in initViews.
     */
    @BindView(R.id.tv_role_detail)
    TextView mRoleDetailTextView;
    @BindView(R.id.iv_role_edit)
    View mRoleEditView;
    /**
     * These package-private view fields are assigned in initViews and read both by ContactHandler
     * and by the dialog listeners.
     */
    TextView companyName;
    TextView organizationText;
    RelativeLayout companyLayout;
    View companyDivider;
    private View telDivider;
    private View mailDivider;
    private View departmentDivider;
    private View positionDivider;

    /**
     * Bound to rl_role by ButterKnife. The roles are copied into a new ArrayList (empty when null)
     * and passed to RoleDetailActivity along with the contact's user code.
     */
    @OnClick(R.id.rl_role)
    public void editRole(View view) {
        if (employee != null) {
            ArrayList<ContactRoleInfo> roleInfos = employee.getRoles() != null
                    ? new ArrayList<>(employee.getRoles())
                    : new ArrayList<ContactRoleInfo>();
            RoleDetailActivity.start(activity, employee.getUserCode(), roleInfos);
        }
    }

    /**
     * Returns false for a null contact or an empty user code. Otherwise it looks the contact up in
     * ContactManager by user code.
     */
    private boolean isSameEnterprise(Employee friendModel) {
        if (friendModel == null) {
            return false;
        }
        String id = friendModel.getUserCode();
        if (CollectionUtils.isEmpty(id)) {
            return false;
        }
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, id);
        // True only when the lookup finds the contact and its department code equals the logged-in
        // user's enterprise code, meaning the contact sits directly at enterprise level; bindView
        // then hides the department row.
        return employee != null && employee.getDeptCode().equals(UserInfo.getUserInfo().getEntCode());
    }
}
