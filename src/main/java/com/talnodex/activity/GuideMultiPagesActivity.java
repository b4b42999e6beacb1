/*
 * Runs a swipeable onboarding carousel. buildPages assembles four pages, or five for trial users,
 * a ViewPager shows them through GuidePagerAdapter, and a row of dots marks the current page.
 * Every five seconds autoScrollTask moves forward one page. This stops when the last page is
 * reached or the user touches the pager, and auto-scrolling then stays off. currentPage,
 * userTouching and autoScroll are shared between the pager listeners and that task. On the last
 * page the dots give way to the known button, which closes the screen after a possible one-time
 * power-saving dialog.
 */
package com.talnodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.GuideTraceUtils;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideMultiPagesActivity extends UserTrackActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private LinearLayout indicatorContainer;
	private TextView knownButton;
    /** 是否允许自动滚动 */
    private boolean autoScroll = true;

	private List<GuidePage> pages = new ArrayList<GuidePage>();
	/**
	 * Index of the page on screen. onPageSelected keeps it in step with swipes, and autoScrollTask
	 * advances it.
	 */
	private int currentPage;
    /** 记录触屏动作，如果在自动滚动的过程中，用户触屏，那么不自动滚动到下一屏*/
	private boolean userTouching;
    private boolean isTrial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_multi_pages);
        // Read before initViews, because buildPages uses it to decide whether to add the extra
        // leading trial page.
        isTrial = getIntent().getBooleanExtra("isTrial", false);
		initViews();
	}

	private void initViews() {
		indicatorContainer = (LinearLayout) findViewById(R.id.indicator_container);
		knownButton = (TextView) findViewById(R.id.known);
		knownButton.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Pages must exist before createIndicators and the adapter, since both depend on the list
		// size. The adapter keeps a reference to this same list.
		pages = buildPages();
		createIndicators(pages);
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, pages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Fires for swipes and for autoScrollTask's setCurrentItem alike, keeping the dots
				// and currentPage aligned. Selecting the last index switches auto-scroll off.
				updateIndicator(position);
				currentPage = position;
				if (position == pages.size()-1) {
                    autoScroll = false;
                }
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
                // Any touch at all ends auto-scroll for good. userTouching also lets an already
                // queued autoScrollTask skip its move while a finger is down.
                autoScroll = false;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        userTouching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        userTouching = false;
                        break;
                }
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});

        // With two or more pages the first dot is highlighted right away. Without this call, no
        // dot would be highlighted before the first page change.
        if (pages.size() > 1) {
            updateIndicator(0);
            currentPage = 0;
        }
		// Queues the first automatic move, due five seconds after the views are set up.
		scheduleAutoScroll();
	}

	private List<GuidePage> buildPages() {
		// Empties the field's list, then fills a new local list that shadows it and returns it for
		// the caller to store. isTrial true puts a trial page first, giving five pages in total.
		// Otherwise there are four.
		pages.clear();
		List<GuidePage> pages = new ArrayList<GuidePage>();
        if (isTrial) {
            GuidePage page1 = new GuidePage();
            page1.setTitle(StringResources.getString(R.string.shiyongquanyi));
            page1.setContent(StringResources.getString(R.string.nindeqiyedangqianshishiyongqi));
            page1.setImageRes(R.drawable.guide1);
            pages.add(page1);
        }
		GuidePage page1 = new GuidePage();
		page1.setTitle(StringResources.getString(R.string.xinjiankehu));
		// When FeatureSwitch is on, the first and third fixed pages change only their text. The
		// fourth changes its title, text and image, and the second is unaffected.
		if (FeatureSwitch.isEnabled()) {
			page1.setContent(StringResources.getString(R.string.zai_kehu_yemiandianjiyou_waiqin));
		} else {
			page1.setContent(StringResources.getString(R.string.zai_kehu_yemiandianjiyou));
		}
		page1.setImageRes(R.drawable.guide5);
		pages.add(page1);

        GuidePage page2 = new GuidePage();
        page2.setTitle(StringResources.getString(R.string.yaoqingtongshi));
		page2.setContent(StringResources
				.getString(R.string.dianji__yaoqingtongshi__));
		page2.setImageRes(R.drawable.guide2);
		pages.add(page2);

		GuidePage page3 = new GuidePage();
		page3.setTitle(StringResources.getString(R.string.shezhiqiye));
		if (FeatureSwitch.isEnabled()) {
			page3.setContent(StringResources.getString(R.string.zai_wode_caidan_jinru_waiqin));
		} else {
			page3.setContent(StringResources.getString(R.string.zai_wode_caidan_jinru));
		}
		page3.setImageRes(R.drawable.guide3);
		pages.add(page3);

		GuidePage page4 = new GuidePage();
        if (FeatureSwitch.isEnabled()) {
			page4.setTitle(StringResources.getString(R.string.kaishibaifang));
			page4.setContent(StringResources
					.getString(R.string.jinru_richeng_yemian_chuang_waiqin));
			page4.setImageRes(R.drawable.guide4);
		} else {
			page4.setTitle(StringResources.getString(R.string.chuangjianricheng));
			page4.setContent(StringResources
					.getString(R.string.jinru_richeng_yemian_chuang));
			page4.setImageRes(R.drawable.guide6);
		}
		pages.add(page4);
		return pages;
	}

	private void createIndicators(List<GuidePage> pages) {
		indicatorContainer.removeAllViews();
		// With fewer than two pages, neither the dots nor the known button are shown.
		if (pages.size() < 2) {
			indicatorContainer.setVisibility(View.GONE);
			knownButton.setVisibility(View.GONE);
		} else {
			indicatorContainer.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// dip2px converts the 5dp margins to pixels. The same LayoutParams instance is passed
			// for every dot.
			p.leftMargin = DensityUtil.dip2px(this, 5.0F);
			p.rightMargin = DensityUtil.dip2px(this, 5.0F);
			int pagesSize = pages.size();
			if (pagesSize < 1) {
				return;
			} else {
				for (int i = 0; i < pagesSize; i++) {
					ImageView pagerIcon = new ImageView(this);
					pagerIcon.setImageResource(R.drawable.indicator_default);
					indicatorContainer.addView(pagerIcon, p);
				}
			}
		}
	}

	private void updateIndicator(int position) {
		// The last index swaps the dots for the known button. Example with four dots: position 3
		// hides the row and shows the button, while position 1 highlights the second dot and dims
		// the other three.
		if (position == indicatorContainer.getChildCount() - 1) {
			indicatorContainer.setVisibility(View.GONE);
			knownButton.setVisibility(View.VISIBLE);
		} else {
			indicatorContainer.setVisibility(View.VISIBLE);
			knownButton.setVisibility(View.GONE);
			for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
				if (position == i) {
					((ImageView) indicatorContainer.getChildAt(i))
							.setImageResource(R.drawable.indicator_current);
				} else {
					((ImageView) indicatorContainer.getChildAt(i))
							.setImageResource(R.drawable.indicator_default);
				}
			}
		}
	}

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
		if (view.getId() == R.id.known) {
            // 首次点击时提示华为、小米用户关闭省电限制
            if(!GuideTraceUtils.hasShown("guide_trace_from_no_open_save_ele")) {
                String text2 = SOSApplication.getAppContext().getResources().getString(R.string.go_set);
                String text3 = SOSApplication.getAppContext().getResources().getString(R.string.wozhidaole);
                LoadingDialog.DialogCallback2 callback = new LoadingDialog.DialogCallback2() {
                    @Override
                    public void onConfirm() {
                        // Confirming opens the general system Settings screen.
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                };
                // Only "huawei" and "xiaomi" get a dialog, each with its own title, text and
                // drawable. The button labels and callback built above are shared by both.
                String phoneType = DeviceInfo.getPhoneType();
                if("huawei".equals(phoneType)){
                    int drawableId = R.drawable.huawei;
                    String text = SOSApplication.getAppContext().getResources().getString(R.string.huawei_qingwushengdian_title);
                    String content = SOSApplication.getAppContext().getResources().getString(R.string.huawei_qingwushengdian_content);
                    LoadingDialog.getInstance(this).showGuideDialog(text,content,text3,callback,text2,drawableId);
                }else if("xiaomi".equals(phoneType)){
                    int drawableId = R.drawable.xiaomi;
                    String text = SOSApplication.getAppContext().getResources().getString(R.string.xiaomi_qingwushengdian_title);
                    String content = SOSApplication.getAppContext().getResources().getString(R.string.xiaomi_qingwushengdian_content);
                    LoadingDialog.getInstance(this).showGuideDialog(text,content,text3,callback,text2,drawableId);
                }
                PreferenceUtil.put("guide_trace_from_no_open_save_ele", Boolean.valueOf(true));
            }
			// Finishes right after the dialog call, whether or not a dialog was shown.
			finish();
		}

	}

    /**
     * 定时自动滚动到下一页
     */
    private void scheduleAutoScroll() {
        // Removing pending callbacks first means repeated calls leave a single queued task.
        // Nothing is posted once autoScroll is false.
        if (autoScroll) {
            uiHandler.removeCallbacks(autoScrollTask);
            uiHandler.postDelayed(autoScrollTask, 5000L);
        }
    }

    /**
     * Returns without rescheduling on the last page or while a finger is down, which ends the
     * chain. Trace with four pages: page 0 moves to 1 at 5 s, to 2 at 10 s and to 3 at 15 s.
     * Selecting page 3 clears autoScroll, and any later run stops at the last-page check.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null) {
                return;
            }
            if (currentPage == pages.size()-1) {
                return;
            }
            if (userTouching) {
                return;
            }
            currentPage++;
            viewPager.setCurrentItem(currentPage, true);
            scheduleAutoScroll();
        }
    };

    /**
     * Holds one page's title, text and drawable id. buildPages fills it and the adapter reads it.
     */
    class GuidePage {
		private String title;
		private String content;
		private int imageRes;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getImageRes() {
			return imageRes;
		}

		public void setImageRes(int imageRes) {
			this.imageRes = imageRes;
		}

	}

	class GuidePagerAdapter  extends PagerAdapter {
		private Context context;
		private List<GuidePage> pages;

		public GuidePagerAdapter(Context context, List<GuidePage> pages) {
			this.context = context;
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Identity comparison works because instantiateItem returns the inflated page view
			// itself as the page key.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added once the pager drops that page.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh item layout is inflated and added on every call, then bound to the GuidePage
			// at that position. No views are recycled.
			GuidePage page = pages.get(position);
			LinearLayout container2 = (LinearLayout) View.inflate(context,
					R.layout.activity_guide_multi_page_item, null);
			container.addView(container2);
			TextView title = (TextView) container2.findViewById(R.id.title);
			TextView content = (TextView) container2.findViewById(R.id.content);
			ImageView img = (ImageView) container2.findViewById(R.id.img);
			title.setText(page.getTitle());
			content.setText(page.getContent());
			img.setImageResource(page.getImageRes());
			return container2;
		}
	}
}
