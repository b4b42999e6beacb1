package com.talnodex.customer.vip.presenter;

import com.talnodex.base.presenter.BasePresenter;

import io.reactivex.b.a_2;

/**
 * Attaches the view at construction; release() runs the parent release first and then clears the
 * disposables.
 */
public class VipPresenterBase<V> extends BasePresenter<V> {

    private a_2 disposables;

    public VipPresenterBase(V view) {
        attachView(view);

        disposables = new a_2();
    }

    @Override
    public void release() {
        super.release();

        disposables.c();
    }

}
