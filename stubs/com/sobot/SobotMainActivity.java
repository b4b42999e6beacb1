// Stand-in for the Sobot customer-service chat screen (chat service, not rebuilt here): it closes
// at once.
package com.sobot;

import android.app.Activity;
import android.os.Bundle;

public class SobotMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
