/*
 * Shows the user's achievement screen from two sources: a server request for monthly points and
 * honor items, and achievement modules stored locally and loaded through AchievementHelper.
 * onCreate binds the views with zero defaults, registers this activity as AchievementHelper's
 * callback, starts the local load and sends the HTTP request. The HTTP result comes back as a
 * uiHandler message to handleMessage2. Its parse fills the point fields and the shared
 * integralItems list, then the ranking strip and the honor gallery are rebuilt. Local data arrives
 * through onDataReady or onStatusChanged, which post message 1 to handler, so that
 * loadAchievementList merges database rows with the fixed module arrays and fills the first grid.
 */
package com.talnodex.userdefined.myachievement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.util.ScreenInfo;
import com.talnodex.StringResources;
import com.talnodex.activity.HonorCredentialsDetailActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.mime.GalleryFlow;
import com.talnodex.userdefined.mime.HonorItem;
import com.talnodex.userdefined.mime.LoopHonorAdapter;
import com.talnodex.util.AvatarUtils;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.db.DbHelper;
import com.talnodex.widget.AchievementGridView;
import com.talnodex.widget.RoundedImageView;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four module arrays below are parallel. Index j of achievementIds, achievementTitles,
 * achievementDescriptions and achievementUnits describe the same module, so all four must keep the
 * same length and order.
 */
public class AchievementActivity extends UserTrackActivity implements AchievementHelper.AchievementCallback {

	/**
	 * Application context set in initData. The adapters use it to inflate cells and to load icons.
	 */
	private Context context;
	private String TAG = "AchievementActivity";

	private ProgressBar progressBar;
	private AchievementGridView firstGridView;
	private TextView backButton;

	private DisplayMetrics displayMetrics;
	private DbHelper dbHelper;

	private GalleryFlow galleryFlow;
	private LoopHonorAdapter galleryAdapter;
	private LinearLayout levelLayout;
	private TextView levelSummaryText;
	private RoundedImageView userLogoView;
	/**
	 * Point figures filled by handleAchievementResponse. Each is 0 when its key is missing. A
	 * preIntegralRank of 0 makes refreshLevelView drop the gap text and place the user at rank 1.
	 */
	int preIntegralSum = 0;
	int preIntegralRank = 0;
	int selfIntegralSum = 0;
	/**
	 * Backs the honor gallery adapter. It is cleared and refilled in place, not replaced, and
	 * initGridViews adds a placeholder with rank -1 when it is empty.
	 */
	ArrayList<HonorItem> integralItems = new ArrayList<>();
	private ScrollView scrollView;
	/**
	 * Kept so that a new request can cancel one that is still running.
	 */
	private RequestHandle requestHandle;

	private ServerUpdatingView noServiceView;
	// 模块码
	private String[] moduleCodes = { "sxtb", "qlm", "zlz", "hqdj", "bf",
			"rw", "hy", "px", "xzkh", "ljsy", };
	/**
	 * Assigned by the FirstGridAdapter constructor and read by GridItemClickListener. It is null
	 * until the first adapter is built, and it is the same list object the adapter pads.
	 */
	private List<AchievementInfo> firstGridData = null;
	/**
	 * Assigned by the SecondGridAdapter constructor in the same way.
	 */
	private List<AchievementInfo> secondGridData = null;

	// 模块ID
	public int[] achievementIds = { 1001, 1002, 1003, 1004, 2051, 2052,
			2053, 2054, 2004, 2006 };
	// 模块标题
	public String[] achievementTitles = {
			StringResources.getString(R.string.shenxingtaibao),
			StringResources.getString(R.string.qianlima),
			StringResources.getString(R.string.zilu_zhe),
			StringResources.getString(R.string.shaowei),
			StringResources.getString(R.string.baifang),
			StringResources.getString(R.string.renwu),
			StringResources.getString(R.string.huiyi),
			StringResources.getString(R.string.peixun),
			StringResources.getString(R.string.xinzengkehu),
			StringResources.getString(R.string.leijishiyong) };
	// 模块简介
	public String[] achievementDescriptions = { "1天访5家客户",
			"1天访10家客户", 
			StringResources.getString(R.string.anjihuawanchenggongzuo),
			StringResources.getString(R.string.hongquantongdengji),
			StringResources.getString(R.string.richeng_baifangkehu),
			StringResources.getString(R.string.richeng_renwu),
			StringResources.getString(R.string.richeng_huiyi),
			StringResources.getString(R.string.richeng_peixun),
			StringResources.getString(R.string.chuangjianxinkehu),
			StringResources.getString(R.string.shiyonghongquantong) };
	// 模块单位
	public String[] achievementUnits = { StringResources.getString(R.string.ci),
			StringResources.getString(R.string.ci), StringResources.getString(R.string.ci), "Lv", StringResources.getString(R.string.ci),
			StringResources.getString(R.string.ci), StringResources.getString(R.string.ci), StringResources.getString(R.string.ci), StringResources.getString(R.string.ci),
			StringResources.getString(R.string.tian) };


