/*
 * Shows a list of BirthdayGroup items loaded through a BirthdayWishPresenter, which is attached in
 * onCreate and detached in onDestroyView, and implements that contract's view callbacks for the
 * loading dialog, the list and load errors. When the stored user birthday is empty, the list shows
 * an empty view with a prompt that opens a bottom date-picker popup. A picked date is posted to
 * the server, saved into UserInfo on success, and page 1 of wishes is then loaded. One lazily
 * inflated emptyView serves the no-birthday, no-wishes and load-error states, and each path
 * switches its own sections on and off. The save request and popup are cancelled or dismissed
 * before the views are unbound.
 */
package com.talnodex.birthday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.birthday.adapter.BirthdayGroupAdapter;
import com.talnodex.birthday.entity.BirthdayGroup;
import com.talnodex.birthday.presenter.BirthdayWishPresenter;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.util.ToastUtils;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.ThreadUtils;
import com.talnodex.homepage.widget.recyclerview.decoration.DividerDecoration;
import com.talnodex.widget.dialog.LoadingDialog;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class BirthdayWishesBrowseFragment extends BaseBaseFragment implements
        WishesContract.WishesView<BirthdayGroup> {

    private BirthdayWishPresenter presenter;
    private View rootView;
    private LinearLayoutManager layoutManager;

    /**
     * Backing list handed to the adapter once; later results are appended through the adapter in
     * showWishes rather than replacing it.
     */
    private List<BirthdayGroup> wishes = new ArrayList<>();
    private BirthdayGroupAdapter adapter;
    /**
     * Created by whichever of onViewCreated, showWishes or showLoadError needs it first, then
     * reused; each caller toggles ll_no_birthday, fl_before_birthday and ll_load_erro to choose
     * which state is visible.
     */
    private View emptyView;
    /**
     * Handle of the latest save request, cancelled in onDestroyView.
     */
    private RequestHandle requestHandle;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    /**
     * True while the birthday popup is open, so showBirthdayPicker cannot stack a second one; the
     * popup's dismiss listener clears it.
     */
    private boolean popupShowing;
    /**
     * Most recently shown popup, kept so onDestroyView can dismiss it.
     */
    private PopupWindow birthdayPopup;
    @BindView(R.id.go_back)
    TextView goBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.confirmButton)
    TextView confirmButton;
    @BindView(R.id.rl_list)
    RecyclerView rlList;
    @BindView(R.id.fl_zhezhao)
    View flZhezhao;


    public static BirthdayWishesBrowseFragment newInstance() {
        return new BirthdayWishesBrowseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachView here pairs with detachView in onDestroyView.
        presenter = new BirthdayWishPresenter("TYPE_WISHES_BROWSE");
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then bound; the returned Unbinder is released in
        // onDestroyView.
        rootView = inflater.inflate(R.layout.fragment_birthday_wishes, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText.setText(StringResources.getString(R.string.woshoudaodezhufu));

        adapter = new BirthdayGroupAdapter(wishes);
        // Paging is turned off; in this class, wishes reach the adapter only through showWishes.
        adapter.setEnableLoadMore(false);
        layoutManager = new LinearLayoutManager(getContext());
        rlList.setLayoutManager(layoutManager);
        int color = StringResources.getColor(R.color.transparent);
        // A 2dp transparent divider, which only adds space between rows.
        int size = DensityUtils.dp2px(getContext(), 2.0F);
        rlList.addItemDecoration(new DividerDecoration.Builder(getContext())
                .size(size)
                .color(color).build());
        rlList.setAdapter(adapter);
        // With no stored birthday, the empty view prompts for one and no request is made;
        // otherwise page 1 is requested at once.
        if (TextUtils.isEmpty(UserInfo.getUserInfo().getBirthday())) {
            if (emptyView == null) {
                emptyView = View.inflate(activity, R.layout.birthday_empty_layout, null);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.setEmptyView(emptyView);
                // Only the no-birthday section is switched on here; tapping tv_edit_birthday opens
                // the date picker.
                emptyView.findViewById(R.id.ll_no_birthday).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.tv_edit_birthday).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showBirthdayPicker();
                    }
                });
            }
        } else {
            loadBirthdayWishes(1);
        }


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BirthdayGroup birthdayGroup = ((BirthdayGroupAdapter) adapter).getItem(position);
                // The null check skips positions that have no item.
                if (birthdayGroup != null) {
                    Random rand = new Random();
                    // picks one of two page variants at random
                    int variant = rand.nextInt(2);
                    // The group's id and the chosen variant build the page URL that PluginLauncher
                    // opens.
                    PluginLauncher.launch(getContext(), ApiUrls.getBirthdayUrl(birthdayGroup.getId(), variant));
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed while flZhezhao is still bound, so its dismiss listener can hide
        // it. The pending save request is cancelled, and unbind runs last.
        super.onDestroyView();
        presenter.detachView();
        if (birthdayPopup != null && birthdayPopup.isShowing()) {
            birthdayPopup.dismiss();
        }
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        unbinder.unbind();
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused; if it is already showing, it is dismissed and shown
        // again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public void loadBirthdayWishes(int index) {
        // With no network, a toast is shown and the presenter is not asked at all for this call.
        if (!DensityUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            ToastUtils.show(getContext(), StringResources.getString(R.string.wangluobukeyong_qingjianchashe));
            return;
        }
        presenter.loadWishes(index);
    }

    @Override
    public void showWishes(List<BirthdayGroup> wishes, boolean isLoadMore) {
        // An empty result shows the shared empty view in its before-birthday state. A freshly
        // inflated view has only fl_before_birthday switched on, while a reused one also hides the
        // no-birthday and load-error sections set by earlier calls.
        if (CollectionUtils.isEmpty(wishes)) {
            if (emptyView == null) {
                emptyView = View.inflate(activity, R.layout.birthday_empty_layout, null);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.setEmptyView(emptyView);
                emptyView.findViewById(R.id.fl_before_birthday).setVisibility(View.VISIBLE);
            } else {
                emptyView.findViewById(R.id.ll_load_erro).setVisibility(View.GONE);
                emptyView.findViewById(R.id.ll_no_birthday).setVisibility(View.GONE);
                emptyView.findViewById(R.id.fl_before_birthday).setVisibility(View.VISIBLE);
            }
            // Only month and day are compared, so the birth year is ignored: a stored 1990-03-15
            // becomes 03-15 and matches when today also formats as 03-15.
            String birthday1 = DateUtils.format(DateUtils.parse(UserInfo.getUserInfo().getBirthday(), "yyyy-MM-dd").getTime(), "MM-dd");
            String today = DateUtils.format(System.currentTimeMillis(), "MM-dd");
            if (TextUtils.equals(birthday1,today)){
                ImageView ivBirthdayPopup = (ImageView) emptyView.findViewById(R.id.iv_birthday_popup);
                ivBirthdayPopup.setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.ll_before_birthday).setVisibility(View.GONE);
                Random rand = new Random();
                // On the birthday itself, one of the two popup images is picked at random and
                // replaces the before-birthday section.
                int variant = rand.nextInt(2);
                if (variant == 0){
                    ivBirthdayPopup.setImageResource(R.drawable.birthday_popup_01);
                }else if (variant == 1){
                    ivBirthdayPopup.setImageResource(R.drawable.birthday_popup_02);
                }
            }else {
                // On any other day the popup image is hidden and the before-birthday section is
                // shown.
                emptyView.findViewById(R.id.iv_birthday_popup).setVisibility(View.GONE);
                emptyView.findViewById(R.id.ll_before_birthday).setVisibility(View.VISIBLE);
            }
        } else {
            // A non-empty result is appended to what the adapter already holds, and each such call
            // also appends one more 8dp spacer footer.
            adapter.addData(wishes);
            View view = new View(getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 8.0F)));
            adapter.addFooterView(view);
        }
    }

    @Override
    public void showLoadError(boolean isLoadMore) {
        // The load-error path uses the same empty view: it shows ll_load_erro and, when the view
        // already exists, hides the other two states.
        if (emptyView == null) {
            emptyView = View.inflate(activity, R.layout.birthday_empty_layout, null);
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.setEmptyView(emptyView);
            emptyView.findViewById(R.id.ll_load_erro).setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.ll_load_erro).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.ll_no_birthday).setVisibility(View.GONE);
            emptyView.findViewById(R.id.fl_before_birthday).setVisibility(View.GONE);

        }
    }


    private void showBirthdayPicker() {
        if (!popupShowing) {
            popupShowing = true;
            // The popup reuses a date-and-time picker layout with the time picker hidden, and the
            // date starts at today.
            View contentView = View.inflate(getContext(), R.layout.dialog_schedule_timepicker, null);
            final PopupWindow popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.window_frombottom);

            final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.tp_datepicker);
            datePicker.setCalendarViewShown(false);
            TimePicker timePicker = (TimePicker) contentView.findViewById(R.id.tp_timepicker);
            Calendar instance = Calendar.getInstance();
            timePicker.setVisibility(View.GONE);
            datePicker.updateDate(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));

            ((TextView) contentView.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

            ((TextView) contentView.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The calendar keeps the current time of day and takes only year, month and
                    // day from the picker. A date is accepted only if that moment is not after
                    // getDayStartMillis of now. If that returns today's midnight, then at 14:30
                    // picking today gives today 14:30, which is later and is refused, while
                    // yesterday gives yesterday 14:30 and passes.
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.YEAR, datePicker.getYear());
                    instance.set(Calendar.MONTH, datePicker.getMonth());
                    instance.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    long timeInMillis = instance.getTimeInMillis();
                    long dayStartMillis = DateUtils.getDayStartMillis(System.currentTimeMillis());
                    if (timeInMillis > dayStartMillis) {
                        ToastUtils.show(getContext(), StringResources.getString(R.string.qingxuanzejintianyiqianderiqi));
                        return;
                    }
                    // The network is checked only after the date is valid, so a future date is
                    // reported even while offline.
                    if (!DensityUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
                        ToastUtils.show(getContext(), StringResources.getString(R.string.wangluobukeyong_qingjianchashe));
                        return;
                    }
                    // The date is sent as yyyy-MM-dd, the pattern that showWishes later parses
                    // back from UserInfo.
                    final String time = DateUtils.format(instance.getTimeInMillis(), "yyyy-MM-dd");
                    saveBirthdayWish(5, time, new SuccessCallback<String>() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // opt returns null for a missing result key, which fails the
                                // equals check and shows desc instead; only a result of "0" counts
                                // as success.
                                String result = (String) jsonObject.opt("result");
                                if (TextUtils.equals("0", result)) {
                                    ToastUtils.show(getContext(), StringResources.getString(R.string.save_success));
                                    popupWindow.dismiss();
                                    // The birthday is stored locally before reloading, so
                                    // showWishes can parse it. The host activity also gets
                                    // RESULT_OK with the birthay extra.
                                    UserInfo.getUserInfo().setBirthday(time);
                                    Intent intent = new Intent();
                                    intent.putExtra("birthay", "ok");
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    loadBirthdayWishes(1);
                                } else {
                                    ToastUtils.show(activity, (String) jsonObject.opt("desc"));
                                }
                            } catch (Exception e) {
                                // A body that is not valid JSON, and anything else thrown while
                                // handling the reply, ends in the save-failure toast.
                                ToastUtils.show(activity, StringResources.getString(R.string.save_failure));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            // Failures show the status code and message joined by a bar.
                            ToastUtils.show(getContext(), errorCode + "|" + message);
                        }
                    });
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Runs on cancel, on a successful save and on the dismiss in onDestroyView. It
                    // clears the guard so the picker can open again and hides the mask shown
                    // before the popup.
                    popupShowing = false;
                    hideMask();
                }
            });
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The mask view stays visible for as long as the popup is up, and the popup is
            // anchored to the bottom of rootView.
            showMask();
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            birthdayPopup = popupWindow;
        }
    }

    private void saveBirthdayWish(int type, String time, final SuccessCallback<String> callback) {

        // uid and entCode come from the current UserInfo; the date string is sent as content and
        // the type number as type.
        RequestParams requestParams = RequestParamsBuilder.create()
                .add("uid", (Object) UserInfo.getUserInfo().getUid())
                .add("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .add("type", Integer.valueOf(type))
                .add("content", (Object) time)
                .build();

        // The handle is kept so onDestroyView can cancel the request.
        requestHandle = SOSApplication.getInstance().getHttpClient()
                .post(ApiUrls.getSaveBirthdayWishUrl(), requestParams, new JsonResponseHandler() {


                    @Override
                    protected void onSuccess(Object obj, String body) {
                        // The parsed response object is cast, but only the raw body reaches the
                        // callback.
                        handleSuccess((HttpResponse2<String>) obj, body);
                    }

                    @Override
                    protected void onFailure(final int statusCode, boolean isNetworkAvailable,
                                             final String message) {
                        // Both outcomes reach the callback on the UI thread, because its handlers
                        // show toasts and touch the popup and views.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(statusCode, message);
                            }
                        });
                    }

                    protected void handleSuccess(HttpResponse2<String> response, final String body) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(body);
                            }
                        });
                    }

                });
    }

    public void showMask() {
        // The null check lets this run safely after the views have been unbound.
        if (flZhezhao != null) {
            flZhezhao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * flZhezhao is null after unbind(), hence the null check.
     */
    public void hideMask() {
        if (flZhezhao != null) {
            flZhezhao.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to go_back; a tap finishes the host activity.
     */
    @OnClick(R.id.go_back)
    public void onViewClicked() {
        getActivity().finish();
    }
}
