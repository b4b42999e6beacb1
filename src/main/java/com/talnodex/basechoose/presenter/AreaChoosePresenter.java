/*
 * Loads the area tree without blocking the caller: load submits a task to the shared cached pool
 * that asks the AreaDataSource for its items and hands them to the callback, which therefore runs
 * on that pool thread.
 */
package com.talnodex.basechoose.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.basechoose.datasource.AreaDataSource;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class AreaChoosePresenter {
    final private AreaCallback callback;
    final private AreaSource source;

    public AreaChoosePresenter(AreaCallback callback) {
        this.callback = callback;
        this.source = new AreaDataSource();
    }

    public void load() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(source.getItems());
            }
        });
    }

    public interface AreaSource {
        List<MenuItem> getItems();
    }

    public interface AreaCallback {
        void onLoaded(List<MenuItem> items);
    }
}
