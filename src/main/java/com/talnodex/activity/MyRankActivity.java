/*
 * Shows the user's rank screen: a rank label taken from the locally stored level, and a five-axis
 * SpiderWebChart that first draws every axis at 3 and is then redrawn from scores the server
 * returns. onCreate runs the setup steps in a fixed order, then requestRank posts uid and entCode.
 * The HTTP callbacks only post a Message to messageHandler, whose handleMessage dismisses the
 * loading dialog and either passes the raw JSON to handleRankResponse or shows an error toast. The
 * shared requestHandle lets a new request or onDestroy cancel the one in flight, and onDestroy
 * also drops any queued messages.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.TitleValueEntity;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.rank.MilitaryRank;
import com.talnodex.report.view.SpiderWebChart;
import com.talnodex.userdefined.mime.PageViewDialogActivity;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRankActivity extends UserTrackActivity implements View.OnClickListener
{


	private TextView backButton;
	private SpiderWebChart spiderWebChart;
	private TextView levelNumView;
	private LocationStateProvider userData;
	private RequestHandle requestHandle;
	
	/**
	 * Layout ids passed to PageViewDialogActivity as the "layoutIds" int array extra; onClick
	 * sends diligenceLayouts.
	 */
	public int[] executionLayouts=new int[]{R.layout.dialog_myrank_execution1,R.layout.dialog_myrank_execution2};
	public int[] diligenceLayouts=new int[]{R.layout.dialog_myrank_diligence1,R.layout.dialog_myrank_diligence2,R.layout.dialog_myrank_diligence3};
	public int[] leadLayouts=new int[]{R.layout.dialog_myrank_lead1,R.layout.dialog_myrank_lead2,R.layout.dialog_myrank_lead3};
	public int[] activeLayouts=new int[]{R.layout.dialog_myrank_active3,R.layout.dialog_myrank_active2,R.layout.dialog_myrank_active1};
	public int[] insightLayouts=new int[]{R.layout.dialog_myrank_insight1,R.layout.dialog_myrank_insight2,R.layout.dialog_myrank_insight3};
	/**
	 * The groups follow the same order as the chart axes in setupChart and handleRankResponse,
	 * whose icons run executive, insight, active, lead, hard.
	 */
	public int[][] layoutGroups=new int[][]{executionLayouts,insightLayouts,activeLayouts,leadLayouts,diligenceLayouts};
	
	 //雷达数据
    float executionScore =0;
    /**
     * Scores are read with getInt but kept as float, so score/29 in handleRankResponse divides
     * without truncating.
     */
    float hardScore =0;
    float leaderScore =0;
    float marketScore =0;
    float activeScore =0;
    
    
    /**
     * Created while the activity is built, so messages run on that thread's looper and the HTTP
     * callbacks never touch views directly. Every message, whatever its code, dismisses the
     * loading dialog first.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LoadingDialog.getInstance(MyRankActivity.this).dismiss();
            // 417793 carries the raw JSON in obj; each other code maps to one fixed toast.
            switch (msg.what)
            {
                case 417793:
                	handleRankResponse((String) msg.obj); 
                    break;

                case 417794:
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;

                case 417795:
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;

                case 417796:
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;

            }

        }

    };
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters: initData sets userData before loadRankData reads the level, initViews
        // inflates the layout before loadRankData looks up the chart and label, and requestRank
        // comes last so the placeholder chart is on screen while the request runs.
        initData();
        initViews();
        loadRankData();
        requestRank();
    }

    private void initData(){
    	userData=SettingsStore.getStateProvider();
    }
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses the shared loading dialog, cancels any request still running and removes
		// queued messages, so handleRankResponse cannot run after the activity is gone.
		LoadingDialog.getInstance(MyRankActivity.this).dismiss();
		if (requestHandle != null && !requestHandle.isCancelled()) {
			requestHandle.cancel(true);
		}
		messageHandler.removeCallbacksAndMessages(null);
	}



	private void initViews()
    {
    	
        setContentView(R.layout.activity_my_rank);
        
        levelNumView=(TextView) this.findViewById(R.id.my_levle_num);
        backButton=(TextView) findViewById(R.id.go_back);
        backButton.setOnClickListener(this);
        
    }
    
    
    /**
     * Fills the screen from local data before the network answers: a placeholder chart, and the
     * rank text that MilitaryRank maps from the stored level.
     */
    private void loadRankData(){
    	setupChart();
    	int level=userData.getLevel();
    	String rankStr=MilitaryRank.ofLevel(level).getRank();
    	levelNumView.setText(rankStr);
    }
    
    
    
    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // my_rank_howto_upgrade_layout opens PageViewDialogActivity with diligenceLayouts under
        // "layoutIds" and the NEW_TASK flag; other ids do nothing.
        if (id == R.id.go_back) {
                finish(); 
        } else if (id == R.id.my_rank_howto_upgrade_layout) {
        		Bundle b=new Bundle();
        		b.putIntArray("layoutIds", diligenceLayouts);
        		Intent intent=new Intent(MyRankActivity.this,PageViewDialogActivity.class);
        		intent.putExtras(b);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		MyRankActivity.this.startActivity(intent);
        }
    }
    
    /**
     * Every axis gets the value 3, which is also what handleRankResponse computes for a score of
     * 0, so a failed or rejected response leaves the chart looking like an all-zero result.
     */
    private void setupChart()
    {
        spiderWebChart = (SpiderWebChart) findViewById(R.id.spiderwebchart);
        List<TitleValueEntity> t = new ArrayList<TitleValueEntity>();
        t.add(new TitleValueEntity(StringResources.get(R.string.zhixingli), 3, R.drawable.title_icon_executive));//执行力
        t.add(new TitleValueEntity(StringResources.get(R.string.shichangdongcha), 3, R.drawable.title_icon_insight));//市场洞察
        t.add(new TitleValueEntity(StringResources.get(R.string.huoyuedu), 3, R.drawable.title_icon_active));//活跃度
        t.add(new TitleValueEntity(StringResources.get(R.string.lingdaoli), 3, R.drawable.title_icon_lead));//领导力
        t.add(new TitleValueEntity(StringResources.get(R.string.qinfendu), 3, R.drawable.tltle_icon_hard));//勤奋度
        // setData takes a list of series; here one series of five axes is drawn.
        final List<List<TitleValueEntity>> chartData = new ArrayList<List<TitleValueEntity>>();
        chartData.add(t);
        spiderWebChart.setData(chartData);
        spiderWebChart.setLatitudeNum(5);
    }
    
    private void requestRank() {
    	LoadingDialog.getInstance(this).showLoading(getResources().getString(R.string.log_in_show_progress_tips), StringResources.get(R.string.zhengzaichuli___));
        // The dialog is cancelable, so the user can dismiss it; the request keeps running and is
        // cancelled only by the next call or by onDestroy.
        LoadingDialog.getInstance(MyRankActivity.this).setCancelable(true);

        // Cancelling the previous handle keeps two responses from racing to redraw the chart.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }

        RequestParams params = RequestParamsBuilder.create()
        		.put("uid", (Object) UserInfo.getUserInfo().getUid())
        		.put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
        		.build();
        
        requestHandle = SOSApplication.getInstance().getHttpClient().post(this, ApiUrls.getRankUrl(), params, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String rawJson) {
				// The parsed HttpResponse2 is only logged; handleRankResponse parses rawJson again
				// on its own.
				handleSuccess((HttpResponse2<JsonElement>) response, rawJson);
            }

            protected void handleSuccess(HttpResponse2<JsonElement> response, String rawJson) {
                Logger.info("MyRankActivity", StringResources.get(R.string.wangluoqingqiufanhuizhi_) + response.toString());
                Message msg = messageHandler.obtainMessage();
                msg.obj = rawJson;
                msg.what = 417793;
                messageHandler.sendMessage(msg);
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetError, String rawJson) {
                Logger.info("MyRankActivity", StringResources.get(R.string.wangluoqingqiufanhuizhi_) + statusCode);

                // Every failure, whatever statusCode or isNetError, is sent as 417795, so the user
                // sees the network-error toast.
                Message msg = messageHandler.obtainMessage();
                msg.obj = rawJson;
                msg.what = 417795;
                messageHandler.sendMessage(msg);
            }
        });
    }


    private void handleRankResponse(String response) {
    	// Each field is read with toString, so a numeric 0 and a string "0" both pass the result
    	// check. Any other result shows desc as a toast, and that toast is empty when desc is
    	// missing.
    	Logger.info("MyRankActivity", response);
    	String result = "";
        String desc = "";
        String data = "";
        
        try {
			JSONObject json = new JSONObject(response);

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
				 // A missing data key makes this parse throw JSONException, which the catch
				 // swallows, leaving the chart unchanged.
				 JSONObject j = new JSONObject(data);		//获取军衔排名数据
			        
			        // getInt throws if a key is absent; fields set before the throw keep their new
			        // values, but the chart is not redrawn.
			        executionScore = j.getInt("execPowerNum");
	                hardScore = j.getInt("hardPowerNum");
	                leaderScore = j.getInt("leaderPowerNum");
	                marketScore = j.getInt("marketPowerNum");
	                activeScore = j.getInt("activePowerNum");
	                
	                spiderWebChart = (SpiderWebChart) findViewById(R.id.spiderwebchart);
	                List<TitleValueEntity> t = new ArrayList<TitleValueEntity>();
	                // Each axis is score/29 + 3 in float math: a score of 0 gives 3, 29 gives 4,
	                // 58 gives 5.0, and 44 gives about 4.52.
	                t.add(new TitleValueEntity(StringResources.get(R.string.zhixingli), executionScore/29 + 3, R.drawable.title_icon_executive));
	                t.add(new TitleValueEntity(StringResources.get(R.string.shichangdongcha), marketScore/29 + 3, R.drawable.title_icon_insight));
	                t.add(new TitleValueEntity(StringResources.get(R.string.huoyuedu), activeScore/29 + 3, R.drawable.title_icon_active));
	                t.add(new TitleValueEntity(StringResources.get(R.string.lingdaoli), leaderScore/29 + 3, R.drawable.title_icon_lead));
	                t.add(new TitleValueEntity(StringResources.get(R.string.qinfendu), hardScore/29 + 3, R.drawable.tltle_icon_hard));
	                final List<List<TitleValueEntity>> chartData0 = new ArrayList<List<TitleValueEntity>>();
	                chartData0.add(t);
	                spiderWebChart.setData(chartData0);
	                // The centre shows the plain sum of the five raw scores cut to int, e.g.
	                // 10+20+30+40+50 shows "150".
	                spiderWebChart.setCenterTitle((int) (executionScore + hardScore + leaderScore + marketScore + activeScore) + "");
	                spiderWebChart.setLatitudeNum(5);
	                // Asks for a redraw with the new data and centre title.
	                spiderWebChart.postInvalidate();
				
			}else {
				showToast(desc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
       

       
    }

    private void showToast(String message) {
        // makeText returns a Toast, so the instanceof test is true and the toast is always shown
        // through VdsAgent.showToast.
        Toast toast = Toast.makeText(MyRankActivity.this, message, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }
}
