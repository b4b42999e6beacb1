// Stand-in for ShareSDK's WeChat callback activity (share service, not rebuilt here): no WeChat
// client calls it on this machine.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
