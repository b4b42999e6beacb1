/*
 * Shows the enterprise's join-approval requests on two pager tabs: pending requests, and requests
 * that have been processed. The request list is posted to the server with the enterprise code. The
 * response comes back to the main thread through uiHandler, is sorted, and is split by processed
 * flag between two PendingDoFragment pages. Processed items are saved to a local DAO, which also
 * supplies that tab when the request fails or returns none. The tab header styling depends on
 * currentIndex and on the hasNotDone and hasDone flags. Reloads happen on JoinApproval bus events
 * and on the fragment's refresh callback.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.adapter.TabPagerAdapter;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.ServerUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ApplyNoticeDao;
import com.talnodex.fragment.BasePageFragment;
import com.talnodex.fragment.PendingDoFragment;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.JoinApproval;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.IndexViewPager;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the applyListener of the pending page only, so approvals made there move into the
 * processed page.
 */
public class ApplyNoticeActivity extends UserTrackActivity implements View.OnClickListener, PendingDoFragment.ApplyListener {

	private static final String TAG = ApplyNoticeActivity.class.getSimpleName();

	private FragmentManager fragmentManager;
	private List<Fragment> pageFragments = new ArrayList<Fragment>();
	private IndexViewPager viewPager;

	private BasePageFragment notDoneFragment;
	private BasePageFragment doneFragment;

	private TextView notDoneTab;
	private TextView doneTab;

	private View notDoneLine;
	private View doneLine;
	private View sharedLine;

	/**
	 * These flags decide whether sharedLine shows under the selected tab. They start false and are
	 * set by showApplies, loadLocalApplies and onApprovalChanged.
	 */
	private boolean hasNotDone;
	private boolean hasDone;

	/**
	 * Page index: 0 is pending and 1 is processed. It survives recreation through the
	 * "CurrentItem" key.
	 */
	private int currentIndex;

