/*
 * Shows a dialog-style screen for one schedule passed in the intent, with buttons to cancel it
 * entirely, to hand this occurrence to DelayStartActivity, or to close. ScheduleAuthority checks
 * on the creator's code, together with the all-day flag, decide which of the first two buttons
 * stay visible. Cancelling a repeating schedule opens a second dialog that asks whether to cancel
 * all occurrences or only this one, and a non-repeating schedule asks for confirmation first.
 * cancelSchedule() posts the request. On a result of "0" it updates local schedule data, posts
 * change events on EventBus and finishes; any other outcome shows a toast and also finishes.
 */
package com.talnodex.visit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.entity.ScheduleRecordResult;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.AlarmTools;
import com.talnodex.util.DateUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.ScheduleChangeEvent;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.schedule.ScheduleRepository;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class CancelDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelAllView;
    private TextView cancelThisView;
    /**
     * Endpoint of the latest cancel request, chosen by visit type in cancelSchedule().
     */
    private String url;
    /**
     * Handle of the cancel request in flight, kept so that a new cancel can abort the previous
     * one.
     */
    private RequestHandle request;
    /**
     * Choice dialog for repeating schedules; it is built on the first cancelAll click and reused
     * after that.
     */
    private Dialog dialog;
    /**
     * Schedule from the "param_key_entity" extra; initView reads it right away, so callers must
     * supply it.
     */
    private ScheduleEntity schedule;
    private View allLineView;
    private View thisLineView;

    /**
     * Reads the schedule and the prompt text from the intent, fills in the title, content and
     * three buttons, then hides the buttons the user may not use. The divider views are looked up
     * before updateButtonVisibility() because it hides each one together with its button.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        schedule = (ScheduleEntity) intent.getSerializableExtra("param_key_entity");
        //取消对话框提示文字
        String content = intent.getStringExtra("content");
        TextView contentTv = (TextView) findViewById(R.id.tv_title);
        contentTv.setText(schedule.getName2());
        ((TextView) findViewById(R.id.tv_content)).setText(content);

        cancelAllView = (TextView) findViewById(R.id.cancelAll);
        cancelAllView.setText(getString(R.string.chexiaoricheng));
        cancelAllView.setOnClickListener(this);

        cancelThisView = (TextView) findViewById(R.id.cancelThis);
        cancelThisView.setText(getString(R.string.tuichikaishi));
        cancelThisView.setOnClickListener(this);

        TextView cancelClose = (TextView) findViewById(R.id.cancelClose);
        cancelClose.setText(getString(R.string.zhidaole));
        allLineView = findViewById(R.id.all_line);
        thisLineView = findViewById(R.id.this_line);
        cancelClose.setOnClickListener(this);

        updateButtonVisibility();
    }

    /**
     * cancelAll is hidden when the creator's code fails canCancelScheduleItem. cancelThis is
     * hidden when canUpdateSchedule fails, or, if it passes, when getIsAllday() is "1". For
     * example, an all-day schedule that the user may both cancel and update keeps only cancelAll
     * and the close button.
     */
    private void updateButtonVisibility() {
        // A null schedule skips every check and leaves all buttons shown.
        if (null != schedule) {
            //不能删除 全部删除全部隐藏
            if (!ScheduleAuthority.canCancelScheduleItem(schedule.getCreator().getCode())) {
                cancelAllView.setVisibility(View.GONE);
                allLineView.setVisibility(View.GONE);
            }

            //不能编辑 此次日程隐藏
            if (!ScheduleAuthority.canUpdateSchedule(schedule.getCreator().getCode())) {
                cancelThisView.setVisibility(View.GONE);
                thisLineView.setVisibility(View.GONE);
            } else if (schedule.getIsAllday().equals("1")){
                cancelThisView.setVisibility(View.GONE);
                thisLineView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before dispatch, as every click handler in this
        // class does.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.cancelAll) {    // 全部删除
            // Only the string "1" counts as repeating; null or any other value takes the
            // confirm-prompt path.
            if ("1".equals(schedule.getIsRepeat())) {           //重复
                // Built lazily so that repeated taps reuse one dialog and its listeners instead of
                // inflating the layout again.
                if (dialog == null) {
                    dialog = new Dialog(this, R.style.DialogNoTitle);
                    // Inflates the same layout as this activity, so the dialog holds its own copy
                    // of the three buttons with listeners of its own.
                    View view = LayoutInflater.from(SOSApplication.getAppContext()).inflate(R.layout.cancel_dialog_activity, null);
                    //全部
                    TextView cancelAll = (TextView) view.findViewById(R.id.cancelAll);
                    //只删除此日程
                    TextView cancelThis = (TextView) view.findViewById(R.id.cancelThis);
                    //关闭
                    TextView cancelClose = (TextView) view.findViewById(R.id.cancelClose);

                    cancelAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            //全部删除
                            cancelSchedule(true, schedule);
                        }
                    });

                    cancelThis.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            //取消次日程
                            cancelSchedule(false, schedule);
                        }
                    });

                    cancelClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            //关闭当前页面
                            finish();
                        }
                    });

                    dialog.setContentView(view);
                }
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
            } else {                            //非重复
                // Non-repeating schedules get a confirm prompt: confirming cancels the whole
                // schedule, and cancelling the prompt closes this screen.
                LoadingDialog.from(CancelDialogActivity.this).showConfirmDialog(getString(R.string.chexiaoricheng), getString(R.string.chexiaodangqianricheng), new LoadingDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        //全部删除
                        cancelSchedule(true, schedule);
                    }

                    @Override
                    public void onCancel() {
                        //关闭当前页面
                        finish();
                    }
                }, false, null);
            }
        } else if (id == R.id.cancelThis) {
            //跳转延期页面
            Intent _intent = new Intent(this, DelayStartActivity.class);
            // Passes the schedule under the same key this screen read it from; finishing right
            // after removes this screen from the back stack.
            _intent.putExtra("param_key_entity", schedule);
            startActivity(_intent);
            finish();
        } else if (id == R.id.cancelClose) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cancel_dialog_activity;
    }


    /**
     * 取消日程
     * <p/>
     * dealFlag: true 全部删除, false 只删除此次日程
     */
    public void cancelSchedule(boolean dealFlag, ScheduleEntity schedule) {
        // Loading is shown before the network check, so the offline branch has to hide it again.
        showLoading(StringResources.get(R.string.qingshaohou_), StringResources.get(R.string.zhengzaishuaxinshuju_));

        // Aborts any earlier request still running, so only the latest response drives finish()
        // and the events.
        if (request != null && !request.isCancelled()) {
            request.cancel(true);
        }

        if (!DateUtil.isNetworkAvailable(this)) {
            hideLoading();
            ToastUtils.showShortToast(this, R.string.net_error);

        } else {
            RequestParams params;

            RequestParamsBuilder builder = RequestParamsBuilder.create();
            // Visit type "1" goes to the exec-schedule endpoint with only exeScheduleId. Every
            // other type goes to the plan endpoint with dealFlag, the time range and the schedule
            // id. So for type "1" dealFlag has no effect, and both dialog buttons send the same
            // request.
            if ("1".equals(schedule.getVisitType())) {
                url = ApiUrls.getCancelExecScheduleUrl();
                builder.put("exeScheduleId", (Object) schedule.getExeScheduleId());
            } else {
                url = ApiUrls.getCancelScheduleUrl();
                if (dealFlag) {// 1为取消全部日程 0为只取消当前一个日程
                    builder.put("dealFlag", (Object) "1");
                } else {
                    builder.put("dealFlag", (Object) "0");
                }
                builder.put("startTime", schedule.getStartTime())
                        .put("endTime", schedule.getEndTime())
                        .put("id", (Object) schedule.getScheduleId());
            }
            params = builder.build();

            // The returned handle is stored so that a later cancelSchedule() call can abort this
            // request.
            request = SOSApplication.getInstance().getHttpClient().post(this, url, params, new JsonResponseHandler<HttpResponse2<JsonElement>>() {
                @Override
                protected void onSuccess(HttpResponse2<JsonElement> response2, String orignalResponse) {
                    hideLoading();
                    // Parses the raw body rather than response2; a body that is not valid JSON
                    // leaves resultObj null and leads to showCancelError with no description.
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(orignalResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (resultObj != null) {
                        String result = resultObj.optString("result");
                        // Only a result of "0" is success; a missing key gives an empty string
                        // from optString and is treated as failure.
                        if ("0".equals(result)) {
                            // 结果返回成功后跳转回到日程列表页面
                            if ("1".equals(schedule.getVisitType())) {
                                // Exec schedules are removed locally. Plan cancellations instead
                                // reload plan and exec schedules from the response's "data" object
                                // and then restart alarms through AlarmTools.
                                ScheduleSyncManager.getInst().deleteExecSelf(schedule);
                            } else {
                                JSONObject jsonObject = resultObj.optJSONObject("data");
                                ScheduleRepository.getInstance().parsePlanSchedules(jsonObject);
                                ScheduleRepository.getInstance().parseExecSchedules(jsonObject);
                                AlarmTools.restartAlarms(CancelDialogActivity.this);
                            }

                            // Both events are posted after the local data has been updated, so
                            // subscribers of either type read the new state.
                            EventBus.getDefault().post(new ScheduleRecordResult());
                            EventBus.getDefault().post(new ScheduleChangeEvent());

                            // Only the repeating path creates dialog, so it may still be null
                            // here.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                        } else {
                            showCancelError(resultObj);
                        }
                    } else {
                        showCancelError(resultObj);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isCanRetry, String raw) {
                    // A failed request hides loading, shows a generic long toast and closes the
                    // screen.
                    hideLoading();
                    runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(CancelDialogActivity.this, getString(R.string.current_unnormal));
                        }
                    });
                    finish();
                }
            });
        }
    }

    /**
     * Shows the server's desc text as a long toast when there is one, and a generic short toast
     * otherwise; the screen closes in both cases. resultObj is null when the body was not JSON.
     */
    private void showCancelError(final JSONObject resultObj) {
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                // 返回内容无法解析时没有错误描述
                String desc = resultObj == null ? null : resultObj.optString("desc");
                // isEmpty covers both a null resultObj and a missing desc key, because optString
                // returns an empty string for a missing key.
                if (TextUtils.isEmpty(desc)) {
                    ToastUtils.showShortToast(CancelDialogActivity.this, R.string.current_unnormal);
                } else {
                    ToastUtils.showLongToast(CancelDialogActivity.this, desc);
                }
            }
        });
        // finish() is called outside the Runnable, so it runs whether or not the toast has been
        // shown yet.
        finish();
    }

}
