/*
 * Settings screen covering logout, feedback, the about page, cache clearing and the
 * push-notification switch. Clicks on the four rows reach onClick; logout and feedback go through
 * the presenter, and its outcomes come back through onLogoutResult, onFeedbackResult and
 * showPostFailureUi. Feedback takes two steps: FeedbackActivity is started with request code 1,
 * then onActivityResult copies its "content" into mArgs before calling the presenter. mArgs is
 * created once in onCreate and reused for every feedback submission.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.FeedbackActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppFragment;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.contract.SettingsContract;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.activity.AboutActivity;
import com.telvivo.modulebase.gartatia.datastructs.Constant;
import com.telvivo.modulebase.gartatia.util.DataCleanManager;

import java.io.File;

public class SettingsFragment extends AppFragment<SettingsContract.IPresenter>
        implements SettingsContract.IView {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    private Bundle mArgs;
    private TextView cache_size;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the fragment's lifetime; each later feedback submission writes its content into
        // this same bundle.
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_settings, container, false);
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public void onInitView(View root) {
        Views.find(root, R.id.logout).setOnClickListener(this);
        Views.find(root, R.id.feedback).setOnClickListener(this);
        Views.find(root, R.id.about).setOnClickListener(this);
        Views.find(root, R.id.clear_cache_layout).setOnClickListener(this);

        // Logged-out users get no logout row; logged-in users see their phone number in the
        // account field.
        if (!AppManager.get().hasLogin()) {
            Views.find(root, R.id.logout).setVisibility(View.GONE);
        } else {
            TextView accountText = Views.find(root, R.id.account);
            accountText.setText(AppManager.get().getUserInfo().telphone);
        }

        Switch notice = Views.find(root, R.id.notice);
        // The stored value is set before the listener is attached, so this initial setChecked does
        // not write it back.
        notice.setChecked(CompatSycnVote2Data.getAllowPush());
        notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CompatSycnVote2Data.setAllowPush(isChecked);
            }
        });

        cache_size = Views.find(root, R.id.cache_size);
        try {
            // The size shown is the app cache directory plus the folder at
            // Constant.SZTW_CACHE_PATH; if measuring throws, the label keeps its layout text.
            double totalSize = DataCleanManager.getFolderSize(getActivity().getCacheDir())
                    + DataCleanManager.getFolderSize(new File(Constant.SZTW_CACHE_PATH));
            cache_size.setText(DataCleanManager.getFormatSize(totalSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this switch handles only the four rows registered
        // in onInitView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feedback:
                feedback();
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.clear_cache_layout:
                DataCleanManager.cleanApplicationData(getActivity(), Constant.SZTW_CACHE_PATH);
                Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();
                // The label is set to 0KB directly instead of measuring the folders again.
                cache_size.setText("0KB");
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    private void feedback() {
        startActivityForResult(new Intent(getContext(), FeedbackActivity.class), 1);
    }

    private void logout() {
        // No arguments are passed; the outcome arrives in onLogoutResult.
        presenter.logout(null);
    }

    @Override
    public void onLogoutResult(AppEcho echo) {
        // Local login state is cleared only after the server confirms the logout; on failure
        // nothing changes here and the screen stays open.
        if (echo.isOk()) {
            CompatSycnVote2Data.vote2_loginOut();
            AppManager.get().setToken("");
            AppManager.get().setUserInfo(null);
            getActivity().finish();
        }
    }

    @Override
    public void showPostFailureUi(AppExp exp) {
        super.showPostFailureUi(exp);
        // After the base handling, an expired token shows the login prompt and closes this screen.
        if (exp.isTokenExpired()) {
            showUnLoginSnackbar();
            getActivity().finish();
        }
    }

    public void showUnLoginSnackbar() {
        // The Snackbar is anchored on the first child of the content view and recoloured to white
        // with black text; setDuration later replaces the short duration given to make.
        Snackbar showMsg = Snackbar
                .make(((ViewGroup) getActivity().getWindow().getDecorView()
                                .getRootView()
                                .findViewById(android.R.id.content)).getChildAt(0),
                        "未登录，请先登录",
                        Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The screen may already be finishing when the action is tapped, and
                        // starting an activity from a fragment that is no longer added throws,
                        // hence the isAdded check.
                        if (SettingsFragment.this.isAdded())
                            startActivity(new Intent(getActivity(), UserActivity.class));
                    }
                });
        showMsg.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) showMsg.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        showMsg.setDuration(Snackbar.LENGTH_LONG);
        showMsg.show();
    }

    @Override
    public void onFeedbackResult(boolean success) {
        if (success) {
            Msgs.shortToast(getContext(), "您的反馈已经成功提交，谢谢");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request code 1 triggers a submission, so a cancelled feedback sends
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String content = data.getStringExtra("content");
                    Datas.argsOf(mArgs, "content", content);
                    presenter.feedback(mArgs);
                    break;
                default:
                    break;
            }
        }
    }
}
