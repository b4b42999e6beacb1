/*
 * Supplies the three endpoint addresses that RemoteHomePageDataSource posts settings and
 * suggestion requests to.
 */
package com.talnodex.homepage.data.source;

/**
 * Class <code>HomePageUrls</code> 首页模块相关的接口
 */
public interface HomePageUrls {

    String getReportsUrl();

    String getModulesUrl();

    String getCardsUrl();

}
