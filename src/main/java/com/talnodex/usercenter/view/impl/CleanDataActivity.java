/*
 * Screen that shows storage usage and lets the user clear cached data, acting as the
 * StorageCleanView that CacheClearPresenter drives. onCreate binds the layout with ButterKnife
 * before it creates the presenter and starts its calculation. Most view callbacks post their work
 * through runOnUiThread, so the presenter can call them from a worker thread. The clear button
 * opens a confirmation dialog whose button calls presenter.clearCache. On success the dialog is
 * dismissed, a toast is shown and a new calculation starts; on failure only the dismiss and the
 * toast happen.
 */
package com.talnodex.usercenter.view.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.presenter.CacheClearPresenter;
import com.talnodex.usercenter.view.StorageCleanView;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.PieChartView;

import java.util.ArrayList;

public class CleanDataActivity extends UserTrackActivity implements StorageCleanView {
    @BindView(2131625545)
    Button btClearData;
    /**
     * Set to this in initContext; every runOnUiThread call below goes through it, so it must be
     * set before any callback arrives.
     */
    private Activity activity;
    private Context context;
    /**
     * Created in initPresenter, after binding. The clear listener and onClick both dereference it.
     */
    private CacheClearPresenter presenter;
    @BindView(2131625531)
    ImageView ivScanStorageProgressImg;
    @BindView(2131625533)
    LinearLayout llStorageItemsBar;
    @BindView(2131625540)
    LinearLayout llStorageScanResultBar;
    /**
     * Replaced on each startScanAnimation; hideScanProgressImage stops it with clearAnimation.
     */
    private RotateAnimation rotateAnimation;
    @BindView(2131625530)
    PieChartView pcvScanStorageResult;
    /**
     * Layout ids passed to LoadingDialog.show to build the confirmation dialog.
     */
    public int[] clearDialogLayouts = {R.layout.dialog_setting_cleandata1};
    @BindView(2131625541)
    TextView tvMgmSpace;
    @BindView(2131625535)
    TextView tvMgmText;
    @BindView(2131625542)
    TextView tvOtherSpace;
    @BindView(2131625537)
    TextView tvOtherText;
    @BindView(2131625544)
    TextView tvScanResult;
    @BindView(2131625532)
    TextView tvScanStorageProgressText;
    @BindView(2131625543)
    TextView tvUsableSpace;
    @BindView(2131625539)
    TextView tvUsableText;
    @BindView(2131625534)
    View vMgmIcon;
    @BindView(2131625536)
    View vOtherIcon;
    @BindView(2131625538)
    View vUsableIcon;
    /**
     * Handles the dialog's confirm button: it relabels the pressed view with an in-progress string
     * and then asks the presenter to clear. The outcome comes back through onClearSuccess or
     * onClearFailed. The clicked view must be a TextView or a subclass of it, or the cast throws.
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            // Reports the click to the GrowingIO agent before the screen's own handling.
            VdsAgent.onClick(this, view);
            ((TextView) view).setText(StringResources.getString(R.string.qinglizhong__));
            CleanDataActivity.this.presenter.clearCache();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initContext runs first because every posted callback uses activity as its runOnUiThread
        // receiver.
        initContext();
        initView();
        // Runs after views are bound, since startCalculation may at once call back into methods that
        // touch bound views.
        initPresenter();
    }

    private void initContext() {
        this.activity = this;
        this.context = getApplicationContext();
    }

    private void initView() {
        // The layout must be inflated before ButterKnife.bind, because the binding looks up
        // required views and throws if any is missing.
        setContentView(R.layout.activity_user_center_clean_data);
        ButterKnife.bind(this);
    }

    private void initPresenter() {
        // Hands this activity to the presenter as its view and starts the first calculation;
        // onClearSuccess starts it again.
        this.presenter = new CacheClearPresenter(this);
        this.presenter.startCalculation();
    }

    /**
     * The binding class wires this to the back view and the clear button. The annotation ids are
     * numeric, so the branches compare against R.id constants. Back goes through the presenter
     * rather than calling finish directly. The clear button only opens the confirmation dialog;
     * clearing waits for the dialog's own button.
     */
    @Instrumented
    @OnClick({2131624414, 2131625545})
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.tv_back) {
            this.presenter.back();
        } else if (id == R.id.bt_clear_data) {
            showClearDialog();
        }
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void hideScanProgressText() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the text's space in the layout.
                CleanDataActivity.this.tvScanStorageProgressText.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void hideScanProgressImage() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // clearAnimation ends the repeating rotation from startScanAnimation. GONE then
                // removes the image from layout entirely, unlike the INVISIBLE used by the other
                // hide methods.
                CleanDataActivity.this.ivScanStorageProgressImg.clearAnimation();
                CleanDataActivity.this.ivScanStorageProgressImg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showScanResult() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.tvScanResult.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideScanResult() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.tvScanResult.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void setScanResultText(final String percent) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // percent is inserted as given. With "12" the text reads app name, occupancy
                // phrase, "12%", storage phrase, a full-width comma, then the advice to clean up.
                String text = StringResources.getAppName() + StringResources.getString(R.string.jinzhanyong) + percent + "%" + StringResources.getString(R.string.cunchukongjian) + "，" + StringResources.getString(R.string.jianyiqinglishouji);
                CleanDataActivity.this.tvScanResult.setText(text);
            }
        });
    }

    @Override
    public void setClearButtonEnabled(final boolean enabled) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.btClearData.setEnabled(enabled);
            }
        });
    }

    @Override
    public void showStorageItems() {
        // Shows all nine icon, label and value views of the three storage categories together.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.vMgmIcon.setVisibility(View.VISIBLE);
                CleanDataActivity.this.tvMgmText.setVisibility(View.VISIBLE);
                CleanDataActivity.this.tvMgmSpace.setVisibility(View.VISIBLE);
                CleanDataActivity.this.vOtherIcon.setVisibility(View.VISIBLE);
                CleanDataActivity.this.tvOtherSpace.setVisibility(View.VISIBLE);
                CleanDataActivity.this.tvOtherText.setVisibility(View.VISIBLE);
                CleanDataActivity.this.vUsableIcon.setVisibility(View.VISIBLE);
                CleanDataActivity.this.tvUsableSpace.setVisibility(View.VISIBLE);
                CleanDataActivity.this.tvUsableText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideStorageItems() {
        // INVISIBLE rather than GONE keeps the nine views' space, so the layout does not shift
        // when showStorageItems brings them back.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.vMgmIcon.setVisibility(View.INVISIBLE);
                CleanDataActivity.this.tvMgmText.setVisibility(View.INVISIBLE);
                CleanDataActivity.this.tvMgmSpace.setVisibility(View.INVISIBLE);
                CleanDataActivity.this.vOtherIcon.setVisibility(View.INVISIBLE);
                CleanDataActivity.this.tvOtherSpace.setVisibility(View.INVISIBLE);
                CleanDataActivity.this.tvOtherText.setVisibility(View.INVISIBLE);
                CleanDataActivity.this.vUsableIcon.setVisibility(View.INVISIBLE);
                CleanDataActivity.this.tvUsableSpace.setVisibility(View.INVISIBLE);
                CleanDataActivity.this.tvUsableText.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void setMgmSpace(final String text) {
        // Takes text already formatted by the caller; this setter and the two below do no size
        // conversion.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.tvMgmSpace.setText(text);
            }
        });
    }

    @Override
    public void setOtherSpace(final String text) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.tvOtherSpace.setText(text);
            }
        });
    }

    @Override
    public void setUsableSpace(final String text) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.tvUsableSpace.setText(text);
            }
        });
    }

    public void showClearDialog() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same LoadingDialog.getInstance(this) call is used to dismiss the dialog in
                // onClearSuccess and onClearFailed. clearClickListener is attached as its action.
                LoadingDialog.getInstance(CleanDataActivity.this).show(CleanDataActivity.this.clearDialogLayouts, StringResources.getString(R.string.lijiqingchu), CleanDataActivity.this.clearClickListener);
            }
        });
    }

    @Override
    public void onClearSuccess() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(CleanDataActivity.this).dismiss();
                ToastUtils.showShortToastFromApplication(CleanDataActivity.this, StringResources.getString(R.string.qinglichenggong));
                // A new calculation refreshes the screen through the same callbacks as the first
                // scan.
                CleanDataActivity.this.presenter.startCalculation();
            }
        });
    }

    @Override
    public void onClearFailed() {
        // Unlike success, no new calculation runs here, so the figures on screen stay as they
        // were.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(CleanDataActivity.this).dismiss();
                ToastUtils.showShortToastFromApplication(CleanDataActivity.this, StringResources.getString(R.string.qinglishibai));
            }
        });
    }

    @Override
    public void startScanAnimation() {
        // Not posted through runOnUiThread, so it must be called on the UI thread. Mode 1 is
        // Animation.RELATIVE_TO_SELF with pivot 0.5, so the image spins about its own centre, 0 to
        // 359 degrees every 2000 ms.
        this.rotateAnimation = new RotateAnimation(0.0f, 359.0f, 1, 0.5f, 1, 0.5f);
        this.rotateAnimation.setDuration(2000);
        // With Integer.MAX_VALUE repeats the spin keeps going until hideScanProgressImage clears
        // it.
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        this.ivScanStorageProgressImg.startAnimation(rotateAnimation);
    }

    @Override
    public void showPieChart(ArrayList<PieChartView.PieChartItem> items) {
        // Items are set on the calling thread. Only the visibility change and invalidate() are posted.
        this.pcvScanStorageResult.setChartItems(items);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CleanDataActivity.this.pcvScanStorageResult.setVisibility(View.VISIBLE);
                // invalidate makes the chart redraw with the items set above.
                CleanDataActivity.this.pcvScanStorageResult.invalidate();
            }
        });
    }
}
