/*
 * Test Provider whose get blocks the calling thread for about one second, then returns a new
 * NamedEntry named "name-" plus the current milliseconds.
 */
package com.talnodex.im.model.mock;

import com.talnodex.im.model.Provider;
import com.talnodex.im.model.entity.NamedEntry;

public class MockGroupSource implements Provider {
    @Override
    public Object get() {
        return createGroup();
    }

    public  NamedEntry  createGroup() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NamedEntry target = new NamedEntry ();
        target.name = "name-" + System.currentTimeMillis();
        return target;
    }
}
