/*
 * Shows a full-screen dialog that pages through layouts passed in by the launching intent.
 * onCreate reads the layout ids and a mode from the extras. initViews wires the sure button by
 * mode, then initPages inflates every page and builds one indicator dot per page, and only then
 * calls setContentView and attaches the pager. PageChangeListener moves the highlighted dot with
 * the selected page. Tapping the background, a touch no view consumes, the back key and the sure
 * button in either configured mode all go through dismiss.
 */
package com.talnodex.userdefined.mime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;

public class PageViewDialogActivity extends UserTrackActivity {

    /**
     * -1 gives a sure button that just closes, and MODE_IMMEDIATE gives the lijitongbu label with
     * sureClickListener.
     */
    int listenerParam = -1;
    public static int MODE_IMMEDIATE = 1;
    TextView sureButton;
    RelativeLayout centerLayout;
    //引导页面资源文件的标识ID
    private int[] layoutIds;

    //定义底部小点图片
    private ImageView[] dots;

    //设置ViewPage控件的显示内容
    private ArrayList<View> pages;

    private ViewGroup dotContainer;

    //滑动图片的控件
    private ViewPager guidePager;

    //最底层的view
    private View dialogView;

    /**
     * Holds only the most recently created dot; the full set lives in dots.
     */
    private ImageView dotView;
    private Context appContext;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化：让View组件关联布局文件
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pageview_window, null);
        appContext = this.getApplicationContext();
        intent = getIntent();
        //获取需要显示的布局文件列表
        Bundle bundle = intent.getExtras();
        // The intent must carry extras, or getExtras returns null and this line throws. A missing
        // listenerParam key reads as 0, which matches neither branch in initViews, so the sure
        // button then gets no listener.
        layoutIds = bundle.getIntArray("layoutIds");
        listenerParam = bundle.getInt("listenerParam");
        initViews();
    }

    //和滑动页面的控件实现关联，显示控件的布局页面，添加小圆点，添加监听
    private void initViews() {
        centerLayout = (RelativeLayout) dialogView.findViewById(R.id.centerLayout);
        //点击之外的区域销毁窗口
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        sureButton = (TextView) dialogView.findViewById(R.id.sure_button);
        if (listenerParam != -1) {
            if (listenerParam == MODE_IMMEDIATE) {
                sureButton.setText(StringResources.getString(R.string.lijitongbu));
                sureButton.setOnClickListener(sureClickListener);
            } else if (listenerParam == MODE_IMMEDIATE) {
            }
        } else {
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });
        }

        //和ViewPage讲座页面的控件进行关联
        initPages();
    }

    private void initPages() {
        LayoutInflater inflater = getLayoutInflater();

        // This return comes before setContentView, so with no layout ids the activity never shows
        // dialogView.
        if (layoutIds == null || layoutIds.length <= 0) {
            return;
        }
        //初始化引导页面列表
        pages = new ArrayList<View>();
        // Pages are inflated once and kept, and the pager adapter adds and removes these same
        // views.
        for (int i = 0; i < layoutIds.length; i++) {
            pages.add(inflater.inflate(layoutIds[i], null));
        }
        //将点点加入到ViewGroup中
        dots = new ImageView[pages.size()];

        //实例化界面变量
        guidePager = (ViewPager) dialogView.findViewById(R.id.guidePages);
        dotContainer = (ViewGroup) dialogView.findViewById(R.id.viewGroup);

        //往界面添加可滑动页面以及设置小圆点数量
        for (int i = 0; i < pages.size(); i++) {
            dotView = new ImageView(PageViewDialogActivity.this);
            // Each dot is 6 dp square with a 4 dp left margin and a 21 dp bottom margin; the
            // vertical padding of 8 below is in raw pixels, unlike the converted horizontal
            // padding.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 6f), DensityUtil.dip2px(this, 6f));
            lp.setMargins(DensityUtil.dip2px(this, 4f), 0, 0, DensityUtil.dip2px(this, 21f));
            dotView.setLayoutParams(lp);
            dotView.setPadding(DensityUtil.dip2px(this, 12f), 8, DensityUtil.dip2px(this, 12f), 8);

            dots[i] = dotView;

            // The first dot starts highlighted to match the pager's first page.
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.slider_current);
            } else {
                dots[i].setBackgroundResource(R.drawable.slider_default);
            }
            dotContainer.addView(dots[i]);
        }

        //初始化最外层的view
        setContentView(dialogView);
        // The adapter is attached only once pages and dots both exist, because onPageSelected
        // indexes dots by page number.
        guidePager.setAdapter(new GuidePagerAdapter());
        guidePager.setOnPageChangeListener(new PageChangeListener());
    }

    //新建类实现ViewPager的Adapter
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches a key to its page.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * The view leaves the pager but stays in pages, so a later instantiateItem re-adds the
         * same view.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    //新建类实现滑动控件的事件监听器
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // After the loop, only the selected page's dot shows slider_current, and every other
            // dot shows slider_default.
            for (int i = 0; i < dots.length; i++) {
                dots[arg0].setBackgroundResource(R.drawable.slider_current);
                if (arg0 != i) {
                    dots[i].setBackgroundResource(R.drawable.slider_default);
                }
            }
        }
    }

    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tongbuzhong___ label is set just before dismiss finishes the activity.
            sureButton.setText(StringResources.getString(R.string.tongbuzhong___));
            dismiss();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches no view consumed, so a press outside every
        // view closes the dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    private void dismiss() {
        PageViewDialogActivity.this.finish();
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation with alpha_in and alpha_out.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

}
