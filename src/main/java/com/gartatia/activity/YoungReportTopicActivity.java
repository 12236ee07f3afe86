/*
 * Topic list screen for young reporters. beginActivity starts it with no extras, and getFragment
 * returns a new YoungReporterTopicFragment under a fixed title.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.YoungReporterTopicFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class YoungReportTopicActivity extends BaseActivity {
    public static final   int TYPE_LOGIN = 0;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        return YoungReporterTopicFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "话题";
    }

    /**
     * No extras are set, so the type read in getFragment is TYPE_LOGIN when the activity is
     * launched this way.
     */
    public static void beginActivity(Context context){
        Intent intent = new Intent(context, YoungReportTopicActivity.class);
        context.startActivity(intent);
    }


}
