/*
 * Shows a task's detail page: up to three pictures, an info text, the punch rule and the reward.
 * The task bean comes in through the fragment arguments under the key "PunchUserTaskDetailBean"
 * and is read in onCreate. loadData then passes it to setTaskDetail, which fills the views that
 * initView looked up. The fragment stays registered on the default EventBus from onCreate until
 * onDestroy. When the user is not logged in, it can show a prompt with a shortcut to the login
 * screen.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.eventbus.EventBaseJidiDetailFragment;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchDetailContentFragment extends BaseFragment {

    private ImageView img_infopic_1;
    private ImageView img_infopic_2;
    private ImageView img_infopic_3;
    private TextView tv_info;
    private TextView tv_rule;
    private TextView tv_reward;
    private LinearLayout ll_reward;

    /**
     * Set only from the arguments in onCreate; it stays null when no arguments or no bean were
     * supplied.
     */
    private PunchUserTaskDetailBean mPunchUserTaskDetailBean;
    private String mId;

    /**
     * The bundle is used as given, so only a bean stored under "PunchUserTaskDetailBean" will be
     * picked up in onCreate.
     */
    public static PunchDetailContentFragment newInstance(Bundle bundle) {
        PunchDetailContentFragment mPunchDetailContentFragment = new PunchDetailContentFragment();
        mPunchDetailContentFragment.setArguments(bundle);
        return mPunchDetailContentFragment;
    }
    /**
     * Stores the bean under the same key that onCreate reads, so the bean survives the fragment
     * being recreated from its arguments.
     */
    public static PunchDetailContentFragment newInstance(PunchUserTaskDetailBean bean) {
        PunchDetailContentFragment fragment = new PunchDetailContentFragment();
        Bundle args = new Bundle();
        args.putSerializable("PunchUserTaskDetailBean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so the bus drops its reference
        // to this fragment once the fragment is destroyed.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable bean = bundle.getSerializable("PunchUserTaskDetailBean");
            // If the key is absent, getSerializable returns null and the field stays null.
            mPunchUserTaskDetailBean = (PunchUserTaskDetailBean) bean;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅EventBus来自任何线程
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiDetailFragment o) {
        if (o.getType().equals("add")) {

        } else if (o.getType().equals("delete")) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_punch_content_detail, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        img_infopic_1 = Views.find(rootView, R.id.img_infopic_1);
        // All three picture slots start hidden, so a slot with no URL stays hidden; setTaskDetail
        // only makes visible the slots it loads.
        img_infopic_1.setVisibility(View.GONE);
        img_infopic_2 = Views.find(rootView, R.id.img_infopic_2);
        img_infopic_2.setVisibility(View.GONE);
        img_infopic_3 = Views.find(rootView, R.id.img_infopic_3);
        img_infopic_3.setVisibility(View.GONE);
        tv_info = Views.find(rootView, R.id.tv_info);
        tv_rule = Views.find(rootView, R.id.tv_rule);
        tv_reward = Views.find(rootView, R.id.tv_reward);
        ll_reward = Views.find(rootView, R.id.ll_reward);

    }

    @Override
    public void loadData() {
        setTaskDetail(mPunchUserTaskDetailBean);
    }

    public void setTaskDetail(PunchUserTaskDetailBean data) {
        if (!TextUtils.isEmpty(data.infoPic)) {
            // infoPic is a comma-separated list. For example, "a,b" fills slots one and two and
            // leaves slot three hidden. Any entries after the third are ignored.
            String[] pics = data.infoPic.split(",");
            for (int i = 0; i < pics.length; i++) {
                if (i == 0) {
                    img_infopic_1.setVisibility(View.VISIBLE);
                    Glides.loadFormUrl(pics[0], img_infopic_1);
                } else if (i == 1) {
                    img_infopic_2.setVisibility(View.VISIBLE);
                    Glides.loadFormUrl(pics[1], img_infopic_2);
                } else if (i == 2) {
                    img_infopic_3.setVisibility(View.VISIBLE);
                    Glides.loadFormUrl(pics[2], img_infopic_3);
                }
            }
        }
        tv_info.setText(data.info);
        // The text places the result of Utils.getPunchRule between "每" and "打卡".
        tv_rule.setText("每" + Utils.getPunchRule(data.rule) + "打卡");
        // When the reward is empty, the reward row is hidden and its text is still set to "暂无".
        ll_reward.setVisibility(TextUtils.isEmpty(data.reward) ? View.GONE : View.VISIBLE);
        tv_reward.setText(TextUtils.isEmpty(data.reward) ? "暂无" : data.reward);
    }

    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the activity's content view rather than
        // to this fragment's own view.
        final Snackbar snackbar = Snackbar.make(((ViewGroup) (getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content))).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT);
        snackbar.setAction("去登录",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), UserActivity.class));
                    }
                });
        View mView = snackbar.getView();
        mView.setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) mView.findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This replaces the LENGTH_SHORT passed to make, so the prompt shows for the long
        // duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
