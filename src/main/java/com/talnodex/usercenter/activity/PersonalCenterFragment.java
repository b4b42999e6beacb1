/*
 * Shows the signed-in user's personal center: name, avatar, level, rank, points, open-task count,
 * profile completion, a work-item grid with badge counts, an enterprise app list and an entry for
 * switching demo mode. Dependencies are injected in onCreate, where the presenter and delegate are
 * also attached, so onCreateView and onStart can use them. Each onResume reloads the reward
 * summary on a pool thread, recounts today's completed tasks, saves the summary and requests
 * points from the server. The results come back as handler messages; handleMessage parses them
 * under summaryLock and redraws the level views, while EventBus events and onVisible refresh the
 * badges.
 */
package com.talnodex.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.activity.ExperienceStationActivity;
import com.talnodex.activity.InviteFriend;
import com.talnodex.activity.MyIntegralActivity;
import com.talnodex.activity.MyLevelActivity;
import com.talnodex.activity.MyRankActivity;
import com.talnodex.activity.ServiceManagerActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.db.dao.CardDao;
import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.entity.IntegralReward;
import com.talnodex.entity.RewardSummary;
import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.BaseHttpResponseHandler;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.net.settings.entapps.data.EntAppListResult;
import com.talnodex.net.settings.entapps.request.GetEntAppListNetRequest;
import com.talnodex.order.PurchaseActivity;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.rank.MilitaryRank;
import com.talnodex.share.view.impl.WebBrowserActivity;
import com.talnodex.tinker.update.UpgradeManager;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.usercenter.accountmode.DemoModeSwitcher;
import com.talnodex.usercenter.adapter.WorkItemAdapter;
import com.talnodex.usercenter.presenter.AccountLoginPresenter;
import com.talnodex.usercenter.presenter.WorkGroupListPresenter;
import com.talnodex.usercenter.view.ActivityCallbacks;
import com.talnodex.usercenter.view.ScanProgressView;
import com.talnodex.usercenter.view.StorageItemsView;
import com.talnodex.userdefined.helper.UserDefinedHelper;
import com.talnodex.userdefined.myachievement.AchievementActivity;
import com.talnodex.userdefined.setting.EntSettingActivity;
import com.talnodex.userdefined.setting.RolesAndAuthoritysActivity;
import com.talnodex.util.AvatarUtils;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.recyclerView.GridSpacingDecoration;
import com.talnodex.work.model.WorkItem;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends BaseMainFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ScanProgressView, StorageItemsView {

    private static final String TAG = "PersonalCenterFragment";
    /**
     * Codes for the fragment's handler. requestIntegralInfo posts the success and network-error
     * codes, and the onResume worker posts ID_MSG_USER_INFO_UPDATED.
     */
    private static final int ID_RESPONSE_INTEGRAL_SUCEESS = 0x66001;
    private static final int ID_MSG_USER_INFO_UPDATED = 1000;
    private static final int ID_RESPONSE_INTEGRAL_ERROR = 0x66002;
    private static final int ID_RESPONSE_INTEGRAL_FAIL = 0x66004;
    private static final int ID_RESPONSE_INTEGRAL_NET_ERROR = 0x66003;


    @BindView(2131624169)
    TextView goBack;
    @BindView(2131624129)
    ImageView ivUpdateNew;
    @BindView(2131624797)
    ImageView infoPhotoImage;
    @BindView(2131625206)
    ImageView infoCakeIcon;
    @BindView(2131625207)
    TextView mNameView;
    @BindView(2131625209)
    TextView mEditUserInfoTipView;
    @BindView(2131625208)
    TextView mHeaderLevelView;
    @BindView(2131625230)
    TextView mIntegralTaskView;
    @BindView(2131625214)
    TextView mIntegralView;
    @BindView(2131625218)
    ListView lvEntApps;
    @BindView(2131625211)
    TextView mLevelView;
    @BindView(2131625215)
    LinearLayout llWorkItems;
    @BindView(2131625217)
    LinearLayout lvEntAppsLayout;
    @BindView(2131625222)
    RelativeLayout entSettingLayout;
    @BindView(2131625219)
    RelativeLayout rolesAndAuthoritySettingLayout;
    @BindView(2131625224)
    View vEntLine;
    @BindView(2131625203)
    TextView tvRank;
    @BindView(2131625216)
    RecyclerView tblmainManager;
    /**
     * Set by SOSApplication.inject in onCreate and null before that.
     */
    @Inject
    WorkGroupListPresenter mPresenter;
    @Inject
    ActivityCallbacks mDelegate;
    /**
     * Backs the work-item grid. It is created in initViews and updated by showItems and
     * updateWorkItemCount.
     */
    private WorkItemAdapter workItemAdapter;
    private GridSpacingDecoration gridSpacingDecoration;

    private EntAppListAdapter entAppAdapter;
    @BindView(2131625241)
    TextView tvUserHelp;
    @BindView(2131625239)
    View experienceLine;
    @BindView(2131625235)
    RelativeLayout rlExperience;
    @BindView(2131625236)
    TextView experienceName;
    @BindView(2131625237)
    TextView tvUserhelpExperience;
    /**
     * These handle switching between the demo account and the official account. They are created
     * in initDependencies, so view code can use them only after onCreate.
     */
    private DemoModeSwitcher experienceChecker;
    private AccountLoginPresenter experienceActionHelper;

    /**
     * Shared between the onResume worker thread and handleMessage, and written only under
     * summaryLock. It stays null until the first onResume worker has loaded it.
     */
    private RewardSummary summary;
    private final Object summaryLock = new Object();
    /**
     * Receives the current level each time refreshLevelViews draws a summary.
     */
    private LocationStateProvider userDataCache;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_personal_center, container, false);
        // This must run after onCreate, because refreshExperienceLayout reads experienceChecker,
        // which initDependencies creates.
        initViews(view);
        mDelegate.bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the groups on every start. The presenter already has this fragment as its view
        // from initDependencies.
        mPresenter.loadGroups();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the delegate, which received the activity in initDependencies.
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        // Unregistering and clearing queued handler messages keeps events and pending posts from
        // touching this fragment's views after it is destroyed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because initDependencies calls into the injected mPresenter and
        // mDelegate. EventBus registration comes last, so events arrive only after setup is done.
        SOSApplication.getInstance().inject(this);
        initDependencies();
        EventBus.getDefault().register(this);
    }

    private void initViews(View view) {
        ButterKnife.bind(this, view);


        infoPhotoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // When the workbench feature is on, the report entry is hidden outright. Otherwise the
        // M_REPORT authority decides whether it shows.
        if(FeatureSwitch.isWorkbenchEnabled()){
            goBack.setVisibility(View.GONE);
        }else{
            AuthorityManager.getInstance().applyVisibility("M_REPORT",goBack);
        }

        workItemAdapter = new WorkItemAdapter(this);
        // The grid starts with four columns; showItems can later change the span count and the
        // spacing.
        tblmainManager.setLayoutManager(new GridLayoutManager(activity, 4));
        gridSpacingDecoration = new GridSpacingDecoration(activity);
        tblmainManager.addItemDecoration(gridSpacingDecoration);
        // Turns off nested scrolling so the grid does not scroll on its own inside the surrounding
        // layout.
        tblmainManager.setNestedScrollingEnabled(false);
        tblmainManager.setAdapter(workItemAdapter);
        tblmainManager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        TextView titleView = (TextView) view.findViewById(R.id.title_text);
        if (FeatureSwitch.isWorkbenchEnabled()) {
            titleView.setText(StringResources.get(R.string.gongzuo));
        } else {
            titleView.setText(StringResources.get(R.string.wode));
        }
        // The list cannot take focus from the surrounding layout, and taps on its rows go to
        // onItemClick.
        lvEntApps.setFocusable(false);
        lvEntApps.setFocusableInTouchMode(false);
        lvEntApps.setOnItemClickListener(this);
        // Starts empty. loadEntApps fills it when the enterprise-app authority is granted.
        entAppAdapter = new EntAppListAdapter(this.getContext(), new ArrayList<EntAppListResult.EntAppInfo>());
        lvEntApps.setAdapter(entAppAdapter);

        experienceName = (TextView) view.findViewById(R.id.experience_name);
        tvUserhelpExperience = (TextView) view.findViewById(R.id.tv_userhelp_experience);
        refreshExperienceLayout();
    }

    private void initDependencies() {
        // Attaching this fragment lets the presenter call back into it as its view.
        mPresenter.attachView(this);
        mDelegate.attachContext(getActivity());
        experienceActionHelper = new AccountLoginPresenter(this);
        experienceChecker = new DemoModeSwitcher();
        // SettingsStore's instance is used as the provider that stores the level.
        userDataCache = SettingsStore.getInstance();

    }

    @Override
    @OnClick({2131625249, 2131624797, 2131625211, 2131625203, 2131625214, 2131625204, 2131624169, 2131625231,
            2131625228, 2131625225, 2131625219, 2131625222, 2131625232, 2131625243, 2131625240, 2131627079, 2131625235}
    )
    public void onClick(View view) {
        // Each branch matches one or two ids from the OnClick list, and an id that matches no
        // branch does nothing. person_info, person_Layout and user_logo all open UserEditActivity.
        int id = view.getId();
        if (id == R.id.person_level) {
            startActivity(new Intent(activity, MyLevelActivity.class));
        } else if (id == R.id.rank) {
            startActivity(new Intent(activity, MyRankActivity.class));
        } else if (id == R.id.person_integral) {
            startActivity(new Intent(activity, MyIntegralActivity.class));
        } else if (id == R.id.go_back) {
            openReportList();
        } else if (id == R.id.person_info) {
            startActivity(new Intent(activity, UserEditActivity.class));
        } else if (id == R.id.integralTaskLayout) {
            startActivity(new Intent(activity, TodayTaskRewardActivity.class));
        } else if (id == R.id.achievement) {
            startActivity(new Intent(activity, AchievementActivity.class));
        } else if (id == R.id.rolesAndAuthoritySettingLayout) {
            startActivity(new Intent(activity, RolesAndAuthoritysActivity.class));
        } else if (id == R.id.entSettingLayout) {
            startActivity(new Intent(activity, EntSettingActivity.class));
        } else if (id == R.id.settingLayout) {
            startActivity(new Intent(activity, PersonalSettingActivity.class));
        } else if (id == R.id.person_Layout || id == R.id.user_logo) {
            startActivity(new Intent(activity, UserEditActivity.class));
        } else if (id == R.id.online_buy) {
            startActivity(new Intent(activity, PurchaseActivity.class));
        } else if (id == R.id.experienceStationLayout) {
            startActivity(new Intent(activity, ExperienceStationActivity.class));
        } else if (id == R.id.invitefriendLayout) {
            startActivity(new Intent(activity, InviteFriend.class));
        } else if (id == R.id.rl_userhelp) {
            // Adds the URL-encoded enterprise name, an app type and a count to the help URL. For
            // example, the enterprise name "A B" with workbench on gives
            // ...&entname=A%20B&apptype=0&bidamaxcount= followed by the stored count.
            StringBuilder urlSuffix = new StringBuilder(ApiUrls.getUserHelpUrl())
                    .append("&entname=")
                    .append(Uri.encode(UserInfo.getUserInfo().getEntName()))
                    .append("&apptype=")
                    .append(FeatureSwitch.isWorkbenchEnabled() ? "0" : "1")
                    .append("&bidamaxcount=").append(PreferenceUtil.getBidaMaxCount());
            PluginLauncher.launch(activity, urlSuffix.toString());
        } else if (id == R.id.service_manager_rl) {
            startActivity(new Intent(activity, ServiceManagerActivity.class));
        } else if (id == R.id.rl_experience) {
            // In demo mode the entry logs the user out; otherwise it logs in to the experience
            // account.
            if (experienceChecker.isDemoMode()) {
                experienceActionHelper.logout(activity);
            } else {
                experienceActionHelper.loginExperience(activity);
            }
        }
    }

    private void refreshExperienceLayout() {
        // The entry shows only in demo mode or for one fixed enterprise code, and each of the two
        // cases sets its own title and subtitle strings. Every other user gets the entry and its
        // divider line hidden.
        if (experienceChecker.isDemoMode() || "rcment_30002".equals(UserInfo.getUserInfo().getEntCode())) {
            if (experienceChecker.isDemoMode()) {
                experienceName.setText(getString(R.string.qiehuiwodeqiye));

                tvUserhelpExperience.setText(getString(R.string.quanmianshixiangerenjiazhi));
            } else {
                experienceName.setText(getString(R.string.wanmeitiyanhongquantong));
                tvUserhelpExperience.setText(getString(R.string.quanmianzhanxianchanpinjiazhi));
            }

        } else {
            rlExperience.setVisibility(View.GONE);
            experienceLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The database work runs on the cached pool, off the main thread. The lock keeps
        // handleMessage from parsing into summary while the summary is being replaced.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (summaryLock) {
                    summary = UserDefinedHelper.loadSummary(activity);
                    // Today's rewards are looked up by a yyyy-MM-dd date string. Their count
                    // replaces the stored completed-task count, and a null lookup counts as 0.
                    List<IntegralReward> todayRewardList = new IntegralReward.IntegralRewardDao(activity).findByDate(
                            DateUtil.formatMillis(new Date().getTime(),
                                    "yyyy-MM-dd"));
                    summary.setCompletedTaskSum(todayRewardList != null ? todayRewardList.size() : 0);
                    new RewardSummary.RewardSummaryDao(activity).saveSummary(summary);
                }
                // The message is sent once the lock is released, so the redraw reads the freshly
                // saved summary. The points request is then started from this same pool thread.
                handler.obtainMessage(ID_MSG_USER_INFO_UPDATED).sendToTarget();
                requestIntegralInfo();
            }
        });
        AvatarUtils.loadSelfAvatarFallback(activity, infoPhotoImage);
        refreshLevelViews();
        if (ApiUrls.isUserDefinedEnabled()) {
            UserDefinedHelper.initCache(activity);
            UserDefinedHelper.refreshCache(activity);
        }
        refreshUpdateBadge();
        // The enterprise app list is fetched only with the M_ENTERPRISE_APPLICATION authority;
        // without it, the list keeps its current items.
        if (AuthorityManager.getInstance().isAuthorized("M_ENTERPRISE_APPLICATION")) {
            loadEntApps();
        }
        AuthorityManager.getInstance().applyVisibility("M_REPORT", goBack);

        // The cake icon shows when the preference stored under the employee code plus
        // "birthday_wish" holds "not_empty". For example, employee code E01 uses the key
        // E01birthday_wish.
        if (TextUtils.equals("not_empty",
                PrefsHelper.getString(
                        PreferenceUtil.getPreferences(), UserInfo.getUserInfo().getEmpCode() + "birthday_wish"))) {
            infoCakeIcon.setVisibility(View.VISIBLE);
        } else {
            infoCakeIcon.setVisibility(View.GONE);
        }
    }

    public void refreshUpdateBadge() {
        Logger.info("Test", "more init");
        // Called on each resume and whenever an UpgradeInfo event arrives.
        ivUpdateNew.setVisibility(UpgradeManager.isUpgradeAvailable() ? View.VISIBLE : View.GONE);
    }

    private void loadEntApps() {
        // List changes are posted to the handler, so the adapter and its layout are changed there
        // rather than inside the network callback.
        GetEntAppListNetRequest.fetchEntApps(getActivity(), 1, 1, new GetEntAppListNetRequest.EntAppListCallback() {
            @Override
            public void onDataLoaded(final List<EntAppListResult.EntAppInfo> datas) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result hides the section, but the adapter still receives the
                        // empty list.
                        if (datas.isEmpty()) {
                            lvEntAppsLayout.setVisibility(View.GONE);
                        } else {
                            lvEntAppsLayout.setVisibility(View.VISIBLE);
                        }
                        entAppAdapter.setItems(datas);
                        entAppAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onNoData() {
                // The no-data case only shows a toast, and the list keeps whatever it had.
                showToast("获取企业应用信息失败");
            }
        });
    }

    private void requestIntegralInfo() {
        RequestParams params = new RequestParams();
        params.put("entCode", UserInfo.getUserInfo().getEntCode());
        params.put("uid", UserInfo.getUserInfo().getUid());
        // Sends the current enterprise code and uid. Both outcomes become handler messages that
        // carry the response text in obj, so parsing and view updates happen in handleMessage and
        // not in the HTTP callback.
        SOSApplication.getInstance().getHttpClient().get(
                SOSApplication.getAppContext(),
                ApiUrls.getIntegralUrl(),
                params,
                new BaseHttpResponseHandler() {
                    // Returns false for isDemo whatever the current account mode is.
                    @Override
                    public boolean isDemo() {
                        return false;
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String response, Throwable throwable) {
                        Logger.info(TAG, StringResources.get(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = ID_RESPONSE_INTEGRAL_NET_ERROR;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String possRs) {
                        Logger.info(TAG, StringResources.get(R.string.wangluoqingqiufanhuizhi_) + possRs);
                        Message msg = handler.obtainMessage();
                        msg.obj = possRs;
                        msg.what = ID_RESPONSE_INTEGRAL_SUCEESS;
                        handler.sendMessage(msg);
                    }
                });
    }

    private void refreshLevelViews() {
        // An enterprise status of "-2" picks one of the two help labels.
        if ("-2".equals(UserInfo.getUserInfo().getEntStatus())) {
            tvUserHelp.setText(StringResources.get(R.string.shiyongqiye));
        } else {
            tvUserHelp.setText(StringResources.get(R.string.zhengshiqiye));
        }
        // An upgrade that is waiting counts as one extra open task.
        int upgradeCount = UpgradeManager.isUpgradeAvailable() ? 1 : 0;
        // Level, points and rank are drawn only once a summary exists, but the name and the
        // completion tip are refreshed either way.
        if (summary != null) {
            mHeaderLevelView.setText("LV" + summary.getLevel());
            // Open tasks are the upgrade count (0 or 1) plus 5 minus the completed tasks. For
            // example, 3 completed with an upgrade waiting gives 1 + (5 - 3) = 3.
            mIntegralTaskView.setText(StringResources.get(R.string.haiyou)
                    +
                    (upgradeCount + (5 - summary
                            .getCompletedTaskSum()))
                    + StringResources.get(R.string.gerenwuweiwancheng));
            mLevelView.setText(StringResources.get(R.string.dengji) + summary.getLevel());
            mIntegralView.setText(StringResources.get(R.string.jifen) + summary.getIntegralCount());
            int level = summary.getLevel();
            // The level is stored again in userDataCache every time these views are drawn.
            userDataCache.saveLevel(level);
            String rank = MilitaryRank.ofLevel(level).getRank();
            tvRank.setText(rank);
        }
        refreshName();
        refreshEditTip();
    }

    private void refreshName() {
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            mNameView.setText(userInfo.getName());
        }
    }

    private void refreshEditTip() {
        String tipString = computeInfoCompletion();
        // An empty tip leaves the previous text in place.
        if (!TextUtils.isEmpty(tipString)) {
            mEditUserInfoTipView.setText(tipString);
        }
    }

    /**
     * Counts how many of seven profile fields are non-empty. With all seven filled, or with no
     * user info, it returns the edit prompt. With fewer it returns the completion prompt plus a
     * percentage: for 5 fields, 5 / 7 * 100 = 71.4, which the int cast cuts to 71%.
     */
    private String computeInfoCompletion() {
        String tipString;
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            // A double keeps completion / 7 from being integer division, which would give 0% for
            // every count below 7.
            double completion = 0;
            if (!TextUtils.isEmpty(userInfo.getUserImageUrl())) {
                completion += 1;
            }
            if (!TextUtils.isEmpty(userInfo.getName())) {
                completion += 1;
            }
            if (!TextUtils.isEmpty(userInfo.getTelPhone())) {
                completion += 1;
            }
            if (!TextUtils.isEmpty(userInfo.getEmail())) {
                completion += 1;
            }
            if (!TextUtils.isEmpty(userInfo.getOrgCode())) {
                completion += 1;
            }
            if (!TextUtils.isEmpty(userInfo.getTitle())) {
                completion += 1;
            }
            if (!TextUtils.isEmpty(userInfo.getAddress())) {
                completion += 1;
            }
            if (completion == 7) {
                tipString = StringResources.get(R.string.bianjiziliao);
            } else {
                tipString = StringResources.get(R.string.wanshanziliao) + (int) (completion / 7 * 100) + "%";
            }
        } else {
            tipString = StringResources.get(R.string.bianjiziliao);
        }
        return tipString;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ID_RESPONSE_INTEGRAL_SUCEESS:
                // Parsing writes to summary, so it shares summaryLock with the onResume worker.
                // The redraw runs after the lock is released.
                synchronized (summaryLock) {
                    parseIntegralResponse((String) msg.obj);
                }
                refreshLevelViews();
                break;
            case ID_RESPONSE_INTEGRAL_ERROR:
                showToast(getResources().getString(R.string.log_in_time_out));
                break;
            // The response text in obj is not used here; only a fixed string is shown.
            case ID_RESPONSE_INTEGRAL_NET_ERROR:
                showToast(getResources().getString(R.string.log_in_net_error));
                break;
            case ID_RESPONSE_INTEGRAL_FAIL:
                showToast(getResources().getString(R.string.log_in_no_net));
                break;
            // Posted by the onResume worker after it has saved the refreshed summary.
            case ID_MSG_USER_INFO_UPDATED:
                refreshLevelViews();
                break;
            default:
                break;
        }
    }

    private void parseIntegralResponse(String possRs) {
        Logger.info(TAG, possRs);
        try {
            JSONObject jsonObject = new JSONObject(possRs);
            String result = "";
            // If "result" is missing it stays empty and matches nothing, so no fields are applied.
            if (jsonObject.has("result")) {
                result = jsonObject.get("result").toString();
            }
            if ("0".equals(result)) {
                if (jsonObject.has("data")) {
                    // "data" is parsed again from its string form, so this works whether the
                    // server sends it as an object or as a JSON string.
                    JSONObject data = new JSONObject(jsonObject.get("data").toString());

                    // Each field is applied only when present, so a partial data object updates
                    // only those parts of summary. Points are read before the level, so the next
                    // calculation uses the new points.
                    if (data.has("integral")) {
                        int integral = data.getInt("integral");
                        summary.setIntegralCount(integral);
                    }
                    if (data.has("integralLevel")) {
                        summary.setLevel(data.getInt("integralLevel"));
                        // Points still needed are the total points up to the next level minus the
                        // current points, with 0 as the lowest value. For example, a total of 500
                        // with 420 points gives 80, and with 530 points gives 0.
                        int nextLevelNeedIntegralCount = MilitaryRank
                                .totalPointsUpTo(summary.getLevel() + 1) - summary.getIntegralCount();
                        summary.setNextLevelNeedIntegralCount(nextLevelNeedIntegralCount < 0 ? 0
                                : nextLevelNeedIntegralCount);
                    }
                    if (data.has("conDay")) {
                        summary.setContinuousUse(data.getInt("conDay"));
                    }
                    if (data.has("useDay")) {
                        summary.setAccumulativeUse(data.getInt("useDay"));
                    }
                    if (data.has("overTaskNum")) {
                        summary.setCompletedTaskSum(data.getInt("overTaskNum"));
                    }
                    if (data.has("rankNum")) {
                        // The rank number is kept as text in the remark field.
                        summary.setRemark(data.getInt("rankNum") + "");
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        // The summary is saved even when the result is not "0" or the JSON fails to parse.
        new RewardSummary.RewardSummaryDao(activity).saveSummary(summary);
    }

    private void showToast(String msg) {
        Toast t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        // The toast is shown through VdsAgent.showToast instead of a direct show call on it.
        VdsAgent.showToast(t);
    }


    @Override
    public void onVisible() {
        super.onVisible();
        // The card counts are read on a pool thread. null is passed because
        // onEventBackgroundThread ignores its argument.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                onEventBackgroundThread(null);
            }
        });
    }

    /**
     * EventBus calls this on a background thread for each SmartCard posted. Whatever card arrives,
     * all three badge counts are recounted from the card store and handed to the UI through the
     * handler.
     */
    public void onEventBackgroundThread(SmartCard event) {
        long missionCount = CardManager.countCards(new int[]{5}, CardDao.Properties.Work);
        long noticeCount = CardManager.countCards(new int[]{6}, CardDao.Properties.Work);
        long approvalCount = CardManager.countCards(new int[]{13}, CardDao.Properties.Sec);
        updateWorkItemCount(missionCount, noticeCount, approvalCount);
    }

    /**
     * EventBus delivers UpgradeInfo events on the main thread, where the badge is redrawn.
     */
    public void onEventMainThread(UpgradeManager.UpgradeInfo o) {
        refreshUpdateBadge();
    }

    private void updateWorkItemCount(final long missionCount, final long noticeCount, final long approvalCount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The counts are narrowed from long to int for the adapter.
                workItemAdapter.updateBadgeCounts((int) missionCount, (int) noticeCount, (int) approvalCount);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, which each loadEntApps result replaces.
        EntAppListResult.EntAppInfo appInfo = (EntAppListResult.EntAppInfo) entAppAdapter.getItem(position);
        WebBrowserActivity.openUrl(activity, appInfo.getMobileUrl());
    }

    @Override
    public void showItems(List<WorkItem> items, int spanCount) {
        // A span count of 5 switches to the five-column item layout, sets the grid's top and
        // bottom margins to 14 and 16 pixels, and removes the spacing decoration. The span count
        // is applied to the layout manager whatever its value.
        if (spanCount == 5) {
            workItemAdapter.setLayoutRes(R.layout.work_item_layout_5);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tblmainManager.getLayoutParams();
            layoutParams.setMargins(0, 14, 0, 16);
            tblmainManager.removeItemDecoration(gridSpacingDecoration);
        }
        ((GridLayoutManager) tblmainManager.getLayoutManager()).setSpanCount(spanCount);
        workItemAdapter.updateItems(items);
        // An empty list hides the whole section, but the adapter still receives the empty list.
        if (CollectionUtils.isEmpty(items)) {
            llWorkItems.setVisibility(View.GONE);
        } else {
            llWorkItems.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starting progress logs the current account out through experienceActionHelper.
     */
    @Override
    public void showProgress() {
        experienceActionHelper.logout(activity);
    }

    @Override
    public void setProgressText(final String text) {
        // Posted to the UI thread so that the toast can be requested from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongToast(activity, text);
            }
        });
    }

    /**
     * Ending progress flips the stored mode. From demo it switches to official and logs in with
     * the current account; otherwise it switches to demo and logs in with the saved account.
     */
    @Override
    public void hideProgress() {
        if (experienceChecker.isDemoMode()) {
            experienceChecker.switchToOfficial();
            experienceActionHelper.loginWithCurrentAccount(activity);
        } else {
            experienceChecker.switchToDemo();
            experienceActionHelper.loginWithSavedAccount(activity);
        }
    }

    /**
     * Builds one EntAppViewHolder per row of the enterprise app list.
     */
    private static class EntAppListAdapter extends BeanListAdapter {

        public EntAppListAdapter(Context ctx, List<EntAppListResult.EntAppInfo> items) {
            super(ctx, items);
        }

        @Override
        protected EntAppViewHolder createHolder(Context context) {
            return new EntAppViewHolder(context);
        }
    }

    /**
     * Row views are looked up in initViews and filled in bind, so bind relies on initViews having
     * run for that row.
     */
    private static class EntAppViewHolder extends ItemViewHolder<EntAppListResult.EntAppInfo> {
        private ImageView ivAppIcon;
        private TextView tvAppName;
        private TextView tvAppDesc;

        public EntAppViewHolder(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.listview_item_user_setting_ent_app;
        }

        @Override
        public void bind(EntAppListResult.EntAppInfo appInfo, int position, int itemCount) {
            // The icon is loaded through the application context and center-cropped into the row.
            GlideHelper.with(SOSApplication.getAppContext())
                    .load(appInfo.getEntAppIcon())
                    .centerCrop()
                    .into(ivAppIcon);
            tvAppName.setText(appInfo.getEntAppName());
            tvAppDesc.setText(appInfo.getEntAppDesc());
        }

        @Override
        public void initViews() {
            ivAppIcon = (ImageView) findView(R.id.iv_app_icon);
            tvAppName = (TextView) findView(R.id.tv_app_name);
            tvAppDesc = (TextView) findView(R.id.tv_app_desc);
        }
    }


}
