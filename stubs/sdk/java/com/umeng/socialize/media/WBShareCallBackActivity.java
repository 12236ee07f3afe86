// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the screen
// that Weibo opens to hand back a share result. It reports the answer in its intent to the pending
// share's listener and closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.ShareAction;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareAction.answer(getIntent());
        finish();
    }
}
