// Stand-in for ShareSDK's entry point (share and sign-in service, not rebuilt here).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    /**
     * The context is ignored in this stub; ShareSDK uses it to set the SDK up.
     */
    public static synchronized void initSDK(Context context) {
        if (PLATFORMS.isEmpty()) {
            for (Platform platform : new Platform[]{new Wechat(), new QQ(), new QZone(), new SinaWeibo()}) {
                PLATFORMS.put(platform.getName(), platform);
            }
        }
    }

    public static synchronized void stopSDK() {
        PLATFORMS.clear();
    }

    public static synchronized Platform getPlatform(String name) {
        initSDK(null);
        return PLATFORMS.get(name);
    }
}
