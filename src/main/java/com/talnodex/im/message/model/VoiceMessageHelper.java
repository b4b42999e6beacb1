/*
 * Resolves file name, local path, remote URL and duration for messages matching type "3", caching
 * each per message in the shared cache. Values come from the SDK voice body or from
 * MessageBuilder's MessageInfo. A local path missing on disk is replaced by one under the SDK
 * voice directory, named after the last segment of the remote URL. VoiceMessageModel uses the same
 * naming when it downloads, so both agree on the file's location.
 */
package com.talnodex.im.message.model;

import android.text.TextUtils;

import com.talnodex.im.send.info.MessageInfo;
import com.talnodex.im.send.manager.MessageBuilder;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.PathUtil;

public class VoiceMessageHelper extends BaseMessageModel {

    private VoiceMessageHelper() {
    }

    public static VoiceMessageHelper getInstance() {
        return VoiceMessageHolder.INSTANCE;
    }

    public String generateVoicePath(String remoteUrl) {
        int index = remoteUrl.lastIndexOf("/");
        String fileName = remoteUrl.substring(index + 1, remoteUrl.length());
        return PathUtil.getInstance().getVoicePath() + "/" + fileName;
    }

    public boolean isLocalReady(EMMessage msg) {
        return fileExists(getLocalPath(msg)) && isResourceReady(msg);
    }

    public int getDuration(EMMessage msg) {
        return getValue(msg, "duration", Integer.class);
    }

    public String getLocalPath(EMMessage msg) {
        return getValue(msg, "localPath", String.class);
    }

    public String getRemoteUrl(EMMessage msg) {
        return getValue(msg, "remoteUrl", String.class);
    }

    // 先查缓存，未命中时从消息体或发送信息中读取并缓存
    private <T> T getValue(EMMessage msg, String field, Class<T> cls) {
        Object obj = MessageCache.getCache(buildCacheKey(msg, field));
        if (obj != null) {
            return castOrDefault(obj, cls);
        }

        if (MessageTypeChecker.getInstance().matchesType(msg, "3")) {
            if (MessageBuilder.getInstance().isMediaMessage(msg)) {
                EMVoiceMessageBody bd = (EMVoiceMessageBody) msg.getBody();
                if (TextUtils.equals(field, "fileName")) {
                    obj = bd.getFileName();
                } else if (TextUtils.equals(field, "localPath")) {
                    String localPath = bd.getLocalUrl();
                    // The fallback is built from getRemoteUrl, which resolves and caches the
                    // remote field first.
                    obj = fileExists(localPath) ? localPath : generateVoicePath(getRemoteUrl(msg));
                } else if (TextUtils.equals(field, "remoteUrl")) {
                    obj = bd.getRemoteUrl();
                } else if (TextUtils.equals(field, "duration")) {
                    obj = bd.getLength();
                }
            } else {
                MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
                if (TextUtils.equals(field, "fileName")) {
                    obj = messageInfo.getFileName();
                } else if (TextUtils.equals(field, "localPath")) {
                    String localPath = messageInfo.getLocalPath();
                    obj = fileExists(localPath) ? localPath : generateVoicePath(getRemoteUrl(msg));
                } else if (TextUtils.equals(field, "remoteUrl")) {
                    obj = messageInfo.getRemoteUrl();
                } else if (TextUtils.equals(field, "duration")) {
                    // MessageInfo keeps duration as a long; narrowing it to int keeps the cached
                    // value an Integer.
                    obj = ((Long) messageInfo.getDuration()).intValue();
                }
            }
        }
        MessageCache.putCache(buildCacheKey(msg, field), obj);
        // Non-matching messages give null paths and a duration of 0.
        return castOrDefault(obj, cls);
    }

    private static class VoiceMessageHolder {
        private static VoiceMessageHelper INSTANCE = new VoiceMessageHelper();
    }

}
