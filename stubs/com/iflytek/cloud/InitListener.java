// Stand-in for the iFlytek speech SDK's init callback (speech service: no engine here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
