/*
 * Sends chat messages whose extension body refers to files by uploading the files first, then
 * sending the message with remote URLs in place of local paths; other messages go straight to the
 * HyphenateMessageSender delegate. send reads the MessageInfo from the message and collects the
 * local paths. It writes the body into the message and the MessageBuilder cache, marks the message
 * in progress, and hands the path list to the upload proxy. Upload callbacks come back through
 * notifySuccess, notifyProgress and notifyError, which share the CacheManager message cache. A
 * message counts as live only while it is in that cache, so callbacks that arrive after success or
 * error are dropped.
 */
package com.talnodex.im.send.dispatch;

import com.google.gson.Gson;
import com.talnodex.im.send.callback.FileTransfer;
import com.talnodex.im.send.callback.MessageListener;
import com.talnodex.im.send.manager.CacheManager;
import com.talnodex.im.send.manager.MessageBuilder;
import com.talnodex.im.send.info.MessageInfo;
import com.talnodex.log.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在HyphenateMessageSender的基础上，上传附件并且替换信息，支持多文件上传
 */
public class AttachmentMessageSender implements MessageListener {
    private static final String TAG = AttachmentMessageSender.class
            .getSimpleName();
    FileUploaderProxy uploader;
    MessageBuilder repository;
    /**
     * Final stage for every path: dispatchSend sends through the chat SDK, while dispatchSave and
     * dispatchUpdate only store the message locally.
     */
    MessageListener hyphenateSender;

    public AttachmentMessageSender() {
        uploader = new FileUploaderProxy();
        repository = MessageBuilder.getInstance();
        hyphenateSender = new HyphenateMessageSender();
    }

    @Override
    public void dispatchSend(Object o) {
        send((EMMessage) o);
    }

    @Override
    public void dispatchSave(Object o) {
        save((EMMessage) o);
    }

    @Override
    public void dispatchUpdate(Object o) {
        update((EMMessage) o);
    }

    public void send(EMMessage message) {
        MessageInfo msg = repository.getMessage(message);
        // Attachment messages are uploaded first; everything else is sent at once through the
        // delegate without touching the message cache.
        if (repository.isAttachmentType(msg)) {
            if (repository.isAttachmentType(msg)) {
                uploadAndSend(message, msg);
            } else {
                notifyError(message, -1, "数据格式异常");
            }
        } else {// 非文件类型，直接保存提交
            saveDirect(message);
        }
    }

    public void save(EMMessage message) {
        // Saving never uploads: the message is stored as it is, with whatever paths its body
        // holds.
        forwardUpdate(message);
    }

