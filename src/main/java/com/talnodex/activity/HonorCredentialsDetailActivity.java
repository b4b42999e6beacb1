/*
 * Shows a monthly sales ranking certificate from a HonorItem passed as the "integralCarrier"
 * extra. initViews fills in the rank text, the month and a medal icon chosen by rank, and sets
 * whether the apply button is visible. Tapping apply re-checks the rank and opens
 * HonorCredentialsApplyActivity with the month. The top-right button builds a share link and title
 * from the user's name, the month and the rank.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.mime.HonorItem;
import com.talnodex.util.DensityUtil;

/**
 * 证书详情
 */
public class HonorCredentialsDetailActivity extends UserTrackActivity implements View.OnClickListener{
    private TextView backButton;
    private ImageView headerImage;
    private TextView rankText;//排名
    private TextView timeText;//时间
    private TextView applyButton;//申请
    /**
     * Must be present in the intent, because initViews, onClick and the share text all read the
     * rank and month from it.
     */
    HonorItem carrier;
    /**奖牌*/
    int[] certificateIcons = {
            R.drawable.certificate_first,//1
            R.drawable.certificate_second,//2
            R.drawable.certificate_third,//3
            R.drawable.certificate_fourth,//4
    };
    /**
     * Sets the highest rank that may apply, and is used by both the visibility check and onClick.
     * The icon check below writes its range of 1 to 3 separately.
     */
    int maxRank = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_credentials_detail);
        carrier = (HonorItem) getIntent().getSerializableExtra("integralCarrier");
        initViews();
        initData();
    }
    private void initViews(){
        backButton = (TextView) findViewById(R.id.go_back);
        backButton.setOnClickListener(this);
        
        applyButton = (TextView) findViewById(R.id.applyPaper);//申请证书
        applyButton.setOnClickListener(this);
        
        rankText = (TextView) findViewById(R.id.top_no);
        
        findViewById(R.id.top_right_btn).setOnClickListener(this);
        
        // Html.fromHtml lets the rank number, wrapped in its own font tag, show in a separate
        // colour between the two string resources.
        rankText.setText(Html.fromHtml(StringResources.getString(R.string.xiaoshoudi__font_) +
                "<font color='#faff15' size='25'> " + carrier.getRankNum() +" </font>"+
                StringResources.getString(R.string.xiaoshoudi__font_ming)));

        timeText = (TextView) findViewById(R.id.top_time);
        timeText.setText(carrier.getIntegralMm());
        
        //logo赋值
        int resId = -1;
        int rank = carrier.getRankNum();
        headerImage = (ImageView) findViewById(R.id.topimageView);
        // For example, rank 2 gives certificateIcons[1], the second-place icon. Rank 0, a negative
        // rank or rank 5 all fall back to the fourth icon.
        if(rank > 0 && rank < 4){//排名1~3
            resId = certificateIcons[rank-1];
        }else{//默认第4
            resId = R.drawable.certificate_fourth;
        }
        headerImage.setImageResource(resId);
        // For ranks 1 to maxRank the button shows only while getIsReceive() is not 1. The
        // unconditional line after this block then sets it to GONE in every case.
        if(carrier.getRankNum() > 0 && carrier.getRankNum()<=maxRank){//处于排名1~3
            if(1 != carrier.getIsReceive()){
                applyButton.setVisibility(View.VISIBLE);
            }else{//已申请
                applyButton.setVisibility(View.GONE);
            }
        }else{//其余排名，隐藏申请入口
            applyButton.setVisibility(View.GONE);
        }
        applyButton.setVisibility(View.GONE);//不显示申请入口
    }
    private void initData(){
    }
    private void showToast(String content){
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }
    /**  
     * 点击控件
     * @see android.view.View.OnClickListener#onClick(android.view.View)  
     */  
    @Override
    @Instrumented
    public void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        if(view.getId() == R.id.go_back){
            this.finish();
        }else if(view.getId() == R.id.applyPaper){
            // The rank is checked again on tap, so a rank outside 1 to maxRank gets a toast
            // instead of the apply screen. The month travels as the "month" extra, which the apply
            // screen submits.
            if(carrier.getRankNum() > 0 && carrier.getRankNum()<=maxRank){//处于排名1~3
                Intent jump = new Intent(this,HonorCredentialsApplyActivity.class);
                jump.putExtra("month", carrier.getIntegralMm());
                startActivity(jump);
            }else{
                showToast(StringResources.getString(R.string.zhiyouqian3mingcaikeyishenqing));
            }
            
        }else if(view.getId() == R.id.top_right_btn){
            //友情Share
            String name = UserInfo.getUserInfo().getName();
            String time = carrier.getIntegralMm();
            String[] dates = {"",""};
            // An empty month keeps dates as two empty strings. Otherwise a year-month value splits
            // into the year at dates[0] and the month at dates[1].
            if(!"".equals(time)){//日期以“-”分隔年和月
                dates = time.split("-");
            }
            String shareUrl = ApiUrls.shareHonorUrl(dates[0],dates[1],name,carrier.getRankNum()+"");

            String titleS = StringResources.getString(R.string.woshi) + name + "，我在公司销售中排名No." + carrier.getRankNum()+ StringResources.getString(R.string._kuailaiweiwodianzan_);
            String textS = StringResources.getString(R.string.tupoziwo_shixianziwo_);
            String musicUrlS = "";
            String videoUrlS = "";
            String siteS = "";
            String siteUrlS = shareUrl;

            // shareUrl is passed both as the second argument and in the fourth position, and again
            // as siteUrlS. The music, video and site arguments are empty.
            DensityUtil.share(this, titleS, shareUrl, textS, shareUrl, musicUrlS,
                    videoUrlS, siteS, siteUrlS);
        }
    }

}