	/**
	 * Receives the messages that requestAchievementData posts to uiHandler: 417793 carries the raw
	 * JSON of a success, and 417795 a failure. For 417795, if
	 * WorkPermissionUtils.isServerAvailable("MY_ACHIEVEMENT") is true, the scroll content is
	 * swapped for noServiceView; otherwise a network-error toast is shown.
	 */
	@Override
	public void handleMessage2 (Message msg) {
		super.handleMessage2(msg);
		// Runs before the switch, so the loading dialog from requestAchievementData closes
		// whichever message arrives.
		LoadingDialog.getInstance(this).dismiss();
		switch (msg.what) {
			case 417793:
				handleAchievementResponse((String)msg.obj);
				break;
			case 417794:
				showToast(getResources().getString(
						R.string.log_in_time_out));
				break;
			case 417795:
				if (WorkPermissionUtils.isServerAvailable("MY_ACHIEVEMENT")) {
					scrollView.setVisibility(View.GONE);
					noServiceView.setVisibility(View.VISIBLE);
				} else {
					showToast(getResources().getString(
							R.string.log_in_net_error));
				}
				break;
			case 417796:
				showToast(getResources().getString(
						R.string.log_in_no_net));
				break;

		}
	}

	/**
	 * Makes a short toast and shows it through VdsAgent.showToast. makeText returns a Toast, so
	 * the instanceof branch is the one taken.
	 */
	private void showToast(String msg) {
		Toast it = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		if (it instanceof Toast) {
			VdsAgent.showToast(it);
		} else {
			it.show();
		}
	}


	/**
	 * Expects an object with "result", "desc" and "data". data holds PRE_INTEGRAL_SUM,
	 * PRE_INTEGRAL_RANK, SELF_CURRENT_INTEGRA_SUM and an INTEGRAL_INFO array of items with
	 * INTEGRAL_MM, INTEGRAL_SUM, RANK_NUM and IS_RECEIVE. Any JSONException is printed and leaves
	 * the views as they were.
	 */
	private void handleAchievementResponse(String result) {
		Logger.info(TAG, result);
		String code = "";
		String msg = "";
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("result")) {
				code = obj.get("result").toString();
			}
			if (obj.has("desc")) {
				msg = obj.get("desc").toString();
			}
			// result is compared as text, so both "0" and the number 0 count as success. Any other
			// value, or a missing key (code stays ""), shows desc as a toast, which is an empty
			// toast when desc is also missing.
			if ("0".equals(code)) {


				JSONObject data = new JSONObject(obj.get("data").toString());
				preIntegralSum =  data.has("PRE_INTEGRAL_SUM")?data.getInt("PRE_INTEGRAL_SUM"):0;
				preIntegralRank = data.has("PRE_INTEGRAL_RANK")?data.getInt("PRE_INTEGRAL_RANK"):0;
				selfIntegralSum = data.has("SELF_CURRENT_INTEGRA_SUM")?data.getInt("SELF_CURRENT_INTEGRA_SUM"):0;
				// getJSONArray throws when INTEGRAL_INFO is missing. The catch then skips both
				// refresh calls, although the three point fields above are already updated.
				JSONArray array = data.getJSONArray("INTEGRAL_INFO");
				// The list is cleared only when new items exist, so an empty array keeps the
				// previous items, including the placeholder.
				if (array != null && array.length() > 0) {
					integralItems.clear();
					for (int i = 0; i < array.length(); i ++ ) {
						JSONObject itemObject =  new JSONObject(array.get(i).toString());
						String integralMm = itemObject.has("INTEGRAL_MM")?itemObject.getString("INTEGRAL_MM"):"";
						int integralSum =  itemObject.has("INTEGRAL_SUM")?itemObject.getInt("INTEGRAL_SUM"):0;
						int rankNum = itemObject.has("RANK_NUM")?itemObject.getInt("RANK_NUM"):0;
						int isReceive = itemObject.has("IS_RECEIVE")?itemObject.getInt("IS_RECEIVE"):0;
						HonorItem item = new HonorItem(integralMm, integralSum,
								rankNum, isReceive);
						integralItems.add(item);
					}
				}
				// refreshLevelView redraws the strip from the new point fields. initGridViews then
				// builds a new gallery adapter over the refilled list and resets its selection.
				refreshLevelView();
				initGridViews();
			} else {
				showToast(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order matters. initData sets displayMetrics, context and dbHelper, which the adapters
	 * and the local load use. initGridViews finds levelLayout, levelSummaryText and progressBar
	 * before refreshLevelView and showLoading touch them. The callback is set before
	 * AchievementHelper starts work. At this point the point fields are still 0, so the first
	 * strip shows rank 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);
		initData();
		AchievementHelper.setCallback(this);
		AchievementHelper.init(this);
		initGridViews();
		refreshLevelView();
		loadLocalData();//业绩成就模块从本地数据库读取
		requestAchievementData();
	}
	
