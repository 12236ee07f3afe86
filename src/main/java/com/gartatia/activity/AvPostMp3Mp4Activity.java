/*
 * Picks a posting form from the "type" intent extra, which callers set through beginActivity. Type
 * 2 opens the picture fragment and any other value opens the audio/video fragment; both are given
 * the type. Activity results are forwarded to the hosted fragment.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.AvPostMp3Mp4Fragment;
import com.gartatia.fragment.AvPostPictureFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class AvPostMp3Mp4Activity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // When the extra is missing, the default of 1 routes to the audio/video fragment.
        int type = getIntent().getIntExtra("type", 1);

        // type 2 posts pictures, every other type posts audio/video
        if (type == 2)
            return AvPostPictureFragment.newInstance(type);
        return AvPostMp3Mp4Fragment.newInstance(type);
    }

    @Override
    protected String getToolbarTitle() {
        return "发布视听";
    }

    /**
     * @param type 发布类型
     */
    public static void beginActivity(Context context, int type) {
        final Intent intent = new Intent(context, AvPostMp3Mp4Activity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Assumes the hosted form is the first fragment the manager holds. That fragment sees the
        // result before the default handling in super runs.
        final Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
