/*
 * Receives table data through dataHandler. A message with what 1 carries a Bundle whose serialized
 * "top" and "content" lists become topRowData and contentRows, after which refreshView redraws the
 * table. The Handler uses the looper of the thread that constructs the fragment, and other message
 * codes are ignored.
 */
package com.talnodex.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public abstract class CommonFormNormalFragment extends CommonFormBaseFragment {

    protected  Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Bundle bundle = msg.getData();
                    topRowData = (ArrayList<String>) bundle.getSerializable("top");
                    contentRows = (ArrayList<ArrayList<String>>) bundle.getSerializable("content");
                    refreshView();
                    break;
            }
        }
    };

    private ArrayList<String> topRowData;
    private ArrayList<ArrayList<String>> contentRows;

}
