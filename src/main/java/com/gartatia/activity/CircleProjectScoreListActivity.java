/*
 * Hosts the list of practice projects waiting to be scored in one circle. The circle id passes
 * from beginActivity through the intent's "circle_id" extra into CircleProjectScoreListFragment.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleProjectScoreListFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class CircleProjectScoreListActivity extends BaseActivity {
    public static final int TYPE_LOGIN = 0x0;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // An intent without "circle_id" yields 0, and that 0 is passed to the fragment unchanged.
        int circle_id = getIntent().getIntExtra("circle_id", 0);
        return CircleProjectScoreListFragment.newInstance(circle_id);
    }

    @Override
    protected String getToolbarTitle() {
        return "待打分的实践课题";
    }

    public static void beginActivity(Context context, int circle_id) {
        Intent intent = new Intent(context, CircleProjectScoreListActivity.class);
        intent.putExtra("circle_id", circle_id);
        context.startActivity(intent);
    }
}
