/*
 * Builds each screen from the module_activity_base layout: onCreate installs the toolbar as the
 * action bar, titles it from getToolbarTitle and adds the subclass's fragment into
 * fragmentContainer. mToolbar is assigned in onCreate, so setBackNavigationIcon works only from
 * that point on. Further helpers show a login snackbar, tell whether a touch landed outside a
 * focused EditText, and hide the soft keyboard.
 */
package com.telvivo.modulebase.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.utils.CompatAppVote3;
import com.telvivo.modulebase.gartatia.R;

/**
 * A toolbar titled by getToolbarTitle over one fragment, the one getFragment returns.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    /**
     * Called once per onCreate, after the toolbar is set up, so it may call setBackNavigationIcon.
     */
    protected abstract Fragment getFragment();

    protected abstract String getToolbarTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_base);
        mToolbar = Views.find(this, R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been given the
        // toolbar.
        getSupportActionBar().setTitle(getToolbarTitle());
        // getFragment runs on every create, restored ones included; its result is dropped when the
        // container already holds a fragment.
        Fragment fragment = getFragment();
        FragmentManager fm = getSupportFragmentManager();
        // After a restore the manager brings back the old fragment itself.
        if (fragment != null && fm.findFragmentById(R.id.fragmentContainer) == null) {
            fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

    public void setBackNavigationIcon() {
        setBackNavigationIcon(null);
    }

    /**
     * Shows the back arrow; a tap runs listener, or finishes the screen when it is null.
     */
    public void setBackNavigationIcon(View.OnClickListener listener) {
        mToolbar.setNavigationIcon(R.mipmap.ico_fanhui_back);
        if (listener != null) {
            mToolbar.setNavigationOnClickListener(listener);
        } else {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void showUnLoginSnackbar() {
        // The snackbar anchors to the first child of the content frame, the root of the layout set
        // in onCreate.
        View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // A long snackbar with one action; tapping it passes this activity to
        // CompatAppVote3.beginLogin.
        Snackbar.make(parent, "未登录，请先登录", Snackbar.LENGTH_LONG)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompatAppVote3.beginLogin(BaseActivity.this);
                    }
                })
                .show();
    }

    /**
     * True when the focused view is an EditText and the touch lands outside it.
     */
    protected boolean isShouldHideInput(View focused, MotionEvent event) {
        if (focused instanceof EditText) {
            // getLocationInWindow fills this pair with the field's left and top in window
            // coordinates.
            int[] location = {0, 0};
            focused.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + focused.getWidth();
            int bottom = top + focused.getHeight();
            // The bounds are exclusive: a touch exactly on an edge counts as outside, so the
            // method returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // Any other focused view, null included, returns false.
        return false;
    }

    protected void hideSoftKeybord() {
        View focused = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
