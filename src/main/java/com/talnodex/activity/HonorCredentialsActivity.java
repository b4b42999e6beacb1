/*
 * Shows the user's monthly points standing and a looping gallery of monthly honour badges. On
 * creation it draws the level strip from default zero values and posts a request for the current
 * month's points. The network callback forwards the raw JSON through mHandler to the main thread.
 * There handleResponse parses the rank fields and badge list into the activity's fields, then
 * redraws the strip and rebuilds the gallery. Tapping a real badge opens its detail screen, and
 * onDestroy cancels the request and pending messages so no callback touches a destroyed activity.
 */
package com.talnodex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.activity.TodayTaskRewardActivity;
import com.talnodex.userdefined.mime.GalleryFlow;
import com.talnodex.userdefined.mime.HonorItem;
import com.talnodex.userdefined.mime.LoopHonorAdapter;
import com.talnodex.util.AvatarUtils;
import com.talnodex.widget.RoundedImageView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 勋章界面
 * 
 */
@SuppressLint({ "ClickableViewAccessibility", "ResourceAsColor" })
public class HonorCredentialsActivity extends UserTrackActivity implements View.OnClickListener, Serializable {

	// The three int fields below hold the rank and points of the user just ahead, plus the user's
	// own monthly points; parseIntegralData writes them and renderMyLevel reads them.
	private static final String TAG = "HonorCredentialsActivity";

	// 前一名的积分
	int preIntegralSum = 0;

	// 前一名的排名
	int preIntegralRank = 0;

	// 我自己本月累计积分
	int selfCurrentIntegraSum = 0;

	// transient keeps the request handle out of this Serializable object's serialized form.
	private transient RequestHandle requestHandle;

	// 返回按钮
	private TextView goBack;

	// 自己的等级
	private LinearLayout myLevelRoundLayout;

	// 自己的头像
	private RoundedImageView infoPhotoImage;

	// 摘要信息
	private TextView myLevleSumary;

	// 图片形式列表
	private LoopHonorAdapter adapter;

	// Holds the gallery's badges; initViews seeds one placeholder with rank -1 when empty, and
	// parseIntegralData replaces the contents only when the server returns at least one badge.
	ArrayList<HonorItem> integralCarrierList = new ArrayList<HonorItem>();

	private GalleryFlow customGallery;

	Animation centerScaleAnimation;

