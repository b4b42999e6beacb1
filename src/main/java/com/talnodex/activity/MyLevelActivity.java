/*
 * Shows the current user's level, a strip of nearby levels with the user's avatar on the current
 * one, and a pie chart of where their points came from. onCreate binds the views and fills the
 * level text and an evenly split placeholder pie from the local RewardSummary. It then posts uid
 * and entCode to the level endpoint while a loading dialog is shown. The HTTP callbacks forward
 * the raw body or the failure to a main-thread handler, which dismisses the dialog and either
 * parses the breakdown or shows an error toast. Parsing turns each point type into a pie slice and
 * a list row with the same color, then calls showPie to swap the list data and redraw the pie.
 */
package com.talnodex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customer.bean.PieItem;
import com.talnodex.entity.RewardSummary;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.report.view.PieChartEntry;
import com.talnodex.report.view.PieListPoint;
import com.talnodex.report.view.PieView;
import com.talnodex.userdefined.reward.RewardHelper;
import com.talnodex.util.AvatarUtils;
import com.talnodex.widget.RoundedImageView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") @SuppressWarnings("deprecation")
public class MyLevelActivity extends UserTrackActivity implements
		View.OnClickListener {
	private PieView pieView;
	private ListViewForScrollView pieListView;
	private TextView summaryView;
	private TextView backButton;
	private LevelPieAdapter adapter;
	/**
	 * Handle of the POST still running. requestLevel cancels an older one before starting a new
	 * one, and onDestroy cancels it.
	 */
	private RequestHandle pendingRequest;
	/**
	 * Rows read by LevelPieAdapter. showPie replaces this list and attaches a new adapter each
	 * time.
	 */
	private ArrayList<PieItem> levelItems;
	private TextView levelNumView;
	/**
	 * initLevelInfo rebinds this to the avatar inside the inflated round view, so onResume loads
	 * the avatar there rather than into the layout's own user_logo.
	 */
	private RoundedImageView userLogo;
	private LinearLayout roundLayout;
	private RelativeLayout descLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_level);
		initViews();
		initLevelInfo();
		requestLevel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel(true);
		}
		handler.removeCallbacksAndMessages(null);
		LoadingDialog.getInstance(this).dismiss();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a changed avatar shows up when the user returns to this screen.
		AvatarUtils.loadSelfAvatarFallback(this, userLogo);
	}

	private void initViews() {
		roundLayout = (LinearLayout) findViewById(R.id.my_level_round_layout);
		userLogo = (RoundedImageView) findViewById(R.id.user_logo);
		// 几级的头像
		summaryView = (TextView) findViewById(R.id.my_levle_sumary);// 上升几点积分到下一级
		levelNumView = (TextView) findViewById(R.id.my_levle_num);// 几级
		backButton = (TextView) findViewById(R.id.go_back);// 返回
		backButton.setOnClickListener(this);
		pieView = (PieView) findViewById(R.id.pie_view_ss);
		pieListView = (ListViewForScrollView) findViewById(R.id.pie_list);
		descLayout = (RelativeLayout) findViewById(R.id.my_level_desc);
		roundLayout.setOnClickListener(this);
		descLayout.setOnClickListener(this);
	}

	/**
	 * Fills the header from the locally held RewardSummary and builds the level strip and the
	 * placeholder pie; none of this waits for the network.
	 */
	private void initLevelInfo() {
		RewardSummary mRewardSummary = RewardHelper.getRewardSummary(this);
		int level = mRewardSummary.getLevel();
		levelNumView.setText(level + "");
		// The HTML string highlights the points still needed, with the next level computed as
		// level + 1.
		summaryView.setText(Html.fromHtml(StringResources
				.getString(R.string.juliLV)
				+ (level + 1)
				+ " 还有<font color='#f94f2c' size='25'> "
				+ mRewardSummary.getNextLevelNeedIntegralCount()
				+ " </font>分"));

		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout layouRound = (RelativeLayout) inflater.inflate(R.layout.my_level_round_imageview, null);
		// From here on, userLogo points at the avatar that sits on the current level's circle.
		userLogo = (RoundedImageView) layouRound.findViewById(R.id.user_logo);
		TextView tvLevelInRound = (TextView) layouRound.findViewById(R.id.my_level_round);
		tvLevelInRound.setText("LV" + level);

		// The window starts two levels below when level is 3 or more, one below when level is 2,
		// and at the level itself otherwise. Example: level 5 shows LV3 to LV7, and level 1 shows
		// LV1 to LV5. The current level always falls inside the five-entry window.
		int minLevel;
		minLevel = level;
		if (level - 2 > 0) {
			minLevel = level - 2;
		} else if (level - 1 > 0) {
			minLevel = level - 1;
		}
		for (int i = minLevel; i < minLevel + 5; i++) {
			View line = new View(MyLevelActivity.this);
			
			// Connector between two level markers, 108 by 5 pixels.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(108,5);
			line.setLayoutParams(lp);
			line.setBackgroundColor(getResources().getColor(R.color.my_level_point));

			TextView layout = (TextView) inflater.inflate(R.layout.my_level_round_textview, null);
			layout.setText("LV" + i);
			// Only the current level gets the inflated round view with the avatar; every other
			// level gets a plain text marker.
			if (i == level) {
				roundLayout.addView(layouRound);
			} else {
				roundLayout.addView(layout);
			}
			// A connector follows every marker except the fifth, so five markers get four
			// connectors.
			if (i != minLevel + 4) {
				roundLayout.addView(line);
			}
		}

		// Even thirds drawn until the server's breakdown arrives. An empty array, a failure or a
		// non-zero result leaves them in place.
		ArrayList<PieChartEntry> entrys = new ArrayList();
		entrys.add(new PieChartEntry(33f, Color.parseColor("#fc6a4c")));
		entrys.add(new PieChartEntry(33f, Color.parseColor("#4dcfff")));
		entrys.add(new PieChartEntry(34f, Color.parseColor("#7179cb")));

		ArrayList<PieItem> items = new ArrayList();
		items.add(new PieItem(StringResources.getString(R.string.jifenrenwu), 33f, 33f,
													Color.parseColor("#fc6a4c")));
		items.add(new PieItem(StringResources.getString(R.string.wodechengjiu), 33f, 33f,
													Color.parseColor("#4dcfff")));
		items.add(new PieItem(StringResources
				.getString(R.string.wodexunzhang), 34f, 34f, Color.parseColor("#7179cb")));
		showPie(items, entrys);
	}

	/**
	 * Keeps the row list for the adapter and hands the slices to the PieView. Callers build both
	 * lists side by side, so each row's color matches its slice.
	 */
	public void showPie(ArrayList<PieItem> items,
			ArrayList<PieChartEntry> entrys) {
		levelItems = items;
		adapter = new LevelPieAdapter();
		pieListView.setAdapter(adapter);
		pieView.setMainDate(entrys);
		// 饼图控件
		pieView.refresh();
	}

	/**
	 * Reads levelItems directly, so each new list takes effect through the new adapter that
	 * showPie installs.
	 */
	private class LevelPieAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return this.getLevelItem(position);
		}

		@Override
		public int getCount() {
			return levelItems.size();
		}

		public PieItem getLevelItem(int postion) {
			return levelItems.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			LevelItemHolder holder;
			if (convertView == null) {
				holder = new LevelItemHolder();
				convertView = View.inflate(MyLevelActivity.this,
						R.layout.level_pie_list_item, null);
				holder.pointView = (PieListPoint) convertView
						.findViewById(R.id.pie_item_point);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_customer_item_level_name);
				holder.sumView = (TextView) convertView
						.findViewById(R.id.tv_customer_item_level_sum);
				holder.percentView = (TextView) convertView
						.findViewById(R.id.tv_customer_item_level_percent);
				convertView.setTag(holder);
			} else {
				holder = (LevelItemHolder) convertView.getTag();
			}

			PieItem item = levelItems.get(position);
			// A null row returns the view without rebinding it, so it keeps whatever it showed
			// before.
			if (item == null)
				return convertView;
			holder.pointView.setColor(item.getColor());
			holder.nameView.setText(item.getName());
			// Points are shown truncated to a whole number and followed by the unit string.
			holder.sumView.setText((int) (item.getNum())
					+ StringResources.getString(R.string.fen));
			holder.percentView.setText(item.getPercent() + "%");
			return convertView;
		}
	}

	/**
	 * Per-row view references, stored in the row view's tag.
	 */
	static class LevelItemHolder {
		PieListPoint pointView;
		TextView nameView;
		TextView sumView;
		TextView percentView;
	}

	@Instrumented
	public void onClick(View v) {
		// Reports the click to VdsAgent first. Both the description row and the level strip open
		// LevelDescInfoActivity.
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.go_back) {// 返回
			finish();
		} else if (id == R.id.my_level_desc || id == R.id.my_level_round_layout){
			Intent intent = new Intent(this, LevelDescInfoActivity.class);
			this.startActivity(intent);
		}

	}

	/**
	 * Shows a cancelable loading dialog, builds uid and entCode, and cancels any older request
	 * before posting. The callbacks only send messages to the handler.
	 */
	private void requestLevel() {
		LoadingDialog.getInstance(this).show(
				getResources().getString(
						R.string.log_in_show_progress_tips),
				StringResources.getString(R.string.zhengzaichuli___));
		LoadingDialog.getInstance(this).setCancelable(true);
		RequestParams params = RequestParamsBuilder.create()
				.put("uid", (Object) UserInfo.getUserInfo().getUid())
				.put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
				.build();
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel(true);
		}

		pendingRequest = SOSApplication.getInstance().getHttpClient()
				.post(this, ApiUrls.getMyLevelUrl(), params, new JsonResponseHandler() {
					@Override
					protected void onFailure(int statusCode, boolean isCheck,
							String content) {
						Logger.info("MyLevelActivity",
								StringResources
										.getString(R.string.wangluoqingqiufanhuizhi_)
										+ statusCode);
						// A failure carries the body under 417795, which the handler turns into a
						// network error toast.
						Message msg = handler.obtainMessage();
						msg.obj = content;
						msg.what = 417795;
						handler.sendMessage(msg);
					}

					@Override
					protected void onSuccess(Object response, String rawJson) {
						handleResponse((HttpResponse2<String>) response, rawJson);
					}

					protected void handleResponse(
							HttpResponse2<String> response, String content) {
						Logger.info("MyLevelActivity",
								StringResources
										.getString(R.string.wangluoqingqiufanhuizhi_)
										+ response.toString());
						// Success passes the raw JSON text on; the typed response is only logged.
						Message msg = handler.obtainMessage();
						msg.obj = content;
						msg.what = 417793;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Created with the activity on the main thread, so parsing and view work run there. Each
	 * message first dismisses the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog.getInstance(MyLevelActivity.this).dismiss();
			switch (msg.what) {
			case 417793:
				parseLevelResponse((String) msg.obj);
				break;
			case 417794:
				showToast(getResources().getString(
						R.string.log_in_time_out));
				break;
			case 417795:
				showToast(getResources().getString(
						R.string.log_in_net_error));
				break;
			case 417796:
				showToast(getResources().getString(
						R.string.log_in_no_net));
				break;
			}
		}
	};

	/**
	 * Reads result and desc. Result "0" means success; any other value, including a missing one,
	 * shows desc in a toast. Every row must carry INTEGRAL_SUM and INTEGRAL_TYPE, or getInt
	 * throws; the JSONException is only printed and the placeholder pie stays.
	 */
	private void parseLevelResponse(String responseStr) {
		Logger.info("MyLevelActivity", responseStr);
		String result = "";
		String desc = "";
		try {
			JSONObject json = new JSONObject(responseStr);
			if (json.has("result")) {
				result = json.get("result").toString();
			}
			if (json.has("desc")) {
				desc = json.get("desc").toString();
			}
			if ("0".equals(result)) {
				JSONArray sumValuesArray = new JSONArray(json.get("data")
						.toString());
				if (sumValuesArray.length() > 0) {
					// The first pass totals all rows, including types other than 1, 2 and 3, and
					// each slice's percent is taken against that total.
					float dataSum = 0;
					for (int i = 0; i < sumValuesArray.length(); i++) {
						JSONObject objSum = new JSONObject(sumValuesArray
								.get(i).toString());
						int sumIntegralValue = objSum.getInt("INTEGRAL_SUM");
						dataSum += sumIntegralValue;
					}
					ArrayList<PieChartEntry> entrys = new ArrayList();
					ArrayList<PieItem> items = new ArrayList();
					// The second pass makes a row and a slice for types 1, 2 and 3 with matching
					// colors, in the order the server sends them. Other types add no slice.
					for (int i = 0; i < sumValuesArray.length(); i++) {
						JSONObject objSum = new JSONObject(sumValuesArray
								.get(i).toString());
						int typeIntegralValue = objSum.getInt("INTEGRAL_TYPE");
						int sumIntegralValue = objSum.getInt("INTEGRAL_SUM");
						if (typeIntegralValue == 1) {
							// dataSum is a float, so the division keeps fractions and the cast
							// truncates: 1 of 3 points gives 33. A total of 0 gives NaN, which the
							// cast turns into 0.
							int t = (int) ((sumIntegralValue / dataSum) * 100);
							items.add(new PieItem(StringResources
									.getString(R.string.wodexunzhang),
									sumIntegralValue, t, Color
											.parseColor("#7179cb")));
							entrys.add(new PieChartEntry(t, Color
									.parseColor("#7179cb")));
						}
						if (typeIntegralValue == 3) {
							int t = (int) ((sumIntegralValue / dataSum) * 100);
							items.add(new PieItem(StringResources
									.getString(R.string.jifenrenwu), sumIntegralValue,
									t, Color
											.parseColor("#fc6a4c")));
							entrys.add(new PieChartEntry(t, Color
									.parseColor("#fc6a4c")));
						}
						if (typeIntegralValue == 2) {
							int t = (int) ((sumIntegralValue / dataSum) * 100);
							items.add(new PieItem(StringResources
									.getString(R.string.wodechengjiu),
									sumIntegralValue, t, Color
											.parseColor("#4dcfff")));
							entrys.add(new PieChartEntry(t, Color
									.parseColor("#4dcfff")));
						}
					}

					// Truncation can leave the sum below 100; e.g. 1, 1 and 1 points give 33 + 33
					// + 33 = 99.
					int allPercent = 0;
					PieItem laseItem = null;
					for (PieItem i : items) {
						laseItem = i;
						allPercent += i.getPercent();
					}

					// 把取整剩余的百分比补到最后一项，使总和为100
					if (allPercent < 100 && laseItem != null) {
						// Continuing the example, the last item gets 100 - 99 + 33 = 34. laseItem
						// and items.get(size - 1) are the same object.
						float newPercent = 100 - allPercent
								+ laseItem.getPercent();
						laseItem.setPercent(newPercent);
						PieItem item = items.get(items.size() - 1);
						item.setPercent(newPercent);
						items.set(items.size() - 1, item);
						// The pie draws from entrys, not items, so the last slice is rebuilt with
						// the new percent and keeps its old color index.
						PieChartEntry entry = entrys.get(entrys.size() - 1);
						PieChartEntry newEntry = new PieChartEntry(newPercent,
								entry.getColorIndex());
						entrys.set(entrys.size() - 1, newEntry);
					}
					showPie(items, entrys);
				}
			} else {
				showToast(desc);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showToast(String info) {
		Toast toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		VdsAgent.showToast(toast);
	}

}