	/**
	 * Rebuilds a five-slot ranking strip with the user's avatar in place of the user's own rank.
	 * The user's rank is preIntegralRank + 1. The window starts two ranks before it when that is
	 * at least 1, otherwise one before, otherwise at the rank itself. Example: preIntegralRank 6
	 * gives rank 7 and a window 5..9 with the avatar in the middle. preIntegralRank 1 gives rank 2
	 * and a window 1..5. preIntegralRank 0 gives window 1..5 with the avatar first.
	 */
	private void refreshLevelView() {
		// The strip is rebuilt on every call (onCreate and each successful response), so the old
		// children are removed first.
		levelLayout.removeAllViewsInLayout();
		int connumber = 5;
		int uperRublesRank = preIntegralRank + 1;
		// The gap text is shown only when a rank ahead exists and ApiUrls.isRankGapHidden() is
		// false. The gap is preIntegralSum - selfIntegralSum; for example 120 - 95 shows 25. The
		// string is parsed by Html.fromHtml, so the literal closing font tag is read as markup.
		if (preIntegralRank == 0 || ApiUrls.isRankGapHidden()) {
			levelSummaryText.setText(Html.fromHtml(StringResources.getString(R.string.benyueleiji) + selfIntegralSum
					+ StringResources.getString(R.string.fen_ninshidi1ming)));
		} else {
			levelSummaryText.setText(Html.fromHtml(StringResources.getString(R.string.benyueleiji) + selfIntegralSum
					+ StringResources.getString(R.string.fen_julidi) + preIntegralRank + StringResources.getString(R.string.minghaicha__font_)
			+ (preIntegralSum - selfIntegralSum) + " </font>" + StringResources.getString(R.string.fen)));
		}
		measureView(levelLayout);
		
		LayoutInflater inflater = LayoutInflater.from(this );
		// A fresh avatar layout is inflated on each call, and userLogoView is pointed at the new
		// avatar view.
		View layout = inflater.inflate(R.layout.my_level_round_imageview, null);
		RelativeLayout userLayout = (RelativeLayout)layout.findViewById(R.id.rl_imageViewLayout);
		userLogoView = (RoundedImageView) userLayout.findViewById(R.id.user_logo);
		AvatarUtils.loadAvatar(this,userLogoView );
		TextView userRank = (TextView) userLayout
				.findViewById(R.id.my_level_round);
		userRank.setText("No." + uperRublesRank);
		
		// userLayout is not attached yet, so it is measured here to make getMeasuredWidth usable
		// for the spacing below.
		measureView(userLayout);
		int otherRank = 0;
		if ((uperRublesRank - (connumber - 3)) > 0) {
			otherRank = uperRublesRank - (connumber - 3);
		} else if ((uperRublesRank - (connumber - 4) > 0)) {
			otherRank = uperRublesRank - (connumber - 4);
		} else {
			otherRank = uperRublesRank;
		}

		int connectWidth = 0;
		TextView otherRankView = null;
		// Five slots: otherRank to otherRank + 4.
		for (int i = otherRank; i < otherRank + 5; i++) {
			
			otherRankView = (TextView)inflater.inflate(R.layout.my_level_round_textview, null);
			otherRankView.setText("No." + i);
			measureView(otherRankView);
			// The connector width is computed once, on the first pass. It treats the first label's
			// width as the width of each of the four number labels. Example: width 1080 minus
			// padding 40 = 1040, avatar 200, label 120: 1040 - 200 - 480 = 360, and 360 / 4 = 90
			// px per connector (integer division truncates).
			if (connectWidth == 0) {
				int layoutWidth = ScreenInfo.get(this).widthPixels - (levelLayout
						.getPaddingLeft() + levelLayout.getPaddingRight());
				int connectAllWidht = layoutWidth - userLayout.getMeasuredWidth()
						- (otherRankView.getMeasuredWidth() * 4); // 五个排名总宽度减去自己头像的宽度,除以五个排名以外的空白数就可以平分
				connectWidth = connectAllWidht/4;
			}
			View connectView = new View(this);
			LinearLayout.LayoutParams connectParams = new LinearLayout.LayoutParams(
					connectWidth,5);
			connectView.setLayoutParams(connectParams);
			connectView.setBackgroundColor(getResources().getColor
						(R.color.my_level_point));
			if(i == uperRublesRank)//当排名和自己的排名相同时加入用户头像，不加入数字
					levelLayout.addView(userLayout);
				else{
				levelLayout.addView(otherRankView);
			}
			// A connector follows every slot except the last, so five slots get four connectors.
			if (i != otherRank + 4) {
				levelLayout.addView(connectView);
			}
			
		}

	}

