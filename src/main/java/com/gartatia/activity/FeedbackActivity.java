/*
 * Hosts the feedback screen as one FeedbackFragment, which AppActivity gets from onCreateFragment,
 * then sets the title and back icon.
 */
package com.gartatia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.gartatia.R;
import com.gartatia.base.AppActivity;
import com.gartatia.fragment.FeedbackFragment;

/**
 * 意见反馈 Activity
 */
public class FeedbackActivity extends AppActivity {

    @Override
    protected Fragment onCreateFragment() {
        return new FeedbackFragment();
    }

    /**
     * Nothing is re-wired when the base hands back a restored fragment.
     */
    @Override
    protected void onRestoreFragment(Fragment fragment) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

}
