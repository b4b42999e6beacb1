/*
 * Lets the user enter a contact's name and phone, then saves them into the local contact cache or
 * to the server. The static starters build one intent carrying the contact id, customer code,
 * customer name and mode; startWithCard adds name, phone and a card image path, with no contact
 * id. onCreate seeds a new CustomerContactDetail from those extras, and loadContact replaces it
 * with the cached or server copy when an id is given. save checks the name and takes one of three
 * paths, each of which ends in finishWithResult on success.
 */
package com.talnodex.customer.contacts.createorupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.cache.CustomerContactCache;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.deprecated._customer.net.entity.ContactListResponse;
import com.talnodex.deprecated._customer.net.entity.CreateCustomerContactData;
import com.talnodex.deprecated._customer.net.entity.UpdateCustomerContactParam;
import com.talnodex.deprecated._customer.net.entity.UpdateCustomerContactResult;
import com.talnodex.deprecated._customer.net.entity.UploadCustomerContactInfo;
import com.talnodex.deprecated._customer.net.entity.UploadCustomerContactParam;
import com.talnodex.deprecated._customer.net.request.AddCustomerContactNetRequest;
import com.talnodex.deprecated._customer.net.request.UpdateCustomerContactNetRequest;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;

import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * 新建/编辑客户联系人。mode 101 新建，102 编辑。本地缓存的联系人（CustomerContactDetail.isCachedInLocal）
 * 保存回缓存并以 RESULT_OK 返回；其余提交到服务器，成功后以 201 返回。两者都带 "contact_id"。
 */
public class CustomerContactCreateOrUpdateActivity extends UserTrackActivity {

    public static final int MODE_CREATE = 101;
    public static final int MODE_UPDATE = 102;
    public static final int RESULT_SAVED = 201;

    private EditText etName;
    private EditText etPhone;
    /**
     * Starts as the seed built from the intent. showContact replaces it with the loaded copy,
     * keeping only the customer code from the intent, and save writes the form into whichever
     * object is current.
     */
    private CustomerContactDetail contact;
    private String contactId;
    private String customerCode;
    private int mode;

    public static void start(Activity activity, int requestCode, String contactId, String customerCode,
                             String customerName, int mode) {
        activity.startActivityForResult(createIntent(activity, contactId, customerCode, customerName, mode), requestCode);
    }

    public static void startForResult(Activity activity, int requestCode, String contactId, String customerCode,
                                      String customerName, int mode) {
        start(activity, requestCode, contactId, customerCode, customerName, mode);
    }

    public static void startForResult(Fragment fragment, int requestCode, String contactId, String customerCode,
                                      String customerName, int mode) {
        // If the fragment is not attached to an activity, nothing starts and no result comes back.
        if (fragment.getActivity() != null) {
            fragment.startActivityForResult(createIntent(fragment.getActivity(), contactId, customerCode,
                    customerName, mode), requestCode);
        }
    }