	/**
	 * The last request sent. It is kept so a newer load can cancel it before its response
	 * overwrites fresh data.
	 */
	private RequestHandle requestHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_notice_layout);
		EventBus.getDefault().register(this);

		currentIndex = 0;
		if (null != savedInstanceState) {
			currentIndex = savedInstanceState.getInt("CurrentItem", 0);
		}

		((TextView) this.findViewById(R.id.top_left_text))
				.setOnClickListener(this);
		((TextView) this.findViewById(R.id.top_right_text))
				.setVisibility(View.INVISIBLE);
		((TextView) this.findViewById(R.id.top_activity_name)).setText(StringResources
				.getString(R.string.tuanduishenqing));

		viewPager = (IndexViewPager) this.findViewById(R.id.viewpager);
		notDoneTab = (TextView) this.findViewById(R.id.name1);
		doneTab = (TextView) this.findViewById(R.id.name2);

		notDoneTab.setOnClickListener(this);
		doneTab.setOnClickListener(this);

		notDoneLine = this.findViewById(R.id.line1);
		doneLine = this.findViewById(R.id.line2);
		sharedLine = this.findViewById(R.id.line);

		viewPager.setScanScroll(true);
		fragmentManager = getSupportFragmentManager();

		// The header is styled before the pager exists, so a restored index shows at once; both
		// flags are still false here, so sharedLine is hidden.
		selectTab(currentIndex);

		setupViewPager();

		// Clears the stored count on entry; onPause clears it again.
		PreferenceUtil.putInt("apply_notice_count", 0);
		loadApplyNotices(true);
	}

	/**
	 * EventBus calls this on the main thread. The reload skips the loading indicator.
	 */
	public void onEventMainThread(JoinApproval joinApproval) {
		loadApplyNotices(false);
	}

	private void setupViewPager() {
		pageFragments.clear();
		// After recreation the manager may already hold the pages. They are looked up by fragment
		// name and reused instead of creating duplicates.
		List<Fragment> mFragments = fragmentManager.getFragments();

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				notDoneFragment = findPageFragment(mFragments, "notDone");
				if (null == notDoneFragment) {
					notDoneFragment = new PendingDoFragment();
					notDoneFragment.setFragmentName("notDone");
				} else {
					// The restored instance is removed from the manager in this transaction, but
					// the same object is kept in pageFragments and given to the adapter.
					transaction.remove(notDoneFragment);
				}
				((PendingDoFragment) notDoneFragment).applyListener = this;
				((PendingDoFragment) notDoneFragment).setPending(true);
				pageFragments.add(notDoneFragment);
			} else if (i == 1) {
				doneFragment = findPageFragment(mFragments, "done");
				if (null == doneFragment) {
					doneFragment = new PendingDoFragment();
					doneFragment.setFragmentName("done");
				} else {
					transaction.remove(doneFragment);
				}
				((PendingDoFragment) doneFragment).setPending(false);
				pageFragments.add(doneFragment);
			}
		}

		// Allows the commit even when the activity state has already been saved, instead of
		// throwing.
		transaction.commitAllowingStateLoss();

		TabPagerAdapter asyncTabPageAdapter = new TabPagerAdapter(fragmentManager, pageFragments);
		viewPager.setAdapter(asyncTabPageAdapter);

		if (viewPager.getCurrentItem() != currentIndex) {
			viewPager.setCurrentItem(currentIndex, false);
		}
		viewPager.addOnPageChangeListener(pageChangeListener);
		// With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
		viewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("CurrentItem", currentIndex);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the first BasePageFragment whose name equals fragmentName. It returns null for an
	 * empty list or when nothing matches.
	 */
	private BasePageFragment findPageFragment(List<Fragment> fragments,
											  String fragmentName) {
		if (CollectionUtils.isEmpty(fragments)) {
			return null;
		}

		BasePageFragment result = null;
		for (Fragment fragment : fragments) {
			if (fragment instanceof BasePageFragment
					&& fragmentName
					.equals(((BasePageFragment) fragment).getFragmentName())) {
				result = (BasePageFragment) fragment;
				break;
			}
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Each tab jumps to its page without animation and updates currentIndex and the header
		// directly.
		if (vId == R.id.name1) {
			viewPager.setCurrentItem(0, false);
			currentIndex = 0;
			selectTab(0);
		} else if (vId == R.id.name2) {
			viewPager.setCurrentItem(1, false);
			currentIndex = 1;
			selectTab(1);
		} else if (vId == R.id.top_left_text) {
			finish();
		}
	}

	/**
	 * Index 0 highlights the pending tab; any other value highlights the processed tab. sharedLine
	 * is visible only when the selected tab has items.
	 */
	public void selectTab(int index) {
		if (index == 0) {
			notDoneTab.setTextColor(getResources().getColor(
					R.color.top_textColor_red_normal));
			notDoneLine.setVisibility(View.VISIBLE);
			doneTab.setTextColor(getResources().getColor(
					R.color.top_textColor_disable));
			doneLine.setVisibility(View.INVISIBLE);
			sharedLine.setVisibility(hasNotDone ? View.VISIBLE : View.GONE);
		} else {
			doneTab.setTextColor(getResources().getColor(
					R.color.top_textColor_red_normal));
			doneLine.setVisibility(View.VISIBLE);
			notDoneTab.setTextColor(getResources().getColor(
					R.color.top_textColor_disable));
			notDoneLine.setVisibility(View.INVISIBLE);
			sharedLine.setVisibility(hasDone ? View.VISIBLE : View.GONE);
		}
	}

	private void loadApplyNotices(boolean showLoading) {
		if (null != requestHandle && !requestHandle.isCancelled()) {
			requestHandle.cancel(true);
		}

		if (showLoading) {
			showLoading();
		}

		RequestParams params = RequestParamsBuilder.create()
				.put("entCode", (Object) UserInfo.getUserInfo().getEntCode()).build();
		requestHandle = SOSApplication.getInstance().getHttpClient()
				.post(this, ServerUrls.getJoinApprovalListUrl(), params,
						new JsonResponseHandler() {
							@Override
							protected void onSuccess(Object result, String encrypt) {
								onResponse((HttpResponse2<List<JoinApproval>>) result, encrypt);
							}

							protected void onResponse(HttpResponse2<List<JoinApproval>> response, String encrypty) {
								// Hands the response to uiHandler as message 1, which
								// handleMessage unpacks on the UI thread.
								uiHandler.obtainMessage(1, response)
										.sendToTarget();
							}

							@Override
							protected void onFailure(int statusCode, boolean netError, String errStr) {
								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtils.show(
												ApplyNoticeActivity.this,
												getString(R.string.net_error));
										hideLoading();
										loadLocalApplies(); // 从本地数据库加载已处理过的记录
									}
								});
							}
						});
	}

	private void showLoading() {
	}

	private void hideLoading() {
		// Off the main thread, the method re-posts itself to the main looper and returns, so the
		// fragment is only touched on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					hideLoading();
				}
			});
			return;
		}
		// Ends the pending page's refresh state. Any exception, such as a fragment that is not yet
		// set, is only logged.
		try {
			((PendingDoFragment) notDoneFragment).finishRefresh();
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		switch (msg.what) {
			case 1:
				HttpResponse2<List<JoinApproval>> response = null;
				try {
					response = (HttpResponse2<List<JoinApproval>>) msg.obj;
				} catch (ClassCastException ex) {
					Logger.error(TAG, ex.getMessage(), ex);
				}
				if (null == response || !response.isSuccess()) {
					Toast.makeText(this, getString(R.string.net_error),
							Toast.LENGTH_LONG).show();
					loadLocalApplies();
				} else if (null != response.getData()) {
					List<JoinApproval> items = response.getData();
					showApplies(items);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Sorts newest first by createon. Items with createon 100 and 200 end up in the order 200,
	 * 100. If sorting throws, the unsorted list is still split.
	 */
	private void showApplies(List<JoinApproval> items) {
		List<JoinApproval> notDone = new ArrayList<JoinApproval>();
		List<JoinApproval> done = new ArrayList<JoinApproval>();
		try {
			Collections.sort(items, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareByCreateTime((JoinApproval) o1, (JoinApproval) o2);
				}

				public int compareByCreateTime(JoinApproval f1, JoinApproval f2) {
					return Long.valueOf(f2.createon).compareTo(Long.valueOf(f1.createon));
				}
			});
		} catch (Exception e) {
			Logger.log(TAG, "Collections.sort:" + e.getMessage() + ";items:"
					+ items);
		}

		for (JoinApproval item : items) {
			if (item.isProcessed()) {
				done.add(item);
			} else {
				notDone.add(item);
			}
		}

		try {
			hasNotDone = !CollectionUtils.isEmpty(notDone);
			((PendingDoFragment) notDoneFragment).setApplies(notDone);

			if (hasNotDone) {
				// After the sort, this stores the userName of the newest pending request.
				PreferenceUtil.putString("apply_notice_name", notDone.get(0).userName);
			}

			if (!CollectionUtils.isEmpty(done)) {
				hasDone = true;
				((PendingDoFragment) doneFragment).setApplies(done);
				// Processed items from the server are persisted. When the response has none, the
				// locally stored ones fill that tab instead.
				new ApplyNoticeDao().saveAll(done);
			} else {
				loadLocalApplies();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}

		// Restyles the header now that both flags reflect the new data.
		selectTab(currentIndex);
	}

	/**
	 * Fills the processed page with every stored record and sets hasDone from it. The header is
	 * not restyled here.
	 */
	public void loadLocalApplies() {
		try {
			List<JoinApproval> doneItems = new ApplyNoticeDao()
					.findAll();

			((PendingDoFragment) doneFragment).setApplies(doneItems);

			hasDone = !CollectionUtils.isEmpty(doneItems);

		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onApprovalChanged(JoinApproval approval, boolean remainNotDone) {
		try {
			((PendingDoFragment) doneFragment).addApply(approval);
			new ApplyNoticeDao().save(approval);
			hasNotDone = remainNotDone;
			hasDone = true;

			selectTab(currentIndex);
		} catch (Exception e) {
			Logger.log("apply_notice", Log.getStackTraceString(e));
		}
	}

	/**
	 * Keeps the header and currentIndex in step when the user swipes between pages.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			selectTab(arg0);
			currentIndex = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onRefresh() {
		loadApplyNotices(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the stored count again and posts an ImRefreshEvent with state 5 as the screen
		// goes to the background.
		PreferenceUtil.putInt("apply_notice_count", 0);
		EventBus.getDefault().post(new ImRefreshEvent().setState(5));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
