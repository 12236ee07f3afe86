/*
 * Shows the detail of a check-in task, picked by the "id" argument, to a user who has not joined
 * it, and lets them join or share it. loadData asks the appointer for the task detail and the
 * share info, and respUserTaskDetail fills the views from a detail bean. The submit button calls
 * addTaskJoinUser, and respTaskJoin turns a join result into a success dialog. On every resume a
 * logged-in user's join status is checked again. The fragment is registered on the default
 * EventBus from onCreate to onDestroy, and the share dialog reads shareInfoVO at click time.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.PunchDetailActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.PunchJoinSuccessDialog;
import com.gartatia.dialog.ShareSelectDialog;
import com.gartatia.eventbus.EventBaseJidiDetailFragment;
import com.gartatia.fragment.appointer.PunchDetailUnJoinAppointer;
import com.gartatia.model.PunchTaskJoinBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchDetailUnJoinFragment extends BaseFragment {

    // args
    private String mId;
    /**
     * Created when the field is initialised, before onCreate, so it exists for every lifecycle
     * call below.
     */
    private PunchDetailUnJoinAppointer appointer = new PunchDetailUnJoinAppointer(this);

    // ui
    private ImageView civ_user_pic;
    private ImageView img_banner_pic;
    private TextView tv_title;
    private TextView tv_user_name;
    private RatingBar rb_areastar;
    private TextView tv_time;
    private TextView tv_theme_name;
    private TextView tv_area_name;
    private TextView tv_type_name;
    private TextView tv_join_name;
    private ImageView img_infopic_1;
    private ImageView img_infopic_2;
    private ImageView img_infopic_3;
    private TextView tv_info;
    private TextView tv_rule;
    private TextView tv_reward;
    private View ll_reward;

    public static PunchDetailUnJoinFragment newInstance(Bundle args) {
        PunchDetailUnJoinFragment fragment = new PunchDetailUnJoinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without that pair the default bus would keep a
        // reference to a destroyed fragment and keep delivering events to it.
        EventBus.getDefault().register(this);
        // Needed so that onCreateOptionsMenu below is called and the more menu appears.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            // mId stays null when there are no arguments or no "id" key, and every appointer call
            // then receives null.
            mId = args.getString("id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the join status is checked again after
        // returning from the login screen that the snackbar opens; logged-out users skip the
        // check.
        if (AppManager.get().hasLogin()) {
            appointer.user_isJoin(mId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_unjoin_detail, container, false);
        // The inflated layout is not attached here (attachToRoot is false) but is passed to the
        // base class as its container argument.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The join button sends the current mId; respTaskJoin handles a join result separately.
        Views.find(rootView, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointer.addTaskJoinUser(mId);
            }
        });
        civ_user_pic = Views.find(rootView, R.id.civ_user_pic);
        img_banner_pic = Views.find(rootView, R.id.img_banner_pic);
        tv_title = Views.find(rootView, R.id.tv_title);
        rb_areastar = Views.find(rootView, R.id.rb_areastar);
        tv_user_name = Views.find(rootView, R.id.tv_user_name);
        tv_time = Views.find(rootView, R.id.tv_time);
        tv_theme_name = Views.find(rootView, R.id.tv_theme_name);
        tv_area_name = Views.find(rootView, R.id.tv_area_name);
        tv_type_name = Views.find(rootView, R.id.tv_type_name);
        tv_join_name = Views.find(rootView, R.id.tv_join_name);
        img_infopic_1 = Views.find(rootView, R.id.img_infopic_1);
        // The info images start hidden, and respUserTaskDetail reveals only as many as the task
        // has pictures.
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
        appointer.getUserTaskDetail(mId);
        // The id is passed as text through "" + mId, which gives "null" when mId is null.
        appointer.app_shareInfo(12, "" + mId);
    }

    /**
     * Fills every detail view from one bean, reading its fields without a null check on data
     * itself.
     */
    public void respUserTaskDetail(PunchUserTaskDetailBean data) {
        Glides.loadFormUrl(data.taskPic, img_banner_pic);
        tv_title.setText(data.title);
        rb_areastar.setRating(data.areaStar);
        Glides.loadAvatarForLocalUrl(data.userPic, civ_user_pic);
        tv_user_name.setText(data.userName);
        // The time range has three cases. A start with no end shows the first ten characters of
        // startTime followed by the long-term suffix. A start and an end show both, cut to ten
        // characters and joined by "~". A missing start leaves tv_time unchanged. Both substring
        // calls need strings of at least ten characters.
        if (TextUtils.isEmpty(data.endTime) && !TextUtils.isEmpty(data.startTime)) {
            tv_time.setText(data.startTime.substring(0, 10) + "~长期打卡");
        } else if (!TextUtils.isEmpty(data.startTime) && !TextUtils.isEmpty(data.endTime)) {
            tv_time.setText(data.startTime.substring(0, 10) + "~" + data.endTime.substring(0, 10));
        }
        tv_theme_name.setText(data.themeName);
        tv_area_name.setText(data.areaName);
        tv_type_name.setText(data.typeName);
        // joinNumber is concatenated into the text, so 15 gives "15人参加".
        tv_join_name.setText(data.joinNumber + "人参加");

        // infoPic is a comma-separated list. For example "a.jpg,b.jpg" splits into two entries, so
        // images 1 and 2 are shown and image 3 stays hidden. Entries beyond the third are ignored.
        if (!TextUtils.isEmpty(data.infoPic)) {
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
        // The raw rule is converted by Utils.getPunchRule and wrapped between 每 and 打卡.
        tv_rule.setText("每" + Utils.getPunchRule(data.rule) + "打卡");
        tv_reward.setText(data.reward);
        // TextUtils.isEmpty is true for both null and "", so the reward row is hidden in either
        // case.
        ll_reward.setVisibility(TextUtils.isEmpty(data.reward) ? View.GONE : View.VISIBLE);
    }

    public void respTaskJoin(PunchTaskJoinBean data) {
        // Only the status of the join result is used, and it decides how the success dialog
        // behaves.
        showDialogJoinSuccess(data.status);
    }

    /**
     * For status 1 the dialog hides its tv_info text and, when dismissed, opens
     * PunchDetailActivity for the same id with true as the third argument. For any other status
     * the text stays visible and nothing new opens. In both cases the host activity finishes on
     * dismiss.
     */
    public void showDialogJoinSuccess(final int status) {
        PunchJoinSuccessDialog dialog = new PunchJoinSuccessDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final TextView tv_title = Views.find((Dialog) dialog,R.id.tv_info);
                if (status == 1) {
                    // INVISIBLE rather than GONE keeps the text's space in the dialog layout.
                    tv_title.setVisibility(View.INVISIBLE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.setOnDismisListener(new BaseDialog.OnDismisListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (status == 1) {
                    PunchDetailActivity.beginActivity(getContext(), mId, true);
                }
                // Runs after the optional start, so backing out of the new detail screen does not
                // return here.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Starts null and is read only when a share target is tapped, so sharing before it is set
     * passes null on.
     */
    public ShareInfoVO shareInfoVO;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes only to the base class, and the result of super is returned even for
        // the more action.
        if (item.getItemId() == R.id.action_more) {
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        ShareSelectDialog mDialog = new ShareSelectDialog();
        mDialog.show(getChildFragmentManager(), null);
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Eight share target ids all lead to the same call with the tapped view, so
                // CompatSycnVote2Data must tell the targets apart by that view; any other id is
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
                    default:
                        break;
                }
            }
        });
    }

    /**
     * POSTING delivers the event on whatever thread posted it. getType() is compared with "add"
     * and "delete" and must not be null.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiDetailFragment event) {
        if (event.getType().equals("add")) {

        } else if (event.getType().equals("delete")) {

        }
    }

    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the window's content frame, so it needs
        // an attached activity with at least one content child.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView()
                        .findViewById(android.R.id.content)).getChildAt(0),
                "未登录，请先登录",
                Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), UserActivity.class));
            }
        });
        // The white background and the black message text override the default snackbar colours.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // Replaces the LENGTH_SHORT given to make, so the snackbar actually stays for the long
        // duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

}
