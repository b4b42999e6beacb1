/*
 * Loads the visit schedule for the Intent's "daystamp" extra and hands it to the screen used for
 * visits without an address. The constructor reads the extra, links presenter and view both ways
 * with setPresenter and attach, and builds a VisitDataRepository on the application context.
 * start() runs the load on the cached pool. The result goes to showNavResult and a failure to
 * showMessage, each posted to the main thread and reaching the view through ViewProxy's getView().
 */
package com.talnodex.visit.presenter;

import android.content.Intent;
import android.util.Log;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.base.ThreadPools;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.mgm.R;
import com.talnodex.visit.contract.VisitNavNoAddrContract;
import com.talnodex.visit.entity.VisitSchedule;
import com.talnodex.visit.remote.VisitDataRepository;

public class NoAddressVisitPresenter extends ViewProxy<VisitNavNoAddrContract.VisitNavNoAddrView> implements VisitNavNoAddrContract.VisitNavNoAddrPresenterContract {
    private VisitNavNoAddrContract.VisitNavNoAddrView view;
    /**
     * This is null when no Intent or extra is given, which makes loadVisit a no-op.
     */
    private String daystamp;

    private final VisitDataRepository dataService;

    public NoAddressVisitPresenter(VisitNavNoAddrContract.VisitNavNoAddrView view, Intent intent){
        if(null != intent){
            this.daystamp = intent.getStringExtra("daystamp");
        }

        if(null != view){
            this.view = view;
            this.view.setPresenter(this);
            attach(view);
        }

        dataService = new VisitDataRepository(SOSApplication.getAppContext());
    }

    @Override
    public void start() {
        loadVisit();
    }

    @Override
    public void back() {

    }

    /**
     * 加载拜访计划
     */
    private void loadVisit(){
        // A missing or empty day stamp means no request and no message to the view.
        if(null != daystamp && !daystamp.equals("")){
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    // The repository callbacks are not assumed to run on the main thread, so each
                    // view call is posted.
                    dataService.loadVisitData(daystamp, new SuccessCallback<VisitSchedule>() {
                        @Override
                        public void onSuccess(final VisitSchedule visitSchedule) {
                            Log.i("VisitNacNoAddrP", "onSuccess");
                            postOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showNavResult(visitSchedule);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            // The failure code and text are only logged; the view shows the fixed
                            // load-failed string.
                            Log.i("VisitNacNoAddrP", "onFailure");
                            postOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showMessage(R.string.jiazaishibai);
                                }
                            });
                        }
                    });

                }
            });


        }
    }
}
