package com.gartatia.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

/**
 * Hosts an MVP page: creates the view and the presenter, binds them both ways, and unbinds the
 * presenter when the activity goes.
 */
public abstract class AppMvpActivity<V extends MvpFragment, P extends BaseContract.BaseIPresenter>
        extends AppActivity {

    private V mView;
    private P mPresenter;

    @NonNull
    public abstract V mvpView();

    @NonNull
    public abstract P mvpPresenter();

    /**
     * true: back finishes the activity once the page agrees. false: back takes the default way
     * (a fragment back stack is popped first).
     */
    protected boolean shouldBackPressedFinish() {
        return true;
    }

    /**
     * Puts the layout into the toolbar in place of the title; getCustomViewForToolbar returns it.
     */
    protected void setCustomViewForToolbar(@LayoutRes int layout) {
        Toolbar toolbar = getToolbar();
        mCustomViewForToolbar = getLayoutInflater().inflate(layout, toolbar, false);
        toolbar.addView(mCustomViewForToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected Fragment onCreateFragment() {
        mView = mvpView();
        bind();
        return mView;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreFragment(Fragment fragment) {
        mView = (V) fragment;
        bind();
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        mPresenter = mvpPresenter();
        mView.bindPresenter(mPresenter);
        mPresenter.bindView(mView);
    }

    @Override
    public void onBackPressed() {
        // The page may set a result here, or keep the activity (e.g. a landscape video goes back
        // to portrait first).
        if (mView instanceof AppFragment && !((AppFragment) mView).onPreFinish()) {
            return;
        }
        if (shouldBackPressedFinish()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unbindView();
        }
    }
}
