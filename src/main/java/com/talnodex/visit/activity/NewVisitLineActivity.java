/*
 * Runs a two-step wizard that creates or edits a visit route. launchCreate and launchEdit pass an
 * operation type and, for edits, the route detail; onCreate reads them, sets the title and shows
 * step 1. Moving to step 2, by the next button or the step-2 tab, requires step 1's map to be
 * loaded and its customers to be valid, then captures a map thumbnail to a fixed file and switches
 * fragments only if the capture succeeds. On submit both fragments fill one VisitRoute and the
 * presenter uploads the thumbnail and the route; onSaveSuccess shows a toast, finishes and posts
 * an EventBus notice. currentStep decides what the right button and back do.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.FileUtils;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.event.VisitCodeEvent;
import com.talnodex.visit.fragment.NewVisitLineStep1Fragment;
import com.talnodex.visit.fragment.NewVisitLineStep2Fragment;
import com.talnodex.visit.presenter.NewVisitLinePresenter;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * 创建、编辑拜访线路
 */
public class NewVisitLineActivity extends UserTrackActivity implements NewVisitLineView {

    /**
     * 创建拜访线路
     */
    private static final int OPERATION_TYPE_CREATE = 0x42;

    /**
     * 编辑拜访线路
     */
    private static final int OPERATION_TYPE_EDIT = 0x58;

    /**
     * 启动 Activity
     *
     * @param activity 发起请求的 Activity
     */
    public static void launchCreate(Activity activity) {
        Intent intent = new Intent(activity, NewVisitLineActivity.class);
        // onCreate reads this type to choose the title, and later the toast and the event code.
        intent.putExtra(KEY_OPERATION_TYPE, OPERATION_TYPE_CREATE);
        activity.startActivity(intent);
    }


    /**
     * 启动 Activity
     *
     * @param activity 发起请求的 Activity
     * @param route    编辑的线路数据
     */
    public static void launchEdit(Activity activity, VisitRouteDetail route) {
        Intent intent = new Intent(activity, NewVisitLineActivity.class);
        intent.putExtra(KEY_OPERATION_TYPE, OPERATION_TYPE_EDIT);
        // onCreate reads the route back only when the type is edit.
        intent.putExtra(KEY_VISIT_ROUTE_DETAIL, route);
        activity.startActivity(intent);
    }

    /**
     * 发起请求的操作类型
     */
    private static final String KEY_OPERATION_TYPE = "key_operation_type";

    /**
     * 拜访线路数据
     */
    private static final String KEY_VISIT_ROUTE_DETAIL = "key_visit_route_detail";

    /**
     * 第1步的 Fragment
     */
    private NewVisitLineStep1Fragment step1Fragment;
    /**
     * 第2步的 Fragment
     */
    private NewVisitLineStep2Fragment step2Fragment;

    /**
     * Fragments 管理器
     */
    private FragmentManager fragmentManager;

    /**
     * 下一步 / 完成按钮
     */
    private TextView nextButton;

    /**
     * 第1步 标签
     */
    private View step1Tab;
    /**
     * 第2步 标签
     */
    private View step2Tab;

    /**
     * 当前处于的步骤
     */
    private int currentStep;

    /**
     * 启动操作类型
     */
    private int operationType;

    /**
     * 编辑线路的数据
     */
    private VisitRouteDetail routeDetail;

