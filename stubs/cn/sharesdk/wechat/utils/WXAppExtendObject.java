// Stand-in for ShareSDK's WeChat app-extend content (share service, not rebuilt here).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
