package com.telvivo.modulebase.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.R;

/**
 * A toolbar titled by getToolbarTitle over the layout getContentView names; setViewData runs
 * once that layout is in place.
 */
public abstract class ContentActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    /**
     * Called after the toolbar is set up, so it may call setBackNavigationIcon.
     */
    @LayoutRes
    protected abstract int getContentView();

    protected abstract String getToolbarTitle();

    protected abstract void setViewData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_content);
        mToolbar = Views.find(this, R.id.toolbar);
        setSupportActionBar(mToolbar);
        ViewGroup container = Views.find(this, R.id.contentContainer);
        getLayoutInflater().inflate(getContentView(), container, true);
        getSupportActionBar().setTitle(getToolbarTitle());
        setViewData();
    }

    /**
     * Shows the back arrow, which finishes the screen.
     */
    public void setBackNavigationIcon() {
        mToolbar.setNavigationIcon(R.mipmap.ico_fanhui_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates the layout into the toolbar and returns its root.
     */
    public View setToolBarCustomView(@LayoutRes int layout) {
        View view = getLayoutInflater().inflate(layout, mToolbar, false);
        mToolbar.addView(view);
        return view;
    }

    public void showSoftKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showTost(String msg, int toastDuration) {
        Toast.makeText(this, msg, toastDuration).show();
    }
}