    /**
     * Presents routes business
     */
    private NewVisitLinePresenter routePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_visit_line);

        Intent intent = getIntent();
        // A missing extra yields 0, which matches neither constant: the title keeps its layout
        // text and routeDetail stays null.
        operationType = intent.getIntExtra(KEY_OPERATION_TYPE, 0);
        // 根据操作类型修改标题
        TextView title = (TextView) findViewById(R.id.top_activity_name);
        switch (operationType) {
            case OPERATION_TYPE_CREATE:
                title.setText(R.string.xinjianxianlu);
                break;

            case OPERATION_TYPE_EDIT:
                title.setText(R.string.bianjibaifangxianlu);
                // 编辑线路带入线路数据
                routeDetail = intent.getParcelableExtra(KEY_VISIT_ROUTE_DETAIL);
                break;
        }

        // 下一步 / 完成按钮
        nextButton = (TextView) findViewById(R.id.top_right_text);

        // 操作标签
        step1Tab = findViewById(R.id.new_line_tab_step1);
        step2Tab = findViewById(R.id.new_line_tab_step2);

        routePresenter = new NewVisitLinePresenter(this);

        fragmentManager = getSupportFragmentManager();
        // fragmentManager must be assigned first because showStep1 uses it; showStep1 also sets
        // currentStep to 1 and the button text.
        showStep1();

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // On step 1 the button advances after the map capture; on step 2 it submits.
                if (currentStep == 1) {
                    captureRouteMap();
                } else {
                    submitRoute();
                }
            }
        });

        step1Tab.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap on the tab of the step already shown is ignored.
                if (currentStep != 1) {
                    showStep1();
                }
            }
        });

        step2Tab.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (currentStep != 2) {
                    // The step-2 tab goes through the same validation and capture as the next
                    // button instead of switching directly.
                    captureRouteMap();
                }
            }
        });

        findViewById(R.id.top_left_text).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from step 2 returns to step 1 rather than leaving; from step 1 the presenter shows
        // its discard dialog.
        if (currentStep == 2) {
            showStep1();
        } else {// currentStep == 1
            routePresenter.showDiscardDialog(this);
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // When this activity receives a new intent, step 1 is asked to refresh its route;
        // step1Fragment was set by the showStep1 call in onCreate.
        step1Fragment.scheduleRouteRefresh();
    }

    /**
     * Captures the route's customers' locations map
     */
    private void captureRouteMap() {

        // If either check fails, the user stays on the current step.
        if (!step1Fragment.isMapLoaded()) {
            return;
        }

        if (!step1Fragment.validateCustomers()) {
            return;
        }

        // capture step 1 customer route map
        step1Fragment.locateAddress(thumbnailPath(this), new NewVisitLineStep1Fragment.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                // Only show step 2 after capture map successfully
                if (success) {
                    showStep2();
                }
            }
        });
    }

    /**
     * 上传拜访线路
     */
    private void submitRoute() {
        VisitRoute route = new VisitRoute();
        // Both fragments fill the same VisitRoute; if step 1 returns false, step 2 is not
        // consulted, because && short-circuits.
        if (step1Fragment.collectRouteParams(route) && step2Fragment.collectRouteParams(route)) {
            // 编辑线路
            if (operationType == OPERATION_TYPE_EDIT && routeDetail != null) {
                // Carrying the existing id marks the upload as an update of that route rather than
                // a new one.
                route.id = routeDetail.getId();
            }
            // 上传拜访线路
            routePresenter.uploadThumbnail(thumbnailPath(this), route, operationType);
        }
    }

    /**
     * 拜访线路缩略图的保存路径
     *
     * @param context 当前 Activity 或 Application Context
     * @return 保存路径
     */
    public static String thumbnailPath(Context context) {
        // Every call yields the same path, so each capture overwrites the previous thumbnail and
        // the upload reads that same file.
        File root = FileUtils.getDir(context, "route_map_thumbnail");
        File file = new File(root, "route_map_thumbnail_temp");
        return file.getAbsolutePath();
    }

    @Override
    public void showLoading() {
        LoadingDialog.create(this).setMessage(getString(R.string.qingshaohou));
    }

    @Override
    public void hideLoading() {
        LoadingDialog.create(this).dismiss();
    }

    /**
     * 显示第1步的数据
     */
    private void showStep1() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Looking up by tag first reuses a fragment the FragmentManager restored after recreation,
        // instead of adding a duplicate.
        if (step1Fragment == null) {
            step1Fragment = (NewVisitLineStep1Fragment) fragmentManager.findFragmentByTag(NewVisitLineStep1Fragment.class
                    .getSimpleName());
            if (step1Fragment == null) {
                // routeDetail is null when creating, so the fragment starts empty.
                step1Fragment = NewVisitLineStep1Fragment.newInstance(routeDetail);
                fragmentTransaction.add(R.id.new_line_container, step1Fragment, NewVisitLineStep1Fragment.class
                        .getSimpleName());
            } else {
                fragmentTransaction.show(step1Fragment);
            }
        } else {
            fragmentTransaction.show(step1Fragment);
        }
        if (step2Fragment != null) {
            // Hiding rather than removing keeps step 2's inputs for the next time it is shown.
            fragmentTransaction.hide(step2Fragment);
        }
        fragmentTransaction.commit();

        // 修改状态
        currentStep = 1;
        nextButton.setText(R.string.xiayibu); // 修改按钮
        step1Tab.setSelected(true);   // 修改显示标签
        step2Tab.setSelected(false);

    }

    /**
     * 显示第2步的数据
     */
    private void showStep2() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 获取 step2 引用并显示
        if (step2Fragment == null) {
            step2Fragment = (NewVisitLineStep2Fragment) fragmentManager.findFragmentByTag(NewVisitLineStep2Fragment.class
                    .getSimpleName());
            if (step2Fragment == null) {
                step2Fragment = NewVisitLineStep2Fragment.newInstance(routeDetail);
                fragmentTransaction.add(R.id.new_line_container, step2Fragment, NewVisitLineStep2Fragment.class
                        .getSimpleName());
            } else {
                fragmentTransaction.show(step2Fragment);
            }
        } else {
            fragmentTransaction.show(step2Fragment);
        }
        // 隐藏 step1
        if (step1Fragment != null) {
            // Step 1 is hidden, not removed, so its map and customer list survive going back.
            fragmentTransaction.hide(step1Fragment);
        }
        fragmentTransaction.commit();

        // 修改状态
        currentStep = 2;
        nextButton.setText(R.string.tijiao);
        step2Tab.setSelected(true);
        step1Tab.setSelected(false);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void onSaveSuccess(String addressCode) {
        // 根据操作类型提示
        if (operationType == OPERATION_TYPE_CREATE) {
            // Any type other than create gets the edit message.
            showToast(getString(R.string.new_visit_route_success));
        } else {
            showToast(getString(R.string.edit_visit_route_success));
        }

        // 编辑拜访线路成功后跳转线路明细列表
        if (operationType == OPERATION_TYPE_EDIT && !TextUtils.isEmpty(addressCode)) {
            // For an edit that returns an address code, an event with the route id is posted and
            // the route detail list opens for that code.
            if (routeDetail != null) {
                EventBus.getDefault().post(new VisitCodeEvent(routeDetail.getId()));
            }
            VisitRouteDetailListModeActivity.launch(this, 1, addressCode);
        }
        // 完成
        finish();
        // 通知已经修改
        EventBusObject object = new EventBusObject();
        if (operationType == OPERATION_TYPE_CREATE) {
            // Subscribers receive 1013 after a create and 1014 otherwise.
            object.setType(1013);
        } else {
            object.setType(1014);
        }
        EventBus.getDefault().post(object);
    }
}
