/*
 * setInfo serializes the list with Gson at the moment it is called. Changes made to the list
 * afterwards never reach info.
 */
package com.talnodex.im.net.entity;

import com.google.gson.Gson;
import com.talnodex.im.model.entity.TopConversationInfo;

import java.util.List;

/**
 * 上传时info为置顶排序JSON数组的字符串，与拉取时的格式一致
 */
public class TopSortUploadRequest {

    private String info;

    public void setInfo(List<TopConversationInfo> list) {
        this.info = new Gson().toJson(list);
    }
}
