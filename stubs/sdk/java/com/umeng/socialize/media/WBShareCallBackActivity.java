// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the screen
// that Weibo opens to hand back a share result. With no Weibo there is no result to take in, so it
// closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
