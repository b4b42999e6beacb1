/*
 * Default LoadingPage with empty prepare and release hooks, no view and isReady false, so
 * LoadingPresenter does nothing until a subclass overrides these.
 */
package com.talnodex.plugin.loading;

import android.view.View;

public abstract class AbstractLoadingPage implements LoadingPage {

    @Override
    public void onPrepare() {
        // do nothing
    }

    @Override
    public void onRelease() {
        // do nothing
    }

    @Override
    public View getView2() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