    private void uploadAndSend(final EMMessage message, final MessageInfo info) {
        // For types 1 to 3 the list has one path; for type 4 it holds the video path and then the
        // thumbnail path, and applyUploadedUrls reads the URLs back by that same position.
        List<String> uploadList = collectFilePaths(info);
        try {
            applyFileNames(message, info, uploadList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is cached and attached with local paths before the upload starts. notifyStart
        // puts the message into the message cache before the upload, which may report at once.
        notifyStart(message);
        FileTransfer.TransferTask task = uploader;
        task.uploadFiles(uploadList, new FileTransfer.TransferCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                try {
                    applyUploadedUrls(message, info, urls);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                notifySuccess(message);
            }

            @Override
            public void onErrorWithReason(int code, String descption) {
                notifyError(message, code, descption);
            }

            @Override
            public void onProgress(int progress) {
                notifyProgress(message, progress);
            }
        });
    }

    /**
     * 上传文件列表，视频包含缩略图
     */
    private List<String> collectFilePaths(MessageInfo info) {
        List<String> uploadList = new ArrayList<>();
        // Types outside 1 to 4 add nothing and return an empty list; type 4 also makes a thumbnail
        // file from the video through MessageBuilder.
        switch (info.getType()) {
            case "1":
            case "2":
            case "3":
                uploadList.add(info.getLocalPath());
                break;
            case "4":// 视频上传同时上传微缩图
                String videoPath = info.getLocalPath();
                String videoThumbPath = repository.createVideoThumbnail(videoPath);
                uploadList.add(videoPath);
                uploadList.add(videoThumbPath);
                break;
        }
        return uploadList;
    }

    /**
     * Prepares the body from the local paths before upload, caches it under the message id and
     * writes it as JSON to extend_message_body, so the locally stored message has its data while
     * the upload runs.
     */
    private void applyFileNames(EMMessage emMessage, final MessageInfo info, List<String> urls) throws JSONException {
        switch (info.getType()) {
            case "4":
                String videoThumbPath = urls.get(0);
                repository.prepareVideoThumbnail(info, videoThumbPath);
                break;
            case "2":
                String imagePath = urls.get(0);
                repository.prepareImage(info, imagePath);
                break;
        }
        saveBodyToStore(emMessage.getMsgId(), info);
        emMessage.setAttribute("extend_message_body", toJsonObject(info));
    }

    /**
     * Expects one URL per uploaded file in upload order: for type 4, index 0 is the video and
     * index 1 the thumbnail; the other types read index 0 only. The updated body replaces the
     * cached copy and the attribute, as in applyFileNames.
     */
    private void applyUploadedUrls(EMMessage emMessage, final MessageInfo info, List<String> urls) throws JSONException {
        switch (info.getType()) {
            case "4":
                String videoUrl = urls.get(0);
                String videoThumbUrl = urls.get(1);
                repository.setThumbnailUrl(info, videoUrl, videoThumbUrl);
                break;
            case "2":
                String imageUrl = urls.get(0);
                repository.prepareRemoteImage(info, imageUrl);
                break;
            case "1":
            case "3":
                String url = urls.get(0);
                repository.setUrl(info, url);
                break;

        }
        saveBodyToStore(emMessage.getMsgId(), info);
        emMessage.setAttribute("extend_message_body", toJsonObject(info));
    }

    private void saveBodyToStore(String msgId, MessageInfo info) {
        MessageBuilder.getInstance().cacheMessage(msgId, info);
    }

    /**
     * Goes through Gson and back into org.json so the attribute holds a JSON object rather than a
     * string; a new Gson is built on each call.
     */
    private JSONObject toJsonObject(MessageInfo info) throws JSONException {
        Gson gson = new Gson();
        String s = gson.toJson(info);
        return new JSONObject(s);
    }

    private void notifyStart(EMMessage message) {
        Logger.info(TAG, "notifyStart msgId:" + message.getMsgId());
        // INPROGRESS is set and the message cached before it is saved, so the stored copy shows
        // the sending state.
        message.setStatus(EMMessage.Status.INPROGRESS);
        CacheManager.getInstance().getMessageCache().add(message);
        forwardUpdate(message);
    }

    private void notifySuccess(EMMessage message) {
        // Skipped once the message has left the cache, for example after an earlier error.
        if (isAbandoned(message)) return;

        // Removing first turns any later progress or error callback for this message into a no-op.
        CacheManager.getInstance().getMessageCache().remove(message);

        message.setProgress(100);
        message.setStatus(EMMessage.Status.SUCCESS);

        EMCallBack callBack = CacheManager.getInstance().getCallbackCache().getCallback(message);
        if (null != callBack) {
            callBack.onSuccess();
        }
        // Only now is the message actually sent through the chat SDK, after the callback has been
        // told of success.
        saveDirect(message);
    }

    private void notifyProgress(EMMessage message, int progress) {
        if (isAbandoned(message)) return;

        // Progress is the uploader's percent, 0 to 100; the status is set to INPROGRESS each time
        // and the message saved, so the stored copy follows it.
        message.setStatus(EMMessage.Status.INPROGRESS);
        message.setProgress(progress);

        EMCallBack callBack = CacheManager.getInstance().getCallbackCache().getCallback(message);
        if (null != callBack) {
            callBack.onProgress(progress, "发送中");
        }
        forwardUpdate(message);
    }

    private void notifyError(EMMessage message, int code, String reason) {
        if (isAbandoned(message)) return;

        // Removing from the cache ends the upload's lifetime here too; the failed message is then
        // only saved, not sent.
        CacheManager.getInstance().getMessageCache().remove(message);

        message.setStatus(EMMessage.Status.FAIL);

        EMCallBack callBack = CacheManager.getInstance().getCallbackCache().getCallback(message);
        if (null != callBack) {
            callBack.onError(code, reason);
        }
        forwardUpdate(message);
    }

    private void saveDirect(EMMessage message) {
        hyphenateSender.dispatchSend(message);
    }

    /**
     * True when the message is not in the cache, that is after success or error, or when it was
     * never added.
     */
    private boolean isAbandoned(EMMessage message) {
        return !CacheManager.getInstance().getMessageCache().contains(message);
    }

    private void forwardUpdate(EMMessage message) {
        hyphenateSender.dispatchSave(message);
    }

    public void update(EMMessage message) {
        hyphenateSender.dispatchUpdate(message);
    }

}
