/*
 * Resolves the name, size, remote URL and local path of messages matching type "1", caching each
 * field per message in the shared cache. Each field is read either from the SDK file body or from
 * the MessageInfo returned by MessageBuilder. A local path that is missing on disk is replaced by
 * a path in the SDK file directory built from the file name. isLocalReady combines the type check,
 * the file's presence on disk and the download flag.
 */
package com.talnodex.im.message.model;

import android.text.TextUtils;

import com.talnodex.im.send.info.MessageInfo;
import com.talnodex.im.send.manager.MessageBuilder;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.util.FileIconResolver;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.PathUtil;

import java.io.File;

/**
 * 普通文件消息模型
 * <p>
 * 1.获取文件名
 * 2.获取文件大小
 * 3.获取远程地址
 * 4.获取本地地址
 * 5.根据文件名判断文件类型
 */
public class FileMessageModel extends BaseMessageModel {

    private FileMessageModel() {
    }

    public static FileMessageModel getInstance() {
        return FileMessageHolder.INSTANCE;
    }

    public String getRemoteUrl(EMMessage msg) {
        return getValue(msg, "remoteUrl", String.class);
    }

    public String getLocalPath(EMMessage msg) {
        return getValue(msg, "localPath", String.class);
    }

    public long getFileSize(EMMessage msg) {
        return getValue(msg, "fileSize", Long.class);
    }

    public String getFileName(EMMessage msg) {
        return getValue(msg, "fileName", String.class);
    }


    // 先查缓存，未命中时从消息体或发送信息中读取并缓存
    private <T> T getValue(EMMessage msg, String field, Class<T> cls) {
        // A cached value is returned as-is, even if the file it names has since appeared or been
        // removed; only a missing entry leads to recomputation.
        Object obj = MessageCache.getCache(buildCacheKey(msg, field));
        if (obj != null) {
            return castOrDefault(obj, cls);
        }

        // A message of another type leaves obj null, so nothing is cached and the caller gets
        // null, or 0 for fileSize.
        if (MessageTypeChecker.getInstance().matchesType(msg, "1")) {
            if (MessageBuilder.getInstance().isMediaMessage(msg)) {
                EMNormalFileMessageBody bd = (EMNormalFileMessageBody) msg.getBody();
                if (TextUtils.equals(field, "fileName")) {
                    obj = bd.getFileName();
                } else if (TextUtils.equals(field, "fileSize")) {
                    obj = bd.getFileSize();
                } else if (TextUtils.equals(field, "localPath")) {
                    String localPath = bd.getLocalUrl();
                    // The fallback is built from getFileName, which resolves and caches the name
                    // first, so a missing local file still yields a path under the SDK file
                    // directory.
                    obj = fileExists(localPath) ? localPath : resolvePath(getFileName(msg));
                } else if (TextUtils.equals(field, "remoteUrl")) {
                    obj = bd.getRemoteUrl();
                }
            } else {
                MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
                if (TextUtils.equals(field, "fileName")) {
                    obj = messageInfo.getFileName();
                } else if (TextUtils.equals(field, "fileSize")) {
                    obj = messageInfo.getFileSize();
                } else if (TextUtils.equals(field, "localPath")) {
                    String localPath = messageInfo.getLocalPath();
                    obj = fileExists(localPath) ? localPath : resolvePath(getFileName(msg));
                } else if (TextUtils.equals(field, "remoteUrl")) {
                    obj = messageInfo.getRemoteUrl();
                }
            }
        }
        MessageCache.putCache(buildCacheKey(msg, field), obj);
        return castOrDefault(obj, cls);
    }

    public int toFileType(String fileName) {
        return FileIconResolver.resolve(fileName);
    }

    public String resolvePath(String fileName) {
        // getName strips any directories, so "docs/report.pdf" becomes "report.pdf" before it is
        // joined to the SDK file directory.
        String name = fileName == null ? null : new File(fileName).getName();
        return PathUtil.getInstance().getFilePath() + File.separator + name;
    }

    /**
     * 是否可以从本地加载
     */
    public boolean isLocalReady(EMMessage msg) {
        // The checks short-circuit in order, so disk and message attributes are only read for
        // matching messages.
        return MessageTypeChecker.getInstance().matchesType(msg, "1")
                && fileExists(getLocalPath(msg))
                && isResourceReady(msg);
    }


    private static class FileMessageHolder {
        private static FileMessageModel INSTANCE = new FileMessageModel();
    }

}
