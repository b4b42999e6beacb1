/*
 * Turns SDK EMMessage objects into ChatFile records for a chat file list, and maps file names to
 * color and icon resources. convertMessages walks the list and hands each message to
 * convertMessage. convertMessage sets a numeric type, the fields for that type, the timestamp and
 * section, and keeps the original message on the record. getFileColor and getFileIcon share one
 * extension switch and differ only in the resource they return. Every method is static and none
 * keeps state.
 */
package com.talnodex.im.chatfile.converter;

import android.text.TextUtils;

import com.talnodex.im.chatfile.entity.ChatFile;
import com.talnodex.im.message.model.FileMessageModel;
import com.talnodex.im.message.model.ImageMessageModel;
import com.talnodex.im.message.model.VideoMessageHelper;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.im.utils.MessageSummaryBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.FileCopier;
import com.talnodex.util.TimeUtils;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 转换SDK的消息成客户端的消息
 */

public class ChatFileConverter {

    /**
     * Returns a new list, which is empty rather than null when messages is null or empty. Null
     * entries are dropped because convertMessage returns null for them, so the result can be
     * shorter than the input.
     */
    public static List<ChatFile> convertMessages(List<EMMessage> messages) {
        List<ChatFile> chatFiles = new ArrayList<>();
        if (!CollectionUtils.isEmpty(messages)) {
            for (EMMessage message : messages) {
                ChatFile chatFile = convertMessage(message);
                if (chatFile != null) {
                    chatFiles.add(chatFile);
                }
            }
        }
        return chatFiles;
    }

    /**
     * The checks run in order and the first match wins, so a message that matches more than one
     * check takes the earlier type: file 2, image 1, video 4, text 3, anything else 0. Only id,
     * timestamp, section, message and the fields of the matched branch are set; the rest stay
     * null.
     */
    private static ChatFile convertMessage(EMMessage message) {
        ChatFile chatFile = null;
        if (message == null) {
            /**如果消息为空，则不处理**/
            return null;
        } else {
            chatFile = new ChatFile();
            chatFile.setId(message.getMsgId());

            if (MessageTypeChecker.getInstance().matchesType(message, "1")) {
                /**文件**/
                chatFile.setType(2);
                chatFile.setName(FileMessageModel.getInstance().getFileName(message));
            } else if (MessageTypeChecker.getInstance().matchesType(message, "2")) {
                /**图片**/
                chatFile.setType(1);
                // Image records carry both remote URLs and a local display path. Video records get
                // only a thumbnail URL, with their local thumbnail path in imgPath, so imgPath
                // means different things for the two types.
                chatFile.setImgUrl(ImageMessageModel.getInstance().getOriginalRemoteUrl(message));
                chatFile.setThumbnailUrl(ImageMessageModel.getInstance().getThumbnailRemoteUrl(message));
                chatFile.setImgPath(ImageMessageModel.getInstance().getDisplayPath(message));
            } else if (MessageTypeChecker.getInstance().matchesType(message, "4")) {
                /**视频**/
                chatFile.setType(4);
                chatFile.setThumbnailUrl(VideoMessageHelper.getInstance().getThumbnailRemoteUrl(message));
                chatFile.setImgPath(VideoMessageHelper.getInstance().getThumbnailLocalPath(message));
            }else if(MessageSummaryBuilder.isTextMessage(message)) {
                /**文本列表**/
                chatFile.setType(3);
            } else {
                /**其他的聊天信息**/
                chatFile.setType(0);
            }

            // Section is computed from the same message time, so records with equal timestamps
            // always share a section.
            long timeStamp = message.getMsgTime();
            chatFile.setTimeStamp(timeStamp);
            chatFile.setSection(TimeUtils.getSection(timeStamp));
            // The SDK message is kept so callers can reach data that is not copied into the
            // record. ChatFile stores it as Object, so readers must cast it back.
            chatFile.setMessage(message);
        }

        return chatFile;
    }

    /**
     * Returns a color resource id. Every path assigns one, so the initial 0 is never returned. The
     * switch compares exact strings, so an extension with different case, such as "PDF", reaches
     * the default unless getExtension changes its case. Example: if getExtension returns "xlsx"
     * for "report.xlsx", the result is file_color_xls.
     */
    public static int getFileColor(String fileName){
        int color = 0;
        String extention = FileCopier.getExtension(fileName);
        // TextUtils.isEmpty covers both null and "", so a file with no extension gets the same
        // unknown color as an unlisted extension.
        if(TextUtils.isEmpty(extention)){
            color = R.color.file_color_unknow;
        } else {
            switch (extention){
                case "doc":
                case "word":
                case "docx":{
                    color = R.color.file_color_word;
                    break;
                }
                case "xls":
                case "xlsx":{
                    color = R.color.file_color_xls;
                    break;
                }
                case "ppt":
                case "pptx":{
                    color = R.color.file_color_ppt;
                    break;
                }
                case "txt":{
                    color = R.color.file_color_txt;
                    break;
                }
                case "pdf":{
                    color = R.color.file_color_pdf;
                    break;
                }
                case "numbers":{
                    color = R.color.file_color_numbers;
                    break;
                }
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                case "bmp":{
                    color = R.color.file_color_img;
                    break;
                }
                default: {
                    color = R.color.file_color_unknow;
                    break;
                }
            }
        }
        return color;
    }

    /**
     * Mirrors getFileColor case for case. If an extension is added to one switch but not the
     * other, its icon and color will disagree.
     */
    public static int getFileIcon(String fileName){
        int icon = 0;
        String extension = FileCopier.getExtension(fileName);
        if(TextUtils.isEmpty(extension)){
            icon = R.drawable.file_icon_unknow;
        } else {
            switch (extension){
                case "doc":
                case "word":
                case "docx":{
                    icon = R.drawable.file_icon_word;
                    break;
                }
                case "xls":
                case "xlsx":{
                    icon = R.drawable.file_icon_xls;
                    break;
                }
                case "ppt":
                case "pptx":{
                    icon = R.drawable.file_icon_ppt;
                    break;
                }
                case "txt":{
                    icon = R.drawable.file_icon_txt;
                    break;
                }
                case "pdf":{
                    icon = R.drawable.file_icon_pdf;
                    break;
                }
                case "numbers":{
                    icon = R.drawable.file_icon_numbers;
                    break;
                }
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                case "bmp":{
                    icon = R.drawable.file_icon_img;
                    break;
                }
                default: {
                    icon = R.drawable.file_icon_unknow;
                    break;
                }
            }
        }
        return icon;
    }

}
