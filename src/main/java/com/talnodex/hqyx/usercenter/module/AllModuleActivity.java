/*
 * Shows the work modules in a RecyclerView that switches between a normal view and a drag-to-sort
 * edit mode, and saves the new order through AllModulePresenter. pageType holds the mode. It
 * drives the header texts, the adapter's type and whether long-press dragging is on. The back key
 * and both header buttons go through onBackClick and onRightClick, and the presenter calls back
 * into showModules, showSaveSuccess and showTip. When opened with onlyEdit, the screen starts and
 * stays in edit mode, and a successful save closes it with RESULT_OK.
 */
package com.talnodex.hqyx.usercenter.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.application.YxBaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.work.model.WorkItem;

import java.util.List;

import javax.inject.Inject;

public class AllModuleActivity extends YxBaseActivity implements AllModuleView {

    /**
     * A marker with no members that only tags pageType; it puts no check on the value.
     */
    public @interface Type {
    }

    /**
     * Cover tints for a lifted row (dark) and a resting row (light), filled in by the view
     * binding.
     */
    @BindColor(R.color.all_module_cover_dark)
    int dark;
    @BindColor(R.color.all_module_cover_light)
    int light;
    @BindView(R.id.back_image)
    ImageView mBackImage;
    @BindView(R.id.back_text)
    TextView mBackText;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.right_image)
    ImageView mRightImage;
    @BindView(R.id.list_view)
    RecyclerView mListView;
    @BindView(R.id.title)
    TextView mTitle;
    /**
     * Set once from the launch intent. When true, showNormalMode is never reached and onBackClick
     * always finishes.
     */
    private boolean onlyEdit;
    private Vibrator vibrator;

    @Inject
    AllModulePresenter mPresenter;

    private AllModuleAdapter adapter;

    /**
     * Launches this screen for a result. Any exit through onBackClick sets RESULT_OK before
     * finishing.
     */
    public static void start(Fragment fragment, boolean onlyEdit, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), AllModuleActivity.class);
        intent.putExtra("KEY_ONLY_EDIT", onlyEdit);
        fragment.startActivityForResult(intent, requestCode);
    }

    // 1: normal mode, 2: edit (drag to sort) mode
    @Type
    private int pageType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before attach, which uses mPresenter.
        SOSApplication.getInstance().inject(this);
        // Defaults to false when the extra is absent.
        onlyEdit = getIntent().getBooleanExtra("KEY_ONLY_EDIT", false);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        adapter = new AllModuleAdapter(this);
        mPresenter.attach(this);
        // Views exist only after setContentView and ButterKnife.bind. setupList and the mode
        // methods below touch them, so they must come after.
        setContentView(R.layout.activity_all_module);
        ButterKnife.bind(this);
        setupList();
        // A restored mode replaces the default 1, but onlyEdit overrides both: for example, a
        // restored 1 with onlyEdit true gives 2.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt("KEY_TYPE", 1);
        }
        if (onlyEdit) {
            pageType = 2;
        }
        if (pageType == 1) {
            showNormalMode();
        } else {
            showEditMode();
        }
        // Loading starts after the mode is set, so showModules fills an adapter that already has
        // its type.
        mPresenter.loadModules();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode survives recreation, not the dragged order; onCreate reloads the modules.
        outState.putInt("KEY_TYPE", pageType);
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the left button, so in edit mode it cancels to
        // normal mode instead of closing.
        onBackClick();
    }

    @OnClick(R.id.left_container)
    public void onBackClick() {
        // Leaving edit mode without onlyEdit does not save; it reloads the modules, so any
        // unsaved dragged order is discarded.
        if (pageType == 1 || onlyEdit) {
            setResult(RESULT_OK);
            finish();
        } else {
            showNormalMode();
            mPresenter.loadModules();
        }
    }

    @OnClick(R.id.right_container)
    public void onRightClick() {
        // In edit mode, which is always the case with onlyEdit, the button saves the adapter's
        // current order; in normal mode it only switches to edit.
        if (pageType == 2 || onlyEdit) {
            mPresenter.saveModules(adapter.getItems());
        } else {
            showEditMode();
        }
    }

    private void setupList() {
        // The right side of the header shows text only.
        mRightImage.setVisibility(View.GONE);
        mListView.setAdapter(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
        helper.attachToRecyclerView(mListView);
        adapter.setTouchHelper(helper);
    }

    @Override
    public void showSaveSuccess() {
        // A save only happens in edit mode. With onlyEdit this finishes with RESULT_OK; otherwise
        // it returns to normal mode and reloads the modules.
        onBackClick();
    }

    @Override
    public void showTip(String tip) {
        ToastUtils.showToast(this, tip);
    }

    public void showNormalMode() {
        pageType = 1;
        mBackImage.setVisibility(View.VISIBLE);
        mBackText.setText(R.string.back);
        mRightText.setText(R.string.btn_management);
        mTitle.setText(R.string.title_activity_all_module);
        // The adapter gets the same 1 or 2 code held in pageType.
        adapter.setType(pageType);
    }

    public void showEditMode() {
        pageType = 2;
        mBackImage.setVisibility(View.GONE);
        mBackText.setText(R.string.cancel);
        mRightText.setText(R.string.save);
        mTitle.setText(R.string.title_activity_all_module_drag_to_sort);
        adapter.setType(pageType);
    }

    @Override
    public void showModules(List<WorkItem> data) {
        adapter.setItems(data);
    }

    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Read at each long press, so changing pageType turns dragging on or off without
            // reattaching the helper.
            return pageType == 2;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // Rows may be dragged in all four directions. The 0 swipe flag, together with
            // isItemViewSwipeEnabled, keeps swiping off.
            int drag = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Reorders the adapter's list as the row moves; saveModules later reads this order
            // through adapter.getItems.
            adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The holder is null when the state goes back to idle, so this check also keeps it
            // from being touched then. With swiping off, the only other state that reaches here is
            // dragging.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // A 70 ms buzz signals that the row was picked up.
                vibrator.vibrate(70);
                viewHolder.itemView.findViewById(R.id.cover).setBackgroundColor(dark);
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Runs when a drag ends and restores the light cover that replaced dark during the
            // drag.
            viewHolder.itemView.findViewById(R.id.cover).setBackgroundColor(light);
        }
    };

}
