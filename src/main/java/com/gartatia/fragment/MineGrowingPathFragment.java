/*
 * Shows a user's growth summary: three counts and five scored categories, each category label
 * sliding into place when the view is built. The appointer created with this fragment serves the
 * requests that loadData starts, and setData is the public entry point that writes a footprint
 * result into the bound text views. The options menu adds a "more" item that opens a share picker,
 * and the picker passes the shareInfoVO field to the share helper when a target is tapped.
 * showUnLoginSnackbar offers a shortcut to UserActivity.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ShareSelectDialog;
import com.gartatia.fragment.appointer.MineGrowingPathAppointer;
import com.gartatia.model.UserFootPrintBean;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.common.base.BaseFragment;

/**
 * Use the {@link MineGrowingPathFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineGrowingPathFragment extends BaseFragment {

    /**
     * Built at field initialisation with a reference to this fragment, so it exists before any
     * lifecycle callback runs.
     */
    private MineGrowingPathAppointer appointer = new MineGrowingPathAppointer(this);
    private TextView tv_act_num;
    private TextView tv_base_num;
    private TextView tv_lead_num;
    private TextView tv_stamina;
    private TextView tv_patriotic;
    private TextView tv_outlook;
    private TextView tv_sociality;
    private TextView tv_perceive;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay
     * public and empty.
     */
    public MineGrowingPathFragment() {
    }

    /**
     * Takes and stores no arguments, so it is equivalent to calling the constructor directly.
     */
    public static MineGrowingPathFragment newInstance() {
        MineGrowingPathFragment fragment = new MineGrowingPathFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)
                inflater.inflate(R.layout.fragment_mine_growing_path, container, false);
        // The freshly inflated layout, not the original container, is handed to the base class as
        // its container argument.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        getBaseActivity().setBackNavigationIcon();// 设置箭头返回按钮
        tv_act_num = (TextView) rootView.findViewById(R.id.tv_act_num);
        tv_base_num = (TextView) rootView.findViewById(R.id.tv_base_num);
        tv_lead_num = (TextView) rootView.findViewById(R.id.tv_lead_num);
        tv_stamina = (TextView) rootView.findViewById(R.id.tv_stamina);
        tv_patriotic = (TextView) rootView.findViewById(R.id.tv_patriotic);
        tv_outlook = (TextView) rootView.findViewById(R.id.tv_outlook);
        tv_sociality = (TextView) rootView.findViewById(R.id.tv_sociality);
        tv_perceive = (TextView) rootView.findViewById(R.id.tv_perceive);
        // With RELATIVE_TO_SELF, a fromX of -1f starts the view one full width of itself to the
        // left; it then slides to its laid-out position over 1500 ms.
        TranslateAnimation translateLeftAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateLeftAnimation.setDuration(1500);
        tv_stamina.startAnimation(translateLeftAnimation);
        // A fromY of 1f starts the view one of its own heights below its place, so it slides
        // upward.
        TranslateAnimation translateUpAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateUpAnimation.setDuration(1500);
        tv_patriotic.startAnimation(translateUpAnimation);
        // A fromY of -1f starts the view one height above its place, so it slides downward.
        TranslateAnimation translateDownAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateDownAnimation.setDuration(1500);
        tv_outlook.startAnimation(translateDownAnimation);
        // A fromX of 1f starts the view one width to the right, so it slides in leftward.
        TranslateAnimation translateRightAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateRightAnimation.setDuration(1500);
        tv_sociality.startAnimation(translateRightAnimation);
        // Same upward slide as translateUpAnimation, but built as its own instance for the last
        // label.
        TranslateAnimation translateUpAnimation1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateUpAnimation1.setDuration(1500);
        tv_perceive.startAnimation(translateUpAnimation1);
    }

    @Override
    public void loadData() {
        // Both requests are started one after the other without waiting. The arguments 1 and ""
        // are passed to the share-info request unchanged.
        appointer.app_shareInfo(1, "");
        appointer.user_footPrint();
    }

    /**
     * 填充数据
     */
    public void setData(UserFootPrintBean data) {
        // Appending "" turns the value into a String. If the field is an int, setText(int) would
        // otherwise treat it as a string resource id.
        tv_act_num.setText(data.activity_number + "");
        tv_base_num.setText(data.base_number + "");
        // lead_number is read as a fraction. For example, 0.5 becomes 50.0 and is shown as
        // "50.0%".
        tv_lead_num.setText((data.lead_number * 100f) + "%");
        // Each score is shown as a label, a line break, the value, and the 分 suffix. For example,
        // 80 is shown as "体能\n80分".
        tv_stamina.setText("体能\n" + data.stamina + "分");
        tv_patriotic.setText("爱国\n" + data.patriotic + "分");
        tv_outlook.setText("眼界\n" + data.outlook + "分");
        tv_sociality.setText("社交\n" + data.sociality + "分");
        tv_perceive.setText("认知\n" + data.perceive + "分");
    }

    /**
     * This class never assigns this field. Whatever it holds when a share target is tapped,
     * including null, is passed to the share helper.
     */
    public ShareInfoVO shareInfoVO;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);// 回调
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id only reaches the base implementation.
        if (item.getItemId() == R.id.action_more) {//点击菜单项
            showShareDialog();
        }
        // The base result is returned even after the share dialog opens, so this method never
        // reports the item as handled on its own.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 添加分享窗口
     */
    public void showShareDialog() {
        // A new dialog is built on every tap of the menu item.
        ShareSelectDialog mDialog = new ShareSelectDialog();
        mDialog.show(getChildFragmentManager(), null);
        mDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show and hides the report option, leaving only the share targets.
                Views.find((Dialog) dialog, R.id.report)
                        .setVisibility(View.GONE);
            }
        });
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // All eight share ids go to the same helper. It receives the tapped view, so it
                // can tell which target was chosen. Taps on any other view in the dialog are
                // ignored.
                switch (v.getId()) {
                    case R.id.qq:
                    case R.id.weibo:
                    case R.id.weixin:
                    case R.id.weixinq:
                    case R.id.qzone:
                    case R.id.copy:
                    case R.id.sina:
                    case R.id.weixin_q:
                        CompatSycnVote2Data.shareUmengSocialUtil(getActivity(), v, shareInfoVO);
                        break;
                }
            }
        });
    }

    /**
     * 弹出未登录信息
     */
    @Override
    public void showUnLoginSnackbar() {
        // Anchors the snackbar to the first child of the activity's content frame.
        Snackbar snackbar = Snackbar.make(
                ((ViewGroup) getActivity().getWindow().getDecorView().getRootView()
                        .findViewById(android.R.id.content)).getChildAt(0),
                "未登录，请先登录", Snackbar.LENGTH_INDEFINITE)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap can arrive after the fragment has been detached. Calling
                        // startActivity on a fragment that is not added throws
                        // IllegalStateException.
                        if (isAdded()) {
                            startActivity(new Intent(getActivity(), UserActivity.class));
                        }
                    }
                });
        // Restyles the default snackbar to a white background with black message text.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This replaces the LENGTH_INDEFINITE passed to make(), so the snackbar dismisses itself
        // after the long duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

}