	/**
	 * Measures with UNSPECIFIED width and height so getMeasuredWidth/Height report the view's
	 * natural size before layout. A RuntimeException from measure is printed, and the view keeps
	 * whatever measured size it had.
	 */
	private void measureView(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		try {
			view.measure(w, h);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Must run before any adapter is created, because the adapters' field initializers convert dp
	 * with displayMetrics.
	 */
	private void initData() {
		context = getApplicationContext();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		dbHelper = DbHelper.getInstance(this);
		initExtra();
	}

	/**
	 * Called from onCreate and again after each successful response. Each call looks the views up
	 * again, attaches new listeners and gives the gallery a new LoopHonorAdapter over
	 * integralItems.
	 */
	private void initGridViews() {
		firstGridView = (AchievementGridView) findViewById(R.id.firstGridView);
		progressBar = (ProgressBar) findViewById(R.id.firstprogressBar);
		backButton = (TextView) findViewById(R.id.go_back);
		backButton.setOnClickListener(new BackClickListener());
		firstGridView.setOnItemClickListener(new GridItemClickListener());
		
		levelLayout = (LinearLayout) findViewById(R.id.my_level_round_layout);
		userLogoView = (RoundedImageView) findViewById(R.id.user_logo);
		levelSummaryText = (TextView)findViewById(R.id.my_levle_sumary);



		// The placeholder (rank -1, receive flag 1) keeps the gallery non-empty. The click handler
		// below ignores rank -1.
		if (integralItems != null && integralItems.size() < 1) {
			HonorItem item = new HonorItem("", 0,
					-1, 1);//集合为空时添加一个默认数据
			integralItems.add(item);
		}
		galleryFlow = (GalleryFlow) findViewById(R.id.customgallery);
		galleryAdapter = new LoopHonorAdapter(this,
				integralItems);
		galleryFlow.setAdapter(galleryAdapter);
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			@Instrumented
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				VdsAgent.onItemSelected(this, parent, view, position, id);
				// Passes the selected gallery position to the adapter.
				galleryAdapter.setPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				System.out.println(position + "-----onClick------" + view);
				// Gallery positions run past the list size (see setSelection below), so the modulo
				// maps them back. Example: 3 items, position 302 → 302 % 3 = 2, the last item.
				int currentPostion = position % integralItems.size();
				HonorItem item = integralItems.get(currentPostion);
				// Skips the placeholder added when there are no honor items.
				if (item.getRankNum() != -1) {
					Intent intent = new Intent(AchievementActivity.this,
							HonorCredentialsDetailActivity.class);
					// Passing HonorItem as an extra compiles only because it is Serializable or
					// Parcelable.
					intent.putExtra("integralCarrier", item);
					startActivity(intent);
				}
			}
		});
		// Starts far into the position range at an index whose remainder is the last item.
		// Example: 3 items → 3*100 + 3 - 1 = 302, and 302 % 3 = 2.
		galleryFlow.setSelection(integralItems.size() * 100 + integralItems.size() - 1);
		scrollView = (ScrollView)findViewById(R.id.achievement_sl);
		noServiceView = (ServerUpdatingView)findViewById(R.id.no_service_view);
		// Turns off refresh on the no-service view.
		noServiceView.setRefreshEnable(false);
	}

	/**
	 * Shows the progress bar, which handler case 1 hides once AchievementHelper reports back
	 * through the callbacks. It needs progressBar from initGridViews.
	 */
	private void loadLocalData() {
		showLoading(true);
		AchievementHelper.loadAchievements(context,dbHelper);
	}

	/**
	 * Sends a GET with uid and entCode to ApiUrls.getAchievementUrl(). Success and failure are
	 * handed to handleMessage2 as uiHandler messages 417793 and 417795, each carrying the raw
	 * JSON. handleMessage2 parses it, updates the views and dismisses the dialog shown here.
	 */
	private void requestAchievementData() {
		LoadingDialog.getInstance(this).setText(getResources().getString(R.string.log_in_show_progress_tips), StringResources.getString(R.string.zhengzaichuli___));
		LoadingDialog.getInstance(this).show(true);
		RequestParams params = RequestParamsBuilder
				.create()
				.put("uid", (Object) UserInfo.getUserInfo().getUid())
				.put("entCode", (Object) UserInfo.getUserInfo().getEntCode()).build();
		// Cancels a request that is still running so that two responses do not both rebuild the
		// views.
		if (requestHandle != null && !requestHandle.isCancelled()) {
			requestHandle.cancel(true);
		}
		requestHandle = SOSApplication.getInstance().getHttpClient()
				.get(AchievementActivity.this, ApiUrls.getAchievementUrl(), params, new JsonResponseHandler(){
					@Override
					protected void onSuccess(Object message, String rawJson) {
						// The handler hands over an Object; it is cast unchecked to
						// HttpResponse2<JsonElement>.
						this.handleSuccess((HttpResponse2<JsonElement>)message, rawJson);
					}

					protected void handleSuccess(HttpResponse2<JsonElement> result, String rawJson) {
						Logger.info(TAG, StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + result.toString());
						Message msg = uiHandler.obtainMessage();
						msg.obj = rawJson;
						msg.what = 417793;
						uiHandler.sendMessage(msg);
					}

					@Override
					protected void onFailure(int status, boolean isNetError, String rawJson) {
						Logger.info(TAG, StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + status);
						Message msg = uiHandler.obtainMessage();
						msg.obj = rawJson;
						msg.what = 417795;
						uiHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Reads modules with id 2000 or above through queryAchievements; it runs for handler message
	 * 2.
	 */
	private void loadSecondGridData() {
		queryAchievements(2);
	}

	/**
	 * An empty list is only logged and still produces an empty adapter. When
	 * FeatureSwitch.isEnabled() is true, modules 2052, 2053 and 2054 are dropped, turning the ten
	 * merged entries into seven, which FirstGridAdapter then pads to eight.
	 */
	private void setFirstGridViewData(List<AchievementInfo> data) {
		if (data.size() == 0) {
			Logger.error(TAG, "setFirstGridViewData data size=0");
		}
		List<AchievementInfo> goodData = new ArrayList<AchievementInfo>();

		if (FeatureSwitch.isEnabled()) {
			for (AchievementInfo info : data) {
				if (info.getModuleId() != 2052 && info.getModuleId() != 2053
						&& info.getModuleId() != 2054) {
					goodData.add(info);
				}
			}
			data = goodData;
		}
		FirstGridAdapter adapter = new FirstGridAdapter(data);
		firstGridView.setAdapter(adapter);
	}

	/**
	 * Creating the adapter records data in secondGridData and, for an odd count, appends a hidden
	 * filler to data itself.
	 */
	private void setSecondGridViewData(List<AchievementInfo> data) {
		if (data.size() == 0) {
			Logger.error(TAG, "setSecondGridViewData data size=0");
		}
		SecondGridAdapter adapter = new SecondGridAdapter(data);
	}

	/**
	 * 构建两行标题样式的Span
	 * 
	 * @param sourceString
	 *            待修改的string 格式为：“第一行\n 第二行” 有且只有一个"\n"
	 * @param topColor
	 *            上边一行的颜色值
	 * @param bottomColor
	 *            下边一行的颜色值
	 * @param topSize
	 *            上边一行的文字大小值 0-正无穷 单位 dp
	 * @param bottomSize
	 *            下边一行的文字大小值 0-正无穷 单位 dp
	 */
	private Spannable buildTitleValueSpan(String sourceString,
			String topColor, String bottomColor,
			int topSize, int bottomSize) {
		// The newline itself gets no span. For "Visits\nDaily" the separator is 6, the top spans
		// cover 0..6 and the bottom spans cover 7..12. Sizes are converted from dp to pixels with
		// displayMetrics. Color.parseColor throws IllegalArgumentException for a malformed colour
		// string.
		SpannableStringBuilder charSequence = new SpannableStringBuilder(
				sourceString);
		ForegroundColorSpan topColorSpan = new ForegroundColorSpan(
				Color.parseColor(topColor));
		ForegroundColorSpan bottomColorSpan = new ForegroundColorSpan(
				Color.parseColor(bottomColor));
		AbsoluteSizeSpan topSizeSpan = new AbsoluteSizeSpan((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topSize,
						displayMetrics));
		AbsoluteSizeSpan bottomSizeSpan = new AbsoluteSizeSpan(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						bottomSize, displayMetrics));
		int separator = sourceString.indexOf("\n");
		int length = sourceString.length();
		if (separator == -1) {
			Log.e(TAG, "sourceString不包含换行符");
		} else {
			charSequence.setSpan(topColorSpan, 0, separator,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			charSequence.setSpan(topSizeSpan, 0, separator,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			charSequence.setSpan(bottomColorSpan, separator + 1, length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			charSequence.setSpan(bottomSizeSpan, separator + 1, length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return charSequence;
	}

	/**
	 * 两部分括号前后样式一样的功能，如括号的前半部分和后半部分颜色、字体大小一样。
	 * 
	 * @param firstString
	 *            左侧括号的内容
	 * @param secondString
	 *            右侧括号的内容
	 * @param firstSize
	 *            左侧括号的字体大小
	 * @param secondSize
	 *            右侧括号的字体大小
	 * @param firstColor
	 *            左侧括号的颜色
	 * @param secondColor
	 *            右侧括号的颜色
	 */
	private Spannable buildStyledSpan(String firstString,
			String secondString, int firstSize, int secondSize,
			String firstColor, String secondColor) {
		// Styles the two parts of firstString + secondString. The first spans cover 0..firstLength
		// and the second cover firstLength..total; decimalLength works out to secondString's
		// length. AbsoluteSizeSpan(size, true) reads the size as dip, so no displayMetrics
		// conversion is needed. Example: "12" + "times" gives 0..2 at firstSize and 2..7 at
		// secondSize.
		SpannableStringBuilder charSequence = new SpannableStringBuilder(
				firstString + secondString);
		ForegroundColorSpan firstColorSpan = new ForegroundColorSpan(
				Color.parseColor(firstColor));
		ForegroundColorSpan bottomColorSpan = new ForegroundColorSpan(
				Color.parseColor(secondColor));
		AbsoluteSizeSpan firstSizeSpan = new AbsoluteSizeSpan(firstSize, true);
		AbsoluteSizeSpan secondSizeSpan = new AbsoluteSizeSpan(secondSize, true);
		int separator = 0;
		int firstLength = firstString.length();
		int secondLength = secondString.length();
		separator = firstLength;
		int intLength = separator;
		int decimalLength = firstString.length() + secondString.length()
				- separator;

		charSequence.setSpan(firstSizeSpan, 0, intLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		charSequence.setSpan(firstColorSpan, 0, intLength,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		charSequence.setSpan(secondSizeSpan, separator, separator
				+ decimalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		charSequence.setSpan(bottomColorSpan, separator, separator
				+ decimalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return charSequence;
	}

	/**
	 * gridType 1 selects shown modules below 2000 and gridType 2 selects shown modules from 2000
	 * up; showflag must be '1' in both. Any exception from the query or the binding is logged, and
	 * the grid keeps its previous content.
	 */
	private void queryAchievements(int gridType) {

		StringBuilder sb = new StringBuilder();
		switch (gridType) {
		case 1:
			sb.append("select module_id,module_title,module_description,"
					+ "counts,doublecounts,unit,module_icon,update_time,"
					+ "expand1,expand2,expand3,showflag from "
					+ "v40_achievement_info where module_id < 2000 and showflag='1'");
			break;
		case 2:
			sb.append("select module_id,module_title,module_description,"
					+ "counts,doublecounts,unit,module_icon,update_time"
					+ ",expand1,expand2,expand3,showflag from "
					+ "v40_achievement_info where module_id >= 2000 and showflag='1'");
			break;
		default:
			break;
		}
		List<AchievementInfo> data = new ArrayList<AchievementInfo>();
		try {
			data = AchievementHelper.query(dbHelper,sb.toString());
			switch (gridType) {
			case 1:
				setFirstGridViewData(data);
				break;
			case 2:
				setSecondGridViewData(data);
				break;
			}
		} catch (Exception e) {
			Logger.error(TAG, "queryAchievementFromLocalDB error");
			e.printStackTrace();
		}
	}

	// 模块ID: 1001,1002,1003,1004,2051,2052,2053,2054,2004,2006
	private AchievementInfo createDefaultAchievement(int index) {
		AchievementInfo info = new AchievementInfo();
		info.setModuleId(achievementIds[index]);
		info.setSubtitle(achievementTitles[index]);
		info.setName(achievementDescriptions[index]);
		info.setCredit(0);
		info.setTitle(achievementUnits[index]);
		return info;
	}

	/**
	 * Produces exactly one entry per achievementIds value, in array order. A database row for an
	 * id supplies credit and stored fields, with the texts overwritten from the arrays, while a
	 * missing id gets a default. Rows with other ids are dropped, and for duplicate ids only the
	 * first row is used. A null or empty result yields ten defaults. Exceptions are logged and
	 * leave the grid unchanged.
	 */
	private void loadAchievementList() {
		

		StringBuilder sb = new StringBuilder();
		sb.append("select module_id,module_title,module_description,"
				+ "counts,doublecounts,unit,module_icon,update_time,"
				+ "expand1,expand2,expand3,showflag from "
				+ "v40_achievement_info where module_id > 1000");
		List<AchievementInfo> data = new ArrayList<AchievementInfo>();
		try {
			data = AchievementHelper.query(dbHelper,sb.toString());
			List<AchievementInfo> newData = new ArrayList<AchievementInfo>();
			
			// 这里判断没比上的部分默认补空
			if (data != null && data.size() > 0) {
				// 给数据排序按顺序显示
				//创建临时成就数据对象用于获取到数据库中的具体数据
				AchievementInfo info = null;
				// Walks the fixed ids so the display order comes from achievementIds, not from the
				// database.
				for (int j = 0; j < achievementIds.length; j++) {
					//每次循环都清空一下info中已取到的数据
					info = null;
					//遍历从数据库获取到的成就数据
					for (AchievementInfo temp : data) {
						//找到其中ID相同的值
						if (temp.getModuleId() == achievementIds[j]) {
							info = temp;
							break;
						}
					}
					
					if(info != null){//数据库中有该ID
						//从查询结果列表中移除
						data.remove(info);
						info.setSubtitle(achievementTitles[j]);
						info.setName(achievementDescriptions[j]);
						info.setTitle(achievementUnits[j]);
					}else{//本地无数据
						//生成默认数据项
						info = this.createDefaultAchievement(j);
					}
					//填充进对象列表中
					newData.add(info);
				}

			} else {
				// 本地无数据行填充
				for (int j = 0; j < achievementIds.length; j++) {
					newData.add(this.createDefaultAchievement(j));
				}
			}
			
			// setFirstGridViewData may still filter this list through FeatureSwitch.
			setFirstGridViewData(newData);
		} catch (Exception e) {
			Logger.error(TAG, "queryAchievementFromLocalDB error");
			e.printStackTrace();
		}
	}

	private void initExtra() {
	}

	/**
	 * Clears pending messages and nulls handler. onDataReady and onStatusChanged check for null,
	 * so callbacks that arrive after destruction do nothing.
	 */
	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	// 业绩变化消息
	@Override
	public void onStatusChanged(final int role, final String value,
			final int defaultId) {
		// Only role 1004 is handled. It triggers the same rebuild as onDataReady but without the
		// result bundle; value and defaultId are not used.
		switch (role) {
		case 1004:
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
			break;
		}
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it runs on the
	 * main thread's looper. Message 1 rebuilds the first grid and hides the progress bar, and
	 * message 2 loads the second-grid query.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				loadSecondGridData();
				break;
			case 1:
				loadAchievementList();

				showLoading(false);
				Bundle data = msg.getData();
				if (data != null) {
					if (data.containsKey("isSuccessGetServerData")) {
						if (data.getBoolean("isSuccessGetServerData")) {
						}
					}
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Hands the result over to handler as message 1, with the flag stored under
	 * "isSuccessGetServerData" in its bundle.
	 */
	@Override
	public void onDataReady(boolean isSuccessGetServerData) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = 1;
		Bundle data = new Bundle();
		data.putBoolean("isSuccessGetServerData", isSuccessGetServerData);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Changes visibility only when it differs. It needs progressBar from initGridViews.
	 */
	private void showLoading(boolean show) {
		if (show) {
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * gridview点击事件.
	 */
		private class GridItemClickListener implements AdapterView.OnItemClickListener
		{
			
			/**
			 * firstGridData is the adapter's own list, including any hidden filler, so the bound
			 * matches the cell count; before the first adapter exists it is null, and the
			 * catch-all handles that. Positions 0 to 3 hold ids 1001 to 1004, because
			 * loadAchievementList fixes the order and the FeatureSwitch filter removes only later
			 * ids. These open showModuleDetail, and later positions open showAchievementDetail.
			 * unit is the full text of the cell's bottom TextView.
			 */
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				try {
					if (position < firstGridData.size()) {
						AchievementInfo info = firstGridData.get(position);
						String unit = ((TextView)(view.findViewById(R.id.bottomText))).getText().toString();
						if (position > 3) {
							AchievementHelper.showAchievementDetail(AchievementActivity.this,info.getSubtitle(),info.getName(),0,unit,info.getModuleId());
						} else {
							AchievementHelper.showModuleDetail(AchievementActivity.this, info.getModuleId(),info.getSubtitle(),0,unit,true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

	/**
	 * 第一个GridView的适配器.
	 */
	private class FirstGridAdapter extends BaseAdapter {
		/**
		 * Pads an odd-sized list to an even count by appending a copy of the last entry with
		 * module id -1, which bindViewData hides. It modifies the caller's list, which is also
		 * firstGridData. An empty list is left as is. size1/size2 are the title-line sizes and
		 * size3/size4 the value and unit sizes; imgSize is 50dp in pixels.
		 */
		List<AchievementInfo> achievements;
		int itemCount = 0;
		String blackColor = "#000000";
		String grayColor = "#808080";
		int size1 = 16;
		int size2 = 12;
		int size3 = 30;
		int size4 = 12;
		int imgSize = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);

		public FirstGridAdapter(List<AchievementInfo> data) {
			achievements = data;
			firstGridData = data;
			itemCount = achievements.size();
			if (itemCount % 2 != 0) {
				AchievementInfo invisiableAchievement = new AchievementInfo();
				AchievementInfo copyInfo = achievements.get(itemCount - 1);
				invisiableAchievement.setModuleId(-1);
				invisiableAchievement.setSubtitle(copyInfo.getSubtitle());
				invisiableAchievement.setName(copyInfo.getName());
				invisiableAchievement.setTitle(copyInfo.getTitle());
				invisiableAchievement.setCredit(copyInfo.getCredit());
				achievements.add(invisiableAchievement);
				itemCount++;
			}
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return achievements.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		/**
		 * Reuses convertView when given and rebinds every field, so bindViewData must reset
		 * anything it can change.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.achievement_item, null);

			}
			View view = convertView;
			bindViewData(view, achievements.get(position));
			return view;
		}

		/**
		 * Bounds are set before setCompoundDrawables because that method draws with the drawable's
		 * existing bounds. The top text is the subtitle and name on two lines. The bottom text is
		 * the credit followed by its unit.
		 */
		private void bindViewData(View view, AchievementInfo info) {
			
			
			TextView topTV = (TextView) view.findViewById(R.id.topText);
			TextView bottomTV = (TextView)view.findViewById(R.id.bottomText);
			Drawable picDrawable = AchievementHelper.getIcon(context,info.getModuleId(),false);
			picDrawable.setBounds(0, 0, imgSize, imgSize);
			topTV.setCompoundDrawables(picDrawable, null, null, null);
			topTV.setCompoundDrawablePadding((int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics));
			String text1 = info.getSubtitle();
			String text2 = info.getName();
			String text3 = info.getCredit() + "";
			String text4 = info.getTitle();
			
			topTV.setText(buildTitleValueSpan(text1 + "\n" + text2, blackColor, grayColor, size1, size2));
			
			// For the level module (achievementIds[3], 1004), the unit goes in front of the
			// number. Example: credit 3 and title "Lv" give "Lv3" with an empty unit part.
			if(achievementIds[3] == info.getModuleId()){
				//参加等级需要把前标题与后单位结合在一起显示
				text3 = text4+text3;
				text4 = "";
			}
			bottomTV.setText(buildStyledSpan(text3, text4, size3, size4, blackColor, blackColor));

			// Both states are set because recycled cells may have held the hidden filler before.
			// INVISIBLE keeps the filler's space in the grid.
			if (info.getModuleId() == -1) {
				topTV.setVisibility(View.INVISIBLE);
				bottomTV.setVisibility(View.INVISIBLE);
			} else {
				topTV.setVisibility(View.VISIBLE);
				bottomTV.setVisibility(View.VISIBLE);
			}
		}
	}
	

	/**
	 * Pads odd lists like FirstGridAdapter and records the list in secondGridData. Cells show a
	 * 15dp icon with the subtitle on top and the credit plus unit below.
	 */
	private class SecondGridAdapter extends BaseAdapter {
		List<AchievementInfo> achievements;
		int itemCount = 0;
		String color1 = "#333333";
		String color2 = "#333333";
		int size1 = 30;
		int size2 = 12;
		int imgSize = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);

		public SecondGridAdapter(List<AchievementInfo> data) {
			achievements = data;
			secondGridData = data;
			itemCount = achievements.size();
			if (itemCount % 2 != 0) {
				AchievementInfo invisiableAchievement = new AchievementInfo();
				AchievementInfo copyInfo = achievements.get(itemCount - 1);
				invisiableAchievement.setModuleId(-1);
				invisiableAchievement.setSubtitle(copyInfo.getSubtitle());
				invisiableAchievement.setName(copyInfo.getName());
				invisiableAchievement.setTitle(copyInfo.getTitle());
				invisiableAchievement.setCredit(copyInfo.getCredit());
				achievements.add(invisiableAchievement);
				itemCount++;
			}
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return achievements.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.performence_item, null);

			}
			View view = convertView;
			bindViewData(view, achievements.get(position));
			return view;
		}

		private void bindViewData(View view, AchievementInfo info) {
			TextView topTV = (TextView) view.findViewById(R.id.topText);
			TextView bottomTV = (TextView) view.findViewById(R.id.bottomText);
			Drawable picDrawable = AchievementHelper.getIcon(context,info.getModuleId(),false);
			picDrawable.setBounds(0, 0, imgSize, imgSize);
			topTV.setCompoundDrawables(picDrawable, null, null, null);
			topTV.setCompoundDrawablePadding((int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics));
			String text1 = info.getSubtitle();
			String text2 = info.getCredit()+"";
			String text3 = info.getTitle();
			topTV.setText(text1);
			bottomTV.setText(buildStyledSpan(text2, text3, size1, size2, color1, color2));

			// The filler's texts are hidden but still take their space.
			if (info.getModuleId() == -1) {
				topTV.setVisibility(View.INVISIBLE);
				bottomTV.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Closes the activity only when the clicked view is backButton; each click is passed to
	 * VdsAgent first.
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (v == backButton) {
				finish();
			}
		}

	}

}
