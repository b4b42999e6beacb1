package com.talnodex.homepage.data.source;

import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.homepage.data.entity.HomeCardGroup;
import com.talnodex.homepage.data.entity.QueryParams;
import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionSetting;

import java.util.List;

/**
 * Class <code>HomePageDataSource</code> 首页数据源接口
 */

public interface HomePageDataSource {

    /**
     * 拉取首页订阅设置列表
     */
    void loadSettings(SuccessCallback<SubscriptionSetting> callback);

    /**
     * 获取各个数据模块内容
     */
    void fetchPage(QueryParams params, ResultCallback<HomeCardGroup> callback);

    /**
     * 保存订阅设置
     */
    void saveSettings(SubscriptionSetting setting, CompletionCallback callback);

    /**
     * 拉取常用选项
     */
    void loadPresets(SuccessCallback<List<SubscribeSelection>> callback);

    /**
     * 获取更多待选的项目
     */
    void loadSuggestions(SuccessCallback<List<SubscribeSelection>> callback);

    /**
     * 查看最近使用的功能列表
     */
    void loadRecentItems(SuccessCallback<List<SubscribeSelection>> callback);
}
