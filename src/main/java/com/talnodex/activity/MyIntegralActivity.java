/*
 * Shows the current user's points total and a bar chart of points per month. onCreate binds the
 * views and draws a chart from seven placeholder months, each with zero points. It then posts the
 * user's uid and entCode to the integral endpoint while a loading dialog is shown. The HTTP
 * callbacks only forward the raw body, or the failure, to a main-thread handler, which dismisses
 * the dialog and either parses the body or shows an error toast. Parsing replaces the shared
 * monthList and redraws the chart through buildChartData, and onDestroy cancels the pending
 * request and drops queued messages.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.VisitSummaryTable;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.RewardSummary;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.VisitCard;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.ValueFormatter;
import com.talnodex.usercenter.activity.TodayTaskRewardActivity;
import com.talnodex.userdefined.reward.RewardHelper;
import com.talnodex.util.DateUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends UserTrackActivity implements
		View.OnClickListener {
	private TextView backButton;
	private TextView detailView;
	private RelativeLayout howToEarnLayout;
	private RelativeLayout howToCostLayout;
	private ChartHorizontalScrollView chartView;
	private TextView levelNumView;
	/**
	 * Handle of the POST still running. requestIntegral cancels an older one before replacing it,
	 * and onDestroy cancels it, so this class never keeps two requests active.
	 */
	private RequestHandle pendingRequest;
	/**
	 * Chart source read by buildChartData. The initializer fills it with placeholders, and a
	 * successful response with a non-empty array replaces its contents.
	 */
	ArrayList<MonthIntegral> monthList = new ArrayList<MonthIntegral>();
	{
		// Placeholder months 5 through 11 with zero points, so the chart has seven bars before the
		// server answers.
		for (int i = 5; i < 12; i++) {
			MonthIntegral mi = new MonthIntegral();
			mi.label = i + StringResources.getString(R.string.yue);
			mi.integral = 0;
			monthList.add(mi);
		}
	}

	/**
	 * initViews must run first, because initChart writes to levelNumView and the handler later
	 * writes to chartView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		initViews();
		initChart();
		requestIntegral();
	}

	private void initViews() {
		howToEarnLayout = (RelativeLayout) findViewById(R.id.my_integral_howto_earn_integral_layout);
		howToEarnLayout.setOnClickListener(this);
		howToCostLayout = (RelativeLayout) findViewById(R.id.my_integral_howto_cost_integral_layout);
		howToCostLayout.setOnClickListener(this);
		backButton = (TextView) findViewById(R.id.go_back);
		backButton.setOnClickListener(this);
		detailView = (TextView) findViewById(R.id.my_integral_detail);
		detailView.setOnClickListener(this);

		levelNumView = (TextView) findViewById(R.id.my_levle_num);
	}

	private void initChart() {
		chartView = (ChartHorizontalScrollView) MyIntegralActivity.this
				.findViewById(R.id.firstpage_line_chart);
		// 线图控件
		chartView.setChartData(buildChartData(), 0);
		// The total comes from the locally held RewardSummary rather than the request, so it
		// appears at once and is not updated by the response.
		RewardSummary mRewardSummary = RewardHelper.getRewardSummary(this);
		levelNumView.setText(mRewardSummary.getIntegralCount() + "");

	}

	/**
	 * Converts monthList into ChartData. Labels become keys, points become text values, each month
	 * gets one flag in lastOrNexts, and bar heights are scaled so the largest month reaches 1000.
	 */
	private ChartData buildChartData() {
		// The VisitCard built on a fixed summary table is used only for its label setting and its
		// value formatter.
		VisitCard visitCard = new VisitCard();
		VisitSummaryTable table = new VisitSummaryTable();
		table.setAllDay("13");
		table.setVisitPoint("3");
		visitCard.setVisitSummary(table);

		ChartData chartData = new ChartData(true);
		chartData.setColor(SOSApplication.getAppContext().getResources()
				.getColor(R.color.report_customer_all));
		chartData.setShowLabel(visitCard.isShowLabel());
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();

		ValueFormatter valueFormatter = visitCard.getValueFormatter();
		if (valueFormatter != null) {
			chartData.setValueFormatter(valueFormatter);
		}
		ArrayList<Boolean> lastOrNexts = new ArrayList();
		ArrayList<Integer> valueInts = new ArrayList();
		int length = monthList.size();
		for (int i = 0; i < length; i++) {
			MonthIntegral mi = monthList.get(i);
			keys.add(mi.label);
			values.add(mi.integral + "");
			valueInts.add(mi.integral);

			// A merged month flips the previous month's flag to true and gets false itself; set(i
			// - 1) is valid because one flag was already added for each earlier month. Otherwise
			// only the second-to-last month is flagged, e.g. index 5 of the seven placeholders.
			if (mi.merged && i > 0) {
				lastOrNexts.set(i - 1, true);
				lastOrNexts.add(false);
			} else if (i == length - 2) {
				lastOrNexts.add(true);
			} else {
				lastOrNexts.add(false);
			}
		}
		chartData.setKeys(keys);
		chartData.setValues(values);
		chartData.setLastOrNexts(lastOrNexts);

		// Skipped when monthList is empty, because Collections.max throws on an empty list.
		if (valueInts.size() > 0) {
			ArrayList<Integer> chartValue = new ArrayList();
			Integer maxValue = Collections.max(valueInts);
			// Example: points 50, 200 and 100 give heights 250, 1000 and 500. If every month is 0,
			// 0/0 is NaN and the int cast turns it into 0, so all bars are flat.
			for (Integer value : valueInts) {
				// 图表比例，最大值设置最大高度1000px
				double l = ((double) (value.intValue()) / maxValue.intValue())
						* 1000;
				chartValue.add((int) l);
			}
			chartData.setChartValues(chartValue);
		}
		return chartData;
	}

	/**
	 * One bar of the chart. merged defaults to false and is only read by buildChartData.
	 */
	public class MonthIntegral {
		String label;
		int integral;
		boolean merged;

		public MonthIntegral() {
		}

		public MonthIntegral(String lab, int intgl) {
			label = lab;
			integral = intgl;
		}
	}

	@Instrumented
	public void onClick(View v) {
		// Reports the click to VdsAgent before dispatching on the view id.
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.go_back) {// 返回
			finish();
		} else if (id == R.id.my_integral_detail) {// 积分记录
			Intent intent = new Intent(this, IntegralRecordActivity.class);
			this.startActivity(intent);
		} else if (id == R.id.my_integral_howto_earn_integral_layout) {// 如何获得积分
			Intent intent = new Intent(this, TodayTaskRewardActivity.class);
			this.startActivity(intent);
		} else if (id == R.id.my_integral_howto_cost_integral_layout) {// 积分商城
			Intent intent = new Intent(this, IntegralMallActivity.class);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the request and clearing the handler's queue keep a late reply from reaching
		// the views of a destroyed activity.
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel(true);
		}
		handler.removeCallbacksAndMessages(null);
		LoadingDialog.getInstance(this).dismiss();
	}

	/**
	 * Shows a cancelable loading dialog, cancels any earlier request still running, then posts uid
	 * and entCode. The handler dismisses the dialog on both success and failure.
	 */
	private void requestIntegral() {
		LoadingDialog.getInstance(this).show(
				getResources().getString(
						R.string.log_in_show_progress_tips),
				StringResources.getString(R.string.zhengzaichuli___));
		LoadingDialog.getInstance(this).setCancelable(true);
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel(true);
		}
		RequestParams params = RequestParamsBuilder.create()
				.put("uid", (Object) UserInfo.getUserInfo().getUid())
				.put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
				.build();

		pendingRequest = SOSApplication.getInstance().getHttpClient()
				.post(this, ApiUrls.getMyIntegralUrl(), params, new JsonResponseHandler() {
					@Override
					protected void onFailure(int statusCode, boolean isCheck,
							String content) {
						Logger.info("MyIntegralActivity",
								StringResources
										.getString(R.string.wangluoqingqiufanhuizhi_)
										+ statusCode);
						// The callbacks only pass the body to the handler, so parsing and view
						// updates happen on the thread that created the handler.
						Message msg = handler.obtainMessage();
						msg.obj = content;
						msg.what = 417795;
						handler.sendMessage(msg);
					}

					@Override
					protected void onSuccess(Object response, String rawJson) {
						handleResponse((HttpResponse2<JsonElement>) response, rawJson);
					}

					protected void handleResponse(
							HttpResponse2<JsonElement> response, String content) {
						Logger.info("MyIntegralActivity",
								StringResources
										.getString(R.string.wangluoqingqiufanhuizhi_)
										+ response.toString());
						// Both success paths end here. The raw JSON text, not the typed response,
						// is what gets parsed; the typed response is only logged.
						Message msg = handler.obtainMessage();
						msg.obj = content;
						msg.what = 417793;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Created as the activity is constructed, so it runs on the main thread. Each message first
	 * dismisses the loading dialog; code 417793 parses the body and the other codes show an error
	 * string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog.getInstance(MyIntegralActivity.this).dismiss();
			switch (msg.what) {
			case 417793:
				parseIntegralResponse((String) msg.obj);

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
	 * Reads result, desc and data. Result "0" means success; any other value, including a missing
	 * key, shows desc in a toast. A JSONException is only printed, which leaves the chart
	 * unchanged.
	 */
	private void parseIntegralResponse(String responseStr) {
		Logger.info("MyIntegralActivity", responseStr);
		String result = "";
		String desc = "";
		String data = "";
		try {
			JSONObject json = new JSONObject(responseStr);
			if (json.has("result")) {
				result = json.get("result").toString();
			}
			if (json.has("desc")) {
				desc = json.get("desc").toString();
			}
			if (json.has("data")) {
				data = json.get("data").toString();
			}
			if ("0".equals(result)) {
				JSONArray sumValuesArray = new JSONArray(json.get("data")
						.toString());
				
				
				// An empty array keeps the current months but still redraws the chart.
				if (sumValuesArray.length() > 0) {
					monthList.clear();
					for (int i = 0; i < sumValuesArray.length(); i++) {
						JSONObject objSum = new JSONObject(sumValuesArray
								.get(i).toString());
						String monthStr = "0";
						int sumIntegralValue = 0;
						
						// A row without INTEGRAL_SUM counts as 0 points.
						if (objSum.has("INTEGRAL_SUM"))
							sumIntegralValue = objSum.getInt("INTEGRAL_SUM");
						if (objSum.has("INTEGRAL_MM"))
							monthStr = objSum.getString("INTEGRAL_MM");

						Date date = DateUtil.parseDate(monthStr, "yyyy-MM");
						// Date.getMonth is zero-based, so a value of 6 becomes the label for month
						// 7.
						int moth = date.getMonth() + 1;
						MonthIntegral miObj = new MonthIntegral(moth
								+ StringResources.getString(R.string.yue),
								sumIntegralValue);
						monthList.add(miObj);
					}
				}
				chartView.setChartData(buildChartData(), 0);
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
