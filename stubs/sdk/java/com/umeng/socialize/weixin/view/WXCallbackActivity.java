// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the screen
// that WeChat opens to hand back a share result. With no WeChat there is no result to take in, so
// it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
