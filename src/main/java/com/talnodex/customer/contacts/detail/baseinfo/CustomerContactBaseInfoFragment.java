/*
 * Shows a contact's base info: a phone row, a list of custom title/content items and an embedded
 * WebViewFragment for a template page. The presenter is injected through setPresenter and drives
 * the screen by calling the view methods, and clicks on the phone row are forwarded back to it.
 * onCreate builds the web fragment and its loading callback before any view exists, and
 * onCreateView binds the layout. The web fragment is attached only when showH5Page is called while
 * the page is ready. Dialing and contact editing go out through system intents.
 */
package com.talnodex.customer.contacts.detail.baseinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.deprecated._customer.net.entity.CustomColumn;
import com.talnodex.deprecated._customer.widget.SimpleTitleContentIconItemView;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.loading.LoadingPresenter;
import com.talnodex.widget.dialog.TitleContentTwoButtonDialog;

import java.util.List;

public class CustomerContactBaseInfoFragment extends BaseBaseFragment implements CustomerContactBaseInfoContract.CustomerContactBaseInfoView {

    @BindView(R.id.iv_call_icon)
    ImageView ivCallIcon;
    @BindView(R.id.tv_phone_number_title)
    TextView tvPhoneNumberTitle;
    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @BindView(R.id.tv_phone_number_relative)
    RelativeLayout tvPhoneNumberRelative;
    @BindView(R.id.webViewContainer)
    LinearLayout webViewContainer;
    @BindView(R.id.h5_image)
    ImageView h5Image;
    @BindView(R.id.ll_custom_item_container)
    LinearLayout llCustomItemContainer;
    @BindView(R.id.h5_loading)
    View h5Loading;

    /**
     * Created once in onCreate and reused: showH5Page sets its arguments and attaches it, and
     * refreshH5Page loads a new URL into it.
     */
    private WebViewFragment webViewFragment;
    /**
     * Shows and hides the h5Loading placeholder through h5Callback.
     */
    private LoadingPresenter h5Presenter;
    /**
     * Application context rather than the activity, which is why dialPhone adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    private CustomerContactBaseInfoContract.CustomerContactBaseInfoPresenterContract presenter;

    public static CustomerContactBaseInfoFragment newInstance() {
        CustomerContactBaseInfoFragment fragment = new CustomerContactBaseInfoFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Components are built here, before onCreateView, so the web fragment exists whenever the
        // presenter calls showH5Page or refreshH5Page.
        initComponents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_customer_contact_base_info, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(CustomerContactBaseInfoContract.CustomerContactBaseInfoPresenterContract presenter) {
        this.presenter = presenter;
    }

    private void initComponents() {
        // h5Callback is a field initializer, so it is already set by the time onCreate passes it
        // here; its methods in turn use h5Presenter, which is assigned on this line.
        h5Presenter = new LoadingPresenter(h5Callback);
        webViewFragment = new WebViewFragment();
        webViewFragment.setPageCallback(h5Callback);
        context = SOSApplication.getAppContext();
    }

    private void bindViews(View v) {
        ButterKnife.bind(this, v);
    }

    private void loadData() {

    }


    @OnClick({R.id.iv_call_icon, R.id.tv_phone_number_title, R.id.tv_phone_number})
    public void onViewClicked(View view) {
        // The title and number views share one branch, so tapping either opens the add-contact
        // dialog; only the icon dials.
        int id = view.getId();
        if (id == R.id.iv_call_icon) {
            presenter.onCallIconClicked();
        } else if (id == R.id.tv_phone_number || id == R.id.tv_phone_number_title) {
            //电话输入界面
            showAddContactDialog();
        }
    }

    private void showAddContactDialog() {
        // The dialog needs a ready page and a non-null activity; otherwise the tap is ignored.
        if (isPageReady() && activity != null) {
            new TitleContentTwoButtonDialog(activity)
                    .setTitleText(R.string.title_add_customer_contact)
                    .setContentText(R.string.qingxuanzetianjiafangshi)
                    .setLeftButtonText(R.string.tianjiayiyoulianxiren)
                    .setRightButtonText(R.string.chuangjianxinlianxiren)
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The left button edits an existing contact and the right button
                            // creates a new one; both defer to the presenter, which reads the
                            // phone or name from its stored detail.
                            presenter.onEditContactClicked();
                        }
                    })
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            presenter.onCreateContactClicked();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void showPhoneNumber(String phone) {
        tvPhoneNumber.setText(phone);
    }

    @Override
    public void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Required because startActivity is called on the application context rather than on an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showCustomItems(List<CustomColumn> listCustom) {
        // Clearing first means repeated binds replace the items instead of appending to them; a
        // null list leaves the container empty.
        llCustomItemContainer.removeAllViews();
        if (listCustom != null) {
            for (CustomColumn customColumn : listCustom) {
                // Null entries and entries with empty content are skipped, but an empty title is
                // still shown.
                if (customColumn == null) {
                    continue;
                }

                String title = customColumn.getTitle();
                String content = customColumn.getContext();

                if (TextUtils.isEmpty(content)) {
                    continue;
                }

                SimpleTitleContentIconItemView item = new SimpleTitleContentIconItemView(context, title, content);
                // The layout params are used as the item returns them, then forced to full width
                // and wrapped height before the item is added.
                ViewGroup.LayoutParams itemLayoutParams = item.getLayoutParams();
                itemLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                llCustomItemContainer.addView(item);
            }
        }
    }

    @Override
    public void showH5Page(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The URL travels in the "url" argument; when the page is not ready the arguments are
        // still set, but the fragment is not attached.
        webViewFragment.setArguments(bundle);
        if (isPageReady()) {
            // commitAllowingStateLoss lets the replace go through even after the host's state has
            // been saved, at the cost of not restoring it.
            getChildFragmentManager().beginTransaction().replace(R.id.webViewContainer, webViewFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void refreshH5Page(String url) {
        if (webViewFragment != null) {
            try {
                // Any exception from loadUrl is logged and swallowed.
                webViewFragment.loadUrl(url);
            } catch (Exception e) {
                Logger.error("CustomerContactDetailActivity", e.getMessage(), e);
            }
        }
    }

    /**
     * 编辑联系人
     *
     * @param phone
     */
    @Override
    public void editContact(String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        // The phone is stored as a work number.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // resolveActivity returns null when no app handles the intent; in that case nothing is
        // started, rather than startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 新建联系人
     *
     * @param contactName
     */
    @Override
    public void createContact(String contactName) {
        Intent contactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // The phone comes from the text currently shown in tvPhoneNumber, so it reflects the last
        // showPhoneNumber call.
        contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, tvPhoneNumber.getText());
        contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, contactName);
        if (contactIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(contactIntent);
        }
    }

    /**
     * Shared by the web fragment and h5Presenter: onPrepare hides the loading view, onRelease
     * shows it again, and getView2 supplies h5Loading as the view to toggle.
     */
    LoadingPage h5Callback = new LoadingPage() {
        @Override
        public boolean isReady() {
            return isPageReady();
        }

        @Override
        public void onPrepare() {
            h5Presenter.hide();
        }

        @Override
        public void onRelease() {
            h5Presenter.show();
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public View getView2() {
            return h5Loading;
        }
    };
}
