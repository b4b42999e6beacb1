/*
 * Dagger module for CustomerDetailActivity that binds the customer detail presenter to
 * CustomerDetailPresenterImpl and the bottom action to CustomerBottomView; the adapter class
 * beside it wires these methods into the graph.
 */
package com.talnodex.hqyx.custom.detail;

import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.detail.di.ICustomerBottom;
import com.talnodex.deprecated._customernew.presenter.CustomerDetailPresenterImpl;
import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * @Module 标识模块，dagger将从这里查找生成实例的方法
 * @Provides 生成实例的方法  方法执行一次则生成一次实例
 */
@Module(injects = {CustomerDetailActivity.class})
public class YXCustomerDetailModule {

    @Provides
    ICustomerDetailPresenter provideCustomerDetailPresenter() {
        return new CustomerDetailPresenterImpl();
    }

    @Provides
    ICustomerBottom provideCustomerBottom() {
        return new CustomerBottomView();
    }

}