	private boolean isCenter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_honor_credentials);
		initViews();
		renderMyLevel();
		requestIntegralInfo();

	}

	@SuppressWarnings("deprecation")
	private void renderMyLevel() {
		// The strip is rebuilt from scratch on each call, so clearing first stops a redraw after
		// the response from duplicating entries.
		myLevelRoundLayout.removeAllViewsInLayout();// 清除子布局
		// 既得排名
		int myRangeL = preIntegralRank + 1;
		
		// With no one ahead, or when the gap is configured hidden, the summary omits the gap;
		// otherwise it shows the difference, e.g. 120 ahead minus 100 own shows 20.
		if (preIntegralRank ==0 || ApiUrls.isRankGapHidden()){			
			myLevleSumary.setText(Html.fromHtml(StringResources.get(R.string.benyueleiji)+ selfCurrentIntegraSum+ StringResources.get(R.string.fen_ninshidi1ming)));
		}else{
			myLevleSumary.setText(Html.fromHtml(StringResources.get(R.string.benyueleiji)+ selfCurrentIntegraSum
					+ StringResources.get(R.string.fen_julidi) + preIntegralRank +StringResources.get(R.string.minghaicha__font_)
					+ "<font color='#f94f2c' size='25'> " + (preIntegralSum - selfCurrentIntegraSum) + " </font>"+  StringResources.get(R.string.fen)));
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout l = (RelativeLayout) inflater.inflate(
				R.layout.my_level_round_imageview, null);
		// 头像
		infoPhotoImage = (RoundedImageView) l.findViewById(R.id.user_logo);
		AvatarUtils.loadSelfAvatarFallback(this, infoPhotoImage);
		TextView myRound = (TextView) l.findViewById(R.id.my_level_round);
		myRound.setText("No." + (myRangeL));
		// Picks the first rank of a five-entry window so the user sits third when possible: own
		// rank 4 gives ranks 2 to 6; rank 2 or rank 1 both start at 1.
		int startNums = 0;
		if ((myRangeL - 2) > 0) {
			startNums = myRangeL - 2;
		} else if ((myRangeL - 1) > 0) {
			startNums = myRangeL - 1;
		} else {
			startNums = myRangeL;
		}
		for (int i = startNums; i < startNums + 5; i++) {
			// 装载线

			View levelPoint = new View(this);
			// Each connector is a 115 by 5 pixel line between neighbouring rank labels.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(115,
					5);

			levelPoint.setLayoutParams(lp);
			levelPoint.setBackgroundColor(getResources().getColor(R.color.my_level_point));
			TextView myRounds = (TextView) inflater.inflate(
					R.layout.my_level_round_textview, null);
			myRounds.setText("No." + i);
			// 判断是否为当前用户

			if (i == myRangeL) {
				myLevelRoundLayout.addView(l);
			} else {
				myLevelRoundLayout.addView(myRounds);
			}
			// 最后一项后不再添加连线
			if (i != (startNums + 4)) {
				myLevelRoundLayout.addView(levelPoint);
			}
		}

	}

	// 获取当月积分情况
	private void requestIntegralInfo() {
		LoadingDialog.getInstance(this).showProgress(
				getResources().getString(
						R.string.log_in_show_progress_tips), StringResources.get(R.string.zhengzaichuli___));
		// 等待效果
		LoadingDialog.getInstance(this).setCancelable(true);

		// The request identifies the user by uid and entCode from the stored user info.
		RequestParams params = RequestParamsBuilder.create()
				.put("uid", (Object) UserInfo.getUserInfo().getUid())
				.put("entCode", (Object) UserInfo.getUserInfo().getEntCode()).build();

		// A still-pending earlier request is cancelled so only the latest response reaches the
		// handler.
		if (requestHandle != null && !requestHandle.isCancelled()) {
			requestHandle.cancel(true);
		}
		// 执行网络请求
		requestHandle = SOSApplication
				.getInstance()
				.getHttpClient()
				.post(this, ApiUrls.getHonorCredentialsUrl(), params,
						new JsonResponseHandler() {

							@Override
							protected void onSuccess(Object result, String responseJson) {
								handleSuccess((HttpResponse2<JsonElement>) result, responseJson);
							}

							protected void handleSuccess(HttpResponse2<JsonElement> result, String responseJson) {
								Logger.info(TAG, StringResources.get(R.string.wangluoqingqiufanhuizhi_) + result.toString());
								// Work is handed to mHandler so parsing and view updates happen on
								// the thread that owns the handler, which is the main thread for
								// this activity.
								Message msg = mHandler.obtainMessage();
								msg.obj = responseJson;
								// Only 417793 (success) and 417795 (failure) are posted in this
								// class; the handler's other two cases are never triggered by
								// requestIntegralInfo.
								msg.what = 417793;
								mHandler.sendMessage(msg);
							}

							@Override
							protected void onFailure(int responseCode,
									boolean ret, String responseJson) {
								Logger.info(TAG, StringResources.get(R.string.wangluoqingqiufanhuizhi_)
										+ responseCode);
								Message msg = mHandler.obtainMessage();
								msg.obj = responseJson;
								msg.what = 417795;
								mHandler.sendMessage(msg);
							}
						});
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		goBack = (TextView) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		// 我的等级
		myLevelRoundLayout = (LinearLayout) findViewById(R.id.my_level_round_layout);
		// 头像
		infoPhotoImage = (RoundedImageView) findViewById(R.id.user_logo);
		// 摘要信息
		myLevleSumary = (TextView) findViewById(R.id.my_levle_sumary);

		// The placeholder badge has rank -1, which onItemClick ignores, so an empty list still
		// gives the gallery one item to show.
		if (integralCarrierList != null && integralCarrierList.size() < 1) {
			integralCarrierList
					.add(new HonorItem("", 0, -1, 1));
		}
		// 勋章列表布局
		customGallery = (GalleryFlow) findViewById(R.id.customgallery);
		adapter = new LoopHonorAdapter(this, integralCarrierList);

		customGallery.setAdapter(adapter);

		customGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					@Instrumented
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						VdsAgent.onItemSelected(this, parent, view, position, id);
						// The adapter is told the selected position, presumably to style the
						// centred badge.
						adapter.setPosition(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		customGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);

				// The raw gallery position is reduced modulo the list size to find the badge; for
				// 3 badges, position 302 maps to index 2.
				position = position% integralCarrierList.size();
				HonorItem item = integralCarrierList.get(position);
				if(item.getRankNum() != -1){
					Intent i = new Intent(HonorCredentialsActivity.this, HonorCredentialsDetailActivity.class);
					i.putExtra("integralCarrier", item);
					startActivity(i);
				}
			}
		});
		// Starting far into the position range (size*100 + size - 1, e.g. 302 for 3 badges)
		// selects the last badge with plenty of room to scroll both ways.
		customGallery.setSelection((integralCarrierList.size() * 100)
				+ integralCarrierList.size() - 1);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int id = v.getId();
		if (id == R.id.go_back) {
			finish();
		} else if (id == R.id.my_integral_howto_earn_integral_layout) {
			// 赚取积分
			startActivity(new Intent(HonorCredentialsActivity.this,
					TodayTaskRewardActivity.class));
		} else if (id == R.id.my_integral_howto_cost_integral_layout) {
			// 花费积分
			startActivity(new Intent(HonorCredentialsActivity.this,
					IntegralMallActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		if (requestHandle != null && !requestHandle.isCancelled()) {
			requestHandle.cancel(true);
		}
		// Removing queued messages keeps a response that arrived just before destruction from
		// updating views afterwards.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		LoadingDialog.getInstance(this).dismiss();
	}

	/**
	 * 用于接收当月积分排名
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every outcome closes the progress dialog before it is handled.
			LoadingDialog.getInstance(HonorCredentialsActivity.this).dismiss();
			switch (msg.what) {
			// 请求成功
			case 417793:
				handleResponse((String) msg.obj);
				break;
			// 超时
			case 417794:
				showToast(getResources().getString(
						R.string.log_in_time_out));
				break;
			// 网络错误
			case 417795:
				showToast(getResources().getString(
						R.string.log_in_net_error));
				break;
			// 无网络
			case 417796:
				showToast(getResources().getString(
						R.string.log_in_no_net));
				break;
			}
		}

		private void handleResponse(String responseJson) {

			String code = "";
			String message = "";
			Logger.info(TAG, responseJson);
			try {
				JSONObject jsonObject = new JSONObject(responseJson);
				// A missing "result" leaves code empty, which is treated as failure and toasts the
				// "desc" message (possibly empty).
				if (jsonObject.has("result"))
					code = jsonObject.get("result").toString();
				if (jsonObject.has("desc"))
					message = jsonObject.get("desc").toString();
				if ("0".equals(code)) {
					parseIntegralData(jsonObject);
				} else {
					showToast(message);
				}

			} catch (JSONException e) {
				Logger.error(TAG, e.getMessage(), e);
			}
		}

		/**
		 * 填装积分相关数据
		 */
		private void parseIntegralData(JSONObject jsonObject)
				throws JSONException {
			// 勋章信息
			JSONObject jsonData = new JSONObject(jsonObject.get("data")
					.toString());
			String INTEGRAL_MM = "";
			int INTEGRAL_SUM = 0;
			int RANK_NUM = 0;
			int IS_RECEIVE = 0;

			// Missing rank or points keys default to 0, which renderMyLevel shows as the
			// first-place summary.
			preIntegralSum = (jsonData.has("preIntegralSum") ? jsonData
					.getInt("preIntegralSum") : 0);
			preIntegralRank = (jsonData.has("preIntegralRank") ? jsonData
					.getInt("preIntegralRank") : 0);
			selfCurrentIntegraSum = (jsonData.has("selfCurrentIntegraSum") ? jsonData
					.getInt("selfCurrentIntegraSum") : 0);

			// getJSONArray throws JSONException if INTEGRAL_INFO is absent; that aborts this
			// method before the redraw.
			JSONArray integralInfoArray = jsonData.getJSONArray("INTEGRAL_INFO");
			if (integralInfoArray != null && integralInfoArray.length()> 0) {
				integralCarrierList.clear();
				for (int i = 0; i < integralInfoArray.length(); i++) {
					JSONObject j = new JSONObject(integralInfoArray.get(i)
							.toString());
					// Each badge entry takes missing fields as "" or 0, so a badge without
					// RANK_NUM gets rank 0 and, unlike the placeholder, is clickable.
					INTEGRAL_MM = (j.has("INTEGRAL_MM") ? j
							.getString("INTEGRAL_MM") : "");
					INTEGRAL_SUM = (j.has("INTEGRAL_SUM") ? j
							.getInt("INTEGRAL_SUM") : 0);
					RANK_NUM = (j.has("RANK_NUM") ? j.getInt("RANK_NUM") : 0);
					IS_RECEIVE = (j.has("IS_RECEIVE") ? j.getInt("IS_RECEIVE")
							: 0);
					integralCarrierList.add(new HonorItem(INTEGRAL_MM,
							INTEGRAL_SUM, RANK_NUM, IS_RECEIVE));
				}
			}

			// Redraws the strip with the new ranks, then re-runs initViews to build a fresh
			// adapter over the updated list and reset the gallery selection.
			renderMyLevel();
			initViews();
		}

		private void showToast(String message) {
			Toast toast = Toast.makeText(HonorCredentialsActivity.this, message, Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast))
				toast.show();
			else
				VdsAgent.showToast(toast);
		}
	};

}
