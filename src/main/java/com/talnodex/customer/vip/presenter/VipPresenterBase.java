package com.talnodex.customer.vip.presenter;

import com.talnodex.base.presenter.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Attaches the view at construction; refresh2() runs the parent refresh2 first and then clears the
 * disposables.
 */
public class VipPresenterBase<V> extends BasePresenter<V> {

    private CompositeDisposable disposables;

    public VipPresenterBase(V view) {
        attachView(view);

        disposables = new CompositeDisposable();
    }

    @Override
    public void refresh2() {
        super.refresh2();

        disposables.clear();
    }

}
