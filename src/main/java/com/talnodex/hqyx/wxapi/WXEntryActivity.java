/*
 * Receives WeChat requests routed through ShareSDK's handler activity. A get-message request with
 * a non-null message relaunches the app's own launcher activity, and a show-message request toasts
 * the extension info carried by an app-extend media object.
 */
package com.talnodex.hqyx.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 处理微信回调Activity
 */
public class WXEntryActivity extends WechatHandlerActivity
{

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg)
    {
        if (msg != null)
        {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg)
    {
        if (msg != null)
        {
            if(msg.mediaObject != null){
                if(msg.mediaObject instanceof WXAppExtendObject){
                    // Only WXAppExtendObject payloads produce a toast; other media types and a
                    // null media object are ignored.
                    VdsAgent.showToast(Toast.makeText(this, ((WXAppExtendObject)msg.mediaObject).extInfo, Toast.LENGTH_SHORT));
                }
            }
        }
    }
}
