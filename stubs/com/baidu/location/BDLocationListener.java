// Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes of a client.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
