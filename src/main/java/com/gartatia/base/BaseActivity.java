package com.gartatia.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.gartatia.R;

/**
 * An activity whose layout holds a toolbar with the id toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by AppMvpActivity.setCustomViewForToolbar.
     */
    View mCustomViewForToolbar;

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public View getCustomViewForToolbar() {
        return mCustomViewForToolbar;
    }
}
