/*
 * Lists the schedule contacts passed in the intent and, when a row is tapped, checks the contact's
 * customer authority before opening the contact detail screen. start() packs the list into the
 * "contacts" extra. onCreate binds the views with Butter Knife, reads that extra, then builds the
 * RecyclerView adapter. The authority lookup runs on the IO pool and posts its toasts back to the
 * UI thread. An invalid customer or missing authority ends in a toast instead of navigation.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.contacts.detail.CustomerContactDetailActivity;
import com.talnodex.customer.data.entity.CustomerAuthority;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.adapter.ScheduleCustomerContactAdapter;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * Description : 显示联系人列表的界面
 */
public class ContactListShowActivity extends UserTrackActivity {
    @BindView(R.id.top_left_imgBtn)
    TextView topLeftImgBtn;

    @BindView(R.id.top_activity_name)
    TextView topActivityName;

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.rv_customer_contacts)
    RecyclerView rvCustomerContacts;

    /**
     * Filled from the intent in initIntentData(); it must be set before initViews() hands it to
     * the adapter.
     */
    ArrayList<ScheduleCustomerContact> contacts;

    /**
     * Puts the list under "contacts", the key that initIntentData() reads back.
     */
    public static void start(Activity context, ArrayList<ScheduleCustomerContact> data) {
        Intent intent = new Intent(context, ContactListShowActivity.class);
        intent.putExtra("contacts", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // Binding must come before initViews(), which uses the bound RecyclerView and back button.
        ButterKnife.bind(this);
        // Intent data is read before initViews() because the adapter is built from contacts.
        initIntentData(savedInstanceState);
        initViews();
    }

    /**
     * 查询客户权限后进行下一步操作：跳转至联系人详情
     *
     * @param context      上下文context
     * @param customerCode 客户code
     * @param conatctCode  联系人code
     */
    private void loadContactAndOpen(Context context, String customerCode, String conatctCode) {
        // The repository call starts on an IO pool thread. Its callback checks isInvalid() before
        // hasAuthority(), so a deleted customer shows its toast even if authority would be
        // granted.
        ThreadPools.getIoPool().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        //先查询客户权限
                        DataSourceFactory.createCustomerRepository(context).getCustomerAuthority(customerCode, new SuccessCallback<CustomerAuthority>() {
                            @Override
                            public void onSuccess(CustomerAuthority customerAuthority) {
                                boolean delete = customerAuthority.isInvalid();
                                if (delete) {
                                    // Each UI step here needs an Activity to post to; with any
                                    // other Context the callback does nothing.
                                    if (context instanceof Activity) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShortToast(context, StringResources.get(R.string.gaikehuyishanchu));
                                            }
                                        });
                                    }
                                } else {
                                    if (customerAuthority.hasAuthority()) {
                                        //有权限查看客户,跳转至客户联系人详情
                                        if (context instanceof Activity) {
                                            CustomerContactDetailActivity.start((Activity) context, 9000, conatctCode);
                                        }
                                    } else {
                                        //暂无权限查看客户
                                        if (context instanceof Activity) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showShortToast(context, StringResources.get(R.string.wuquanxianchakangaikehu));
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String message) {
                                // Failures show the repository's message as given.
                                if (context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShortToast(context, message);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
        );
    }

    private void initViews() {
        // Each item click passes the row's ScheduleCustomerContact as itemData. Its customer code
        // drives the authority check, and its own code picks the detail to open.
        ScheduleCustomerContactAdapter adapter = new ScheduleCustomerContactAdapter(this, contacts);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object itemData) {
                ScheduleCustomerContact contact = (ScheduleCustomerContact) itemData;
                loadContactAndOpen(ContactListShowActivity.this, contact.getCustomerCode(), contact.getCode());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCustomerContacts.setLayoutManager(layoutManager);
        rvCustomerContacts.setAdapter(adapter);

        // 点返回箭头关闭页面
        topLeftImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * The unchecked cast relies on start() having put an ArrayList of ScheduleCustomerContact
     * under "contacts". savedInstanceState is not read, so the list always comes from the intent.
     */
    private void initIntentData(Bundle savedInstanceState) {
        contacts = (ArrayList<ScheduleCustomerContact>) getIntent().getSerializableExtra("contacts");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
