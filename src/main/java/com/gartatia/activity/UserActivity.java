/*
 * Hosts one of three account screens, chosen by the intent's "page" extra: mvpView builds the
 * matching UserFragment subclass and keeps it in mPage, and onCreate picks the title from the same
 * value. All three screens use UserPresenter.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.UserFindPwdFragment;
import com.gartatia.fragment.UserFragment;
import com.gartatia.fragment.UserLoginFragment;
import com.gartatia.fragment.UserRegisterFragment;
import com.gartatia.fragment.presenter.UserPresenter;

/**
 * 登录 / 注册 / 找回密码. The extra "page" picks the screen; without it the login screen opens.
 */
public class UserActivity extends AppMvpActivity<UserFragment, UserPresenter> {

    /**
     * Values of the "page" extra; anything other than 1 or 2 opens the login screen.
     */
    public static final int PAGE_LOGIN = 0;
    public static final int PAGE_REGISTER = 1;
    public static final int PAGE_FIND_PWD = 2;

    /**
     * Opens login for a result: request code 3, with "isLoginSuccessful" set on success.
     */
    public static void beginLogin(Fragment fragment) {
        fragment.startActivityForResult(intentOf(fragment.getContext(), PAGE_LOGIN), 3);
    }

    /**
     * Builds the intent for any page; callers may add more extras, which the fragment then
     * receives as arguments.
     */
    public static Intent intentOf(Context context, int page) {
        return new Intent(context, UserActivity.class).putExtra("page", page);
    }

    /**
     * Set by mvpView and read by onBackPressed; null until mvpView has run.
     */
    private UserFragment mPage;

    private int getPage() {
        return getIntent().getIntExtra("page", PAGE_LOGIN);
    }

    @NonNull
    @Override
    public UserFragment mvpView() {
        switch (getPage()) {
            case PAGE_REGISTER:
                mPage = new UserRegisterFragment();
                break;
            case PAGE_FIND_PWD:
                mPage = new UserFindPwdFragment();
                break;
            default:
                mPage = new UserLoginFragment();
                break;
        }
        // All the extras, "page" included, are passed to the chosen fragment.
        mPage.setArguments(getIntent().getExtras());
        return mPage;
    }

    @NonNull
    @Override
    public UserPresenter mvpPresenter() {
        return new UserPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int page = getPage();
        // For example page 2 gives 找回密码, while page 7 falls through to 登录, just as mvpView falls
        // back to the login fragment.
        setTitle(page == PAGE_REGISTER ? "注册" : page == PAGE_FIND_PWD ? "找回密码" : "登录");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

    @Override
    public void onBackPressed() {
        if (mPage != null) {
            // The page reacts to back first, and super still runs afterwards, so the page cannot
            // stop the activity's own back handling.
            mPage.onDialogBackPressed();
        }
        super.onBackPressed();
    }
}
