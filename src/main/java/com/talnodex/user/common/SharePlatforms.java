/*
 * Wraps ShareSDK for third-party sign-in and link sharing. init and release start and stop the SDK
 * around use, the getters fetch the WeChat, QQ and Weibo platforms by name, and two mappers turn a
 * platform into the code and account type sent at login. authorize runs a platform's authorization
 * and fans each outcome out to several hooks of AuthCallback, ending with onFinish.
 */
package com.talnodex.user.common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.talnodex.application.SOSApplication;

import java.util.HashMap;

/**
 * 第三方平台（微信、QQ、微博）的授权与分享。init 与 release 成对调用。
 */
public class SharePlatforms {

    /**
     * Returned by getPlatformCode for any platform it does not match, including null, since
     * instanceof is false for null.
     */
    public static final String PLATFORM_UNKNOWN = "platform_unknow";

    public static void init() {
        ShareSDK.initSDK(SOSApplication.getAppContext());
    }

    public static void release() {
        ShareSDK.stopSDK();
    }

    /**
     * Each getter pair or trio returns the same ShareSDK.getPlatform lookup under another
     * spelling; the lookups expect init to have run.
     */
    public static Platform getWechat() {
        return ShareSDK.getPlatform(Wechat.NAME);
    }

    public static Platform getWechatPlatform() {
        return getWechat();
    }

    public static Platform getWeChatPlatform() {
        return getWechat();
    }

    public static Platform getQQ() {
        return ShareSDK.getPlatform(QQ.NAME);
    }

    public static Platform getQQPlatform() {
        return getQQ();
    }

    public static Platform getQqPlatform() {
        return getQQ();
    }

    public static Platform getWeibo() {
        return ShareSDK.getPlatform(SinaWeibo.NAME);
    }

    public static Platform getWeiboPlatform() {
        return getWeibo();
    }

    /**
     * 登录时上传的平台代码；不认识的平台为 "platform_unknow"
     */
    public static String getPlatformCode(Platform platform) {
        // QZone counts as QQ in both mappers, and the branches run in the same order in each, so
        // code and type stay aligned: a SinaWeibo instance gives "weibo" here and "3" below.
        if (platform instanceof Wechat) {
            return "wechat";
        } else if (platform instanceof QQ || platform instanceof QZone) {
            return "qq";
        } else if (platform instanceof SinaWeibo) {
            return "weibo";
        }
        return PLATFORM_UNKNOWN;
    }

    /**
     * 账号类型：1 微信，2 QQ，3 微博，其他为 0
     */
    public static String getPlatformType(Platform platform) {
        if (platform instanceof Wechat) {
            return "1";
        } else if (platform instanceof QQ || platform instanceof QZone) {
            return "2";
        } else if (platform instanceof SinaWeibo) {
            return "3";
        }
        return "0";
    }

    public static void share(String platformName, String url, PlatformActionListener listener) {
        // The URL goes in both as text and as link, so a platform that shows only text still shows
        // it. Setting the listener replaces any listener set earlier on that platform object, such
        // as one from authorize.
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(url);
        params.setUrl(url);
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    /**
     * An account already authorized is reported at once through onAuthorizedAgain; otherwise the
     * platform's authorization runs and its outcome is reported.
     */
    public static void authorize(Platform platform, final AuthCallback callback) {
        // onStart fires before the validity check, so callers see it on both paths.
        callback.onStart(platform);
        // A valid token skips the SDK: onAuthorizedAgain, onComplete and onFinish run at once on
        // the caller's thread, and onAuthorized is not called.
        if (platform.isAuthValid()) {
            callback.onAuthorizedAgain(platform);
            callback.onComplete(platform);
            callback.onFinish(platform);
            return;
        }
        // The listener must be set before authorize() so that no outcome is missed.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                callback.onAuthorized(p);
                callback.onComplete(p);
                callback.onFinish(p);
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                // Order on error: onAccountRemoved, the general onAuthError, one platform hook
                // chosen by type (QZone goes to the QQ hook), then onError and onFinish. All of
                // these fire for the same error, so a subclass overriding several of them handles
                // it more than once.
                callback.onAccountRemoved(p);
                callback.onAuthError(p, throwable);
                if (p instanceof Wechat) {
                    callback.onWeChatAuthError(p, throwable);
                } else if (p instanceof QQ || p instanceof QZone) {
                    callback.onQqAuthError(p, throwable);
                } else if (p instanceof SinaWeibo) {
                    callback.onWeiboAuthError(p, throwable);
                }
                callback.onError(p, throwable);
                callback.onFinish(p);
            }

            @Override
            public void onCancel(Platform p, int action) {
                // Cancel fires onAuthCancelled, then onCancel, then onFinish.
                callback.onAuthCancelled(p);
                callback.onCancel(p);
                callback.onFinish(p);
            }
        });
        platform.authorize();
    }

    /**
     * Every hook is a no-op by default, so a subclass overrides only the ones it needs.
     */
    public static abstract class AuthCallback {

        public void onStart(Platform platform) {
        }

        public void onAuthorized(Platform platform) {
        }

        public void onAuthorizedAgain(Platform platform) {
        }

        public void onComplete(Platform platform) {
        }

        public void onAccountRemoved(Platform platform) {
        }

        public void onAuthError(Platform platform, Throwable throwable) {
        }

        public void onWeChatAuthError(Platform platform, Throwable throwable) {
        }

        public void onQqAuthError(Platform platform, Throwable throwable) {
        }

        public void onWeiboAuthError(Platform platform, Throwable throwable) {
        }

        public void onError(Platform platform, Throwable throwable) {
        }

        public void onUserInfoError(Platform platform, Throwable throwable) {
        }

        public void onBindError(Platform platform, Throwable throwable) {
        }

        public void onUnbindError(Platform platform, Throwable throwable) {
        }

        public void onAuthCancelled(Platform platform) {
        }

        public void onCancel(Platform platform) {
        }

        public void onFinish(Platform platform) {
        }
    }
}