    /**
     * A contact read from a business card: name and phone are filled in, the card image is kept with it.
     */
    public static void startWithCard(Activity activity, int requestCode, String name, String phone,
                                     String cardPath, int mode) {
        // No contact id is passed, so loadContact returns at once and the card's name and phone
        // stay in the form.
        Intent intent = createIntent(activity, null, null, null, mode);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("card_path", cardPath);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Activity activity, String contactId, String customerCode,
                                       String customerName, int mode) {
        Intent intent = new Intent(activity, CustomerContactCreateOrUpdateActivity.class);
        intent.putExtra("contact_id", contactId);
        intent.putExtra("customer_code", customerCode);
        intent.putExtra("customer_name", customerName);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contact_create_or_update);
        Intent intent = getIntent();
        contactId = intent.getStringExtra("contact_id");
        customerCode = intent.getStringExtra("customer_code");
        // A missing mode extra is treated as MODE_CREATE.
        mode = intent.getIntExtra("mode", MODE_CREATE);

        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone_number);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.get(
                mode == MODE_UPDATE ? R.string.bianjilianxiren : R.string.chuangjianlianxiren));
        // No result is set here, so the caller receives the default RESULT_CANCELED.
        findViewById(R.id.top_left_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        contact = new CustomerContactDetail();
        contact.setContactId(contactId);
        contact.setCustomerCode(customerCode);
        contact.setCustomerName(intent.getStringExtra("customer_name"));
        contact.setCardLocalPath(intent.getStringExtra("card_path"));
        // Only startWithCard sets these extras; after any other start the fields stay empty until
        // a loaded contact fills them.
        etName.setText(intent.getStringExtra("name"));
        etPhone.setText(intent.getStringExtra("phone"));
        loadContact();
    }

    private void loadContact() {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        // Whether the contact is local is decided from the id alone; a local contact that is
        // missing from the cache leaves the seeded form untouched.
        if (CustomerContactDetail.isCachedInLocal(contactId)) {
            CustomerContactDetail cached = CustomerContactCache.getInstance().getContact(contactId);
            if (cached != null) {
                showContact(cached);
            }
            return;
        }
        // The repository is called on the cached pool. On success it switches to the UI thread
        // before touching the views; on failure it goes through showMessage, which does the same.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                DataSourceFactory.createCustomerRepository(CustomerContactCreateOrUpdateActivity.this)
                        .loadCustomerContacts(contactId, new SuccessCallback<CustomerContactDetail>() {
                            @Override
                            public void onSuccess(final CustomerContactDetail detail) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null contact from the repository leaves the form as
                                        // seeded.
                                        if (detail != null) {
                                            showContact(detail);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errCode, String message) {
                                showMessage(message);
                            }
                        });
            }
        });
    }

    private void showContact(CustomerContactDetail detail) {
        contact = detail;
        // A loaded copy with no customer code takes the one from the intent, so create and update
        // still send a code.
        if (TextUtils.isEmpty(contact.getCustomerCode())) {
            contact.setCustomerCode(customerCode);
        }
        etName.setText(contact.getContactNameFromJson());
        etPhone.setText(contact.getContactPhoneFromJson());
    }

    private void save() {
        // The name is trimmed, so a name made only of spaces is rejected; the phone may be empty
        // and is then stored as an empty string.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this, StringResources.get(R.string.xingmingbunengweikong));
            return;
        }
        contact.setContactNameInJson(name);
        contact.setContactPhoneInJson(etPhone.getText().toString().trim());

        // The local check comes first, so a cached contact never reaches the server, even in
        // update mode. Update also needs a non-empty id, so MODE_UPDATE without an id falls
        // through to create.
        if (CustomerContactDetail.isCachedInLocal(contact.getContactId())) {
            CustomerContactCache.getInstance().saveContact(contact);
            finishWithResult(Activity.RESULT_OK, contact.getContactId());
        } else if (mode == MODE_UPDATE && !TextUtils.isEmpty(contact.getContactId())) {
            update();
        } else {
            create();
        }
    }

    private void create() {
        UploadCustomerContactInfo info = new UploadCustomerContactInfo();
        // Copies the fixed, deploy and custom column groups from the contact json into one upload
        // entry, which Gson sends as a one-element JSON list.
        info.setFixedColumn(contact.getContactJson().getFixedColumn());
        info.setDeployColumn(contact.getContactJson().getDeployColumn());
        info.setCustomColumn(contact.getContactJson().getCustomColumn());
        UploadCustomerContactParam param = new UploadCustomerContactParam(contact.getCustomerCode(),
                contact.getTemplateId(), null, new Gson().toJson(Collections.singletonList(info)));
        new AddCustomerContactNetRequest().addCustomerContact(param, new HttpCallback<ContactListResponse>() {
            @Override
            public void onSuccess(int pid, ContactListResponse response) {
                // Only result "0" counts as success. Otherwise the server's desc is shown, or the
                // generic failure text when there is no response or no desc.
                if (response == null || !"0".equals(response.getResult())) {
                    showMessage(response == null ? null : response.getDesc());
                    return;
                }
                // The new id comes from the first data entry; an empty data list still finishes
                // with RESULT_SAVED, but with a null contact_id.
                CreateCustomerContactData data = CollectionUtils.isEmpty(response.getData())
                        ? null : response.getData().get(0);
                finishWithResult(RESULT_SAVED, data == null ? null : data.getContactsId());
            }

            @Override
            public void onFailure(int pid, String errorMsg) {
                showMessage(null);
            }
        });
    }

    private void update() {
        UpdateCustomerContactParam param = new UpdateCustomerContactParam();
        param.setContactId(contact.getContactId());
        param.setTemplateId(contact.getTemplateId());
        param.setCustomerCode(contact.getCustomerCode());
        // The whole contact json is sent as a single value produced by toJson3.
        param.setContactJson(contact.getContactJson().toJson3());
        new UpdateCustomerContactNetRequest().updateCustomerContact(param, new HttpCallback<UpdateCustomerContactResult>() {
            @Override
            public void onSuccess(int pid, UpdateCustomerContactResult result) {
                if (result == null || !"0".equals(result.getResult())) {
                    showMessage(result == null ? null : result.getDesc());
                    return;
                }
                // Only this update path posts the EventBus event with code 1026; create and the
                // local path do not.
                EventBus.getDefault().post(new EventBusObject(1026));
                finishWithResult(RESULT_SAVED, contact.getContactId());
            }

            @Override
            public void onFailure(int pid, String errorMsg) {
                showMessage(null);
            }
        });
    }

    /**
     * Every successful save ends here; the id can be null when create got no data back.
     */
    private void finishWithResult(int resultCode, String savedContactId) {
        Intent data = new Intent();
        data.putExtra("contact_id", savedContactId);
        setResult(resultCode, data);
        finish();
    }

    /**
     * Posts the toast to the UI thread so it can be called from any thread; a null or empty
     * message falls back to R.string.wangluolianjieshibai.
     */
    private void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(CustomerContactCreateOrUpdateActivity.this,
                        TextUtils.isEmpty(message) ? StringResources.get(R.string.wangluolianjieshibai) : message);
            }
        });
    }
}
