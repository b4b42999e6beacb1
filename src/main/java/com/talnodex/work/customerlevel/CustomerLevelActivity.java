/*
 * Shows an editable list of customer levels and lets the user add, drag to reorder, delete and
 * upload them, and toggle whether a customer level is required. Data comes from
 * CustomerLevelPresenter into showLevels, which copies it into the list that CustomerLevelAdapter
 * renders. Clicks and drops go back to the presenter, which changes its own list and calls
 * showLevels again. Name edits are written by the adapter straight into the shown CustomerLevel
 * objects. confirmSave uploads that list through CustomerLevelUploadManager, which is given
 * uiHandler, and handleMessage turns message codes into alerts, row removals or the server state
 * dialog. The ISEDITED extra switches to a read-only mode that hides the save, add, delete and
 * switch controls.
 */
package com.talnodex.work.customerlevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dslv.DragSortController;
import com.talnodex.widget.dslv.DragSortListView;
import com.talnodex.work.logic.CustomerLevelUploadManager;
import com.talnodex.work.ui.adapter.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class CustomerLevelActivity extends BaseActivity implements View.OnClickListener,
		DragSortListView.DropListener, CustomerLevelAdapter.OnRemoveClickListener, CustomerLevelView, ViewFactory {

    /**
     * Drag controller bound to one insert position, which is the footer row index set by
     * showLevels; it picks rows only near the right edge and keeps the floating row on its own
     * side of that position.
     */
    private static class DragItemController extends DragSortController {

        private DragSortListView dslv;
        private int itemHeight = -1;
        private final int insertPosition;
        private final ViewFactory callback;
        private int dragPosition;

        public DragItemController(DragSortListView dslv, int insertPosition, ViewFactory callback) {
            super(dslv, R.id.quick_operation_item_group, 0, 0);
            // Removal by gesture is off, so rows are deleted only through the adapter's remove
            // icon.
            setRemoveEnabled(false);
            this.dslv = dslv;
            this.insertPosition = insertPosition;
            this.callback = callback;
        }

        // Only a touch on the rightmost eighth of the row starts a drag
        @Override
        public int pickPosition(MotionEvent ev) {
            final int position = super.getHitPosition(ev);
            final int width = dslv.getWidth();
            // Integer arithmetic: with a width of 800, 800 * 7 / 8 is 700, so x = 701 returns the
            // hit row, while x = 700 returns -1 and no drag starts.
            if ((int) ev.getX() > width * 7 / 8) {
                return position;
            } else {
                return -1;
            }
        }

        @Override
        public View createFloatView(int position) {
            // Remembered so limitFloatPosition knows whether the drag began above or below
            // insertPosition.
            dragPosition = position;
            // The callback is the activity, whose createView asks the adapter for a row with a
            // null convertView, so the float is a newly inflated row rather than one shown in the
            // list.
            View v = callback.createView(position, dslv);

            v.setBackgroundResource(R.drawable.quick_operation_move_item_bg);

            // 10000 is the top of the Drawable level range, so a level-based background shows its
            // last state.
            v.getBackground().setLevel(10000);

            return v;
        }

        @Override
        public void destroyFloatView(View floatView) {

        }

        // Keeps the floating view from being dragged past the insert position
        @Override
        public void limitFloatPosition(View floatView, Point floatPoint, Point touchPoint) {
            final int first = dslv.getFirstVisiblePosition();
            final int lvDivHeight = dslv.getDividerHeight();
            if (itemHeight == -1) {
                itemHeight = floatView.getHeight();
            }

            final View first_child = dslv.getChildAt(0);
            // getChildAt takes a child index, so the adapter position is offset by the first
            // visible position; if the insert row is scrolled out of view the child is null and no
            // limit is applied.
            final View insertItem = dslv.getChildAt(insertPosition - first);
            if (insertItem != null) {
                // A drag that began below the insert row may not rise above its bottom edge plus
                // the divider.
                if (dragPosition > insertPosition) {
                    final int limit = insertItem.getBottom() + lvDivHeight;
                    if (floatPoint.y < limit) {
                        floatPoint.y = limit;
                    }
                } else {
                    // Example: an insert row top of 500, a divider of 2 and a float height of 80
                    // give 418, so a float at y 450 is pulled up to 418; a float above the first
                    // child's height is pushed down to that height.
                    final int limit = insertItem.getTop() - lvDivHeight - floatView.getHeight();
                    final int limit2 = first_child.getHeight();
                    if (floatPoint.y > limit) {
                        floatPoint.y = limit;
                    } else if (floatPoint.y < limit2) {
                        floatPoint.y = limit2;
                    }
                }
            }
        }

    }

    private Activity hostActivity;

    private DragSortListView dragList;

    /**
     * Same list object the adapter renders; showLevels refills it, handleMessage case 10 removes
     * from it, and the adapter's text watchers rename its entries.
     */
    private List<CustomerLevel> levels;

    private CustomerLevelAdapter adapter;

    private CustomerLevelUploadManager levelSaver;

    private Context appContext;
    private View addFooter;
    private TextView titleText;
    private TextView saveText;
    private TextView backText;
    private CustomerLevelPresenter presenter;
    //是否显示对体客户必填选项
    private RelativeLayout neededLayout;
    private ImageView switchIcon;
    private TextView switchText;

    private TextView rangeLabel;
    private TextView deleteLabel;
    private ServerStateDialog serverStateDialog;

    /**
     * Stays true when there is no intent or no ISEDITED extra, so the screen is editable by
     * default.
     */
    private boolean edited = true;

    @Override
    public void initData(Bundle savedInstanceState) {
        hostActivity = this;
        appContext = getApplicationContext();
        presenter = new CustomerLevelPresenter(this);
        levels = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            // The adapter reads this flag at construction, so it must be set before the adapter is
            // built on the next line.
            edited = intent.getBooleanExtra("ISEDITED", true);
        }
        // The adapter keeps a reference to levels, not a copy, which is why showLevels refills it
        // in place instead of replacing it.
        adapter = new CustomerLevelAdapter(appContext, levels, edited);
        levelSaver = new CustomerLevelUploadManager(uiHandler);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_customer_level);
        // Inflated with no parent; it becomes a list footer in initListeners.
        addFooter = LayoutInflater.from(appContext).inflate(
				R.layout.customer_level_add, null);
        initViews4();
        bindListeners();
    }

    private void initViews4() {
        backText = (TextView) findView(R.id.top_left_text);
        titleText = (TextView) findView(R.id.top_activity_name);
        saveText = (TextView) findView(R.id.top_right_text);

        deleteLabel = (TextView) findView(R.id.delete_label);
        rangeLabel = (TextView) findView(R.id.range_label);

        dragList = (DragSortListView) findView(R.id.dslv);

        neededLayout = (RelativeLayout) findView(R.id.is_needed_layout);
        switchIcon = (ImageView) findView(R.id.iv_is_need);
        switchText = (TextView) findView(R.id.tv_is_need);

        // Read-only mode swaps the switch icon for the plain yes or no text of switchText.
        if (!edited){
            saveText.setVisibility(View.GONE);
            addFooter.setVisibility(View.GONE);
            rangeLabel.setVisibility(View.GONE);
            deleteLabel.setVisibility(View.GONE);
            switchIcon.setVisibility(View.GONE);
            switchText.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        backText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        addFooter.setOnClickListener(this);
        dragList.setDropListener(this);
        switchIcon.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        adapter.setRemoveListener(this);
        titleText.setText(StringResources.get(R.string.kehufenlei));
        saveText.setText(StringResources.get(R.string.baocun));
        // The footer is added before the adapter is set, the order ListView expects.
        dragList.addFooterView(addFooter);
        dragList.setAdapter(adapter);
        //初始化数据
        presenter.loadLevels();
        // Fetches the required flag from the repository and shows it through setNeeded.
        presenter.saveNeeded();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Analytics hook called before the click is dispatched.
        VdsAgent.onClick(this, v);
        // Views are compared by identity against the fields bound in bindListeners.
        if (v == backText) {
            back();
        } else if (v == saveText) {
            confirmSave();
        } else if (v == addFooter) {
            addLevel();
        } else if (v == switchIcon) {
            presenter.toggleNeeded();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is skipped for the back key, so back() alone decides whether to confirm or
            // finish.
            back();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void addLevel() {
        presenter.addLevel();
    }

    @Override
    public void onRemoveClick(int position) {
        presenter.removeLevel(position);
    }

    @Override
    public void moveItem(int from, int to) {
        presenter.moveLevel(from, to);
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        // A null convertView forces a newly inflated row, so the float view never shares a row
        // that is still in the list.
        return adapter.getView(position, null, parent);
    }

    /**
     * 保存客户分类
     */
    private void confirmSave() {
        LoadingDialog.of(hostActivity).showConfirmCancel(
                StringResources.get(R.string.baocunshezhi),
                StringResources.get(R.string.qingquerenshezhi_huofanhuijin),
                StringResources.get(R.string.baocun), new LoadingDialog.DialogCallback2()
                {
                    @Override
                    public void onConfirm() {
                        showLoading(StringResources.get(R.string.zhengzaitijiaokehufenleishuju));
                        // Uploads this activity's list, which holds the name edits the adapter
                        // wrote into each CustomerLevel.
                        levelSaver.uploadCustomerLevels(levels);
                    }
                }, StringResources.get(R.string.quxiao),
                new LoadingDialog.DialogCallback2()
                {
                    @Override
                    public void onConfirm() {

                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message first closes the loading dialog, whatever its code.
        hideLoading();
        switch (msg.what) {
            // Codes 11 and 21 show the same splash_net_timeout text.
            case 11:
                showAlert(getString(R.string.alert_dialog_tip),
                        getString(R.string.splash_net_timeout),
                        getString(R.string.common_confirm), false);
                break;
            case 13:
                showAlert(getString(R.string.alert_dialog_tip),
                        getString(R.string.report_service_no_internetconnect),
                        getString(R.string.common_confirm), false);
                break;
            case 21:
                showAlert(getString(R.string.alert_dialog_tip),
                        getString(R.string.splash_net_timeout),
                        getString(R.string.common_confirm), false);
                break;
            // Uses msg.obj as the alert text when it is a String, and the timeout text otherwise.
            case 22: {
                String tip = msg.obj != null && msg.obj instanceof String
						? (String) msg.obj
						: getString(R.string.splash_net_timeout);
                showAlert(getString(R.string.alert_dialog_tip), tip,
						getString(R.string.common_confirm), false);
            }
                break;
            case 10: {
                // msg.obj must be an Integer here; an index outside the list is ignored, and only
                // this list and the adapter change, not the presenter's list.
                final int index = (Integer) msg.obj;
                if (CollectionUtils.isValidIndex(levels, index)) {
                    levels.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
                break;
            case 12: {
                showAlert(getString(R.string.workcustomer_delete_classify),
                        getString(R.string.workcustomer_cannot_delete_classify),
                        getString(R.string.common_confirm), false);
            }
                break;
            // Only this alert passes true, so confirming it closes the activity.
            case 20:
                showAlert(getString(R.string.alert_dialog_tip),
                        getString(R.string.save_success),
                        getString(R.string.common_confirm), true);
                break;
            case 32:
                showServerStateDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void showLevels(List<CustomerLevel> levels) {
        // Copies into the adapter's list so the adapter keeps its reference; the presenter's list
        // and this one are separate lists holding the same CustomerLevel objects.
        this.levels.clear();
        this.levels.addAll(levels);
        adapter.notifyDataSetChanged();
        // The controller is rebuilt on every refresh so insertPosition follows the current size.
        // For example, 3 levels give 3, the footer row.
        DragItemController viewController = new DragItemController(dragList, this.levels.size(), this);
        // The same controller also handles touches, so both setters get the new instance.
        dragList.setFloatViewManager(viewController);
        dragList.setOnTouchListener(viewController);
    }

    public void showAlert(String title, String message, String btnText, final boolean isFinish) {
        LoadingDialog.of(this).showConfirm(title, message, btnText, new LoadingDialog.DialogCallback2() {
            @Override
            public void onConfirm() {
                if (isFinish) {
                    CustomerLevelActivity.this.finish();
                }
            }
        });
    }

    private void back() {
        if (edited) {
            // In edit mode leaving asks for confirmation and finishes only on the discard button;
            // cancelling keeps the screen open.
            LoadingDialog.of(this).showConfirmCancel(null,
					StringResources.get(R.string.querenfangqiyitianxiedeneirong),
					StringResources.get(R.string.fangqi), new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    }, StringResources.get(R.string.quxiao), new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onConfirm() {

                        }
                    });
        } else {
            finish();
        }
    }

    public void showLoading(String content) {
        LoadingDialog.of(this).show(content);
        // The loading dialog can be dismissed by the user, so an upload result may arrive after it
        // is already gone.
        LoadingDialog.of(this).setCancelable(true);
    }

    public void hideLoading() {
        // Dismisses only a showing dialog, since handleMessage calls this for every message.
        if (isLoading()) {
            LoadingDialog.of(this).dismiss();
        }
    }

    public boolean isLoading() {
        return LoadingDialog.of(this).isShowing();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void setNeeded(Boolean isNeeded) {

        // Unboxing means a null value would throw here.
        if (isNeeded) {
            switchIcon.setImageResource(R.drawable.icon_switch_open);
            switchText.setText(StringResources.get(R.string.shi2));
        } else {
            switchIcon.setImageResource(R.drawable.icon_switch_close);
            switchText.setText(StringResources.get(R.string.fou));
        }
    }

    @Override
    public void showServerStateDialog() {
        // Created once and reused; a dialog that is already showing is not shown again.
        if (serverStateDialog == null) {
            serverStateDialog = new ServerStateDialog(this);
        }

        if(!serverStateDialog.isShowing()) {
            serverStateDialog.show();
        }
    }
}
