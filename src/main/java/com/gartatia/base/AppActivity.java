package com.gartatia.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.gartatia.R;

/**
 * Hosts one fragment under a toolbar. A layout from getContentView names its toolbar toolbar and
 * its fragment container container.
 */
public abstract class AppActivity extends BaseActivity {

    /**
     * The page to host, or null when the layout shows its own content.
     */
    protected abstract Fragment onCreateFragment();

    /**
     * Called instead of onCreateFragment when the page came back with the saved state.
     */
    protected abstract void onRestoreFragment(Fragment fragment);

    @LayoutRes
    protected int getContentView() {
        return R.layout.acti_app;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);
        if (fragment != null) {
            onRestoreFragment(fragment);
        } else {
            fragment = onCreateFragment();
            if (fragment != null) {
                fm.beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    /**
     * Shows the icon as the toolbar's navigation button, which acts as back.
     */
    protected void setBackNaviAction(@DrawableRes int icon) {
        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Full screen: no action bar, no status bar.
     */
    protected void hideSysActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
