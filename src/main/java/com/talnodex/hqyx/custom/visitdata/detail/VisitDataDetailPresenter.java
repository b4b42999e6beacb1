/*
 * Loads one visit-data record for a template id and detail id, and pushes the outcome to a
 * DetailView. The repository query runs on the io scheduler and its result is observed on the
 * Android main thread. The loading indicator is switched on when the subscription starts and
 * switched off on either success or error. A successful load hands the record to showVisitData. A
 * failed load shows a fixed tip and a toast with the exception's message.
 */
package com.talnodex.hqyx.custom.visitdata.detail;

import android.support.annotation.Nullable;

import com.talnodex.StringResources;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.custom.visitdata.entity.VisitData;
import com.talnodex.hqyx.custom.visitdata.repository.RemoteVisitDataRepository;
import com.talnodex.hqyx.custom.visitdata.repository.VisitDataRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VisitDataDetailPresenter extends BasePresenter<VisitDataDetailPresenter.DetailView> {
    /**
     * Callbacks the presenter needs from its screen; VisitDataDetailActivity implements them, and
     * showTip and showToast are expected to come from its base class.
     */
    interface DetailView {
        void showLoading(boolean b);

        void showTip(@Nullable String tip);

        void showToast(String message);

        void showVisitData(VisitData scheduleSignRecord);
    }

    /**
     * Always the remote repository, created per presenter; there is no constructor to pass another
     * one.
     */
    private VisitDataRepository dataSource = new RemoteVisitDataRepository();

    private final String detailId;
    private final String templateId;

    public VisitDataDetailPresenter(String detailId,String templateId) {
        this.detailId = detailId;
        this.templateId = templateId;
    }

    public void start() {
        loadDetail();
    }


    private void loadDetail() {
        // Note the argument order: templateId first, then detailId, which is the reverse of the
        // constructor.
        dataSource.queryVisitDataDetail(templateId,detailId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Fires when the subscription is made, before any result arrives, so the
                    // loading dialog covers the whole request.
                    @Override
                    public void accept(Disposable disposable) {
                        getView().showLoading(true);
                    }

                })
                .subscribe(new Consumer<VisitData>() {
                    @Override
                    public void accept(VisitData visitData) {
                        getView().showLoading(false);
                        getView().showVisitData(visitData);
                    }
                }, createErrorHandler());
    }

    /**
     * On failure the loading state is cleared first, then a generic tip from string resources is
     * shown, then a toast with the throwable's message, which can be null.
     */
    private Consumer<? super Throwable> createErrorHandler() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                getView().showLoading(false);
                getView().showTip(StringResources.getString(R.string.fuwuqilianjieshibai));
                getView().showToast(throwable.getMessage());
            }
        };
    }

}
