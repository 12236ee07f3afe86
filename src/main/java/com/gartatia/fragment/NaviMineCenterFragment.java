/*
 * Renders the user's personal-center tab. It shows profile and reporter details read from
 * AppManager, and sends taps on its entries to the matching activities. onResume asks the
 * appointer for fresh user info, and the appointer reports back through showUserInfo, onCodeFailed
 * or onFeedbackResult; the first two update stored state and re-run bindData. Most entries check
 * AppManager.hasLogin and show a login snackbar instead of navigating, and the message icon gets
 * that check through LoginAspect's around advice. EventBus is registered in onCreate and
 * unregistered in onDestroy, and its events either refresh the data or switch the unread-message
 * icon.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.CommonPublishSuccessActivity;
import com.gartatia.activity.FeedbackActivity;
import com.gartatia.activity.MineCollectionActivity;
import com.gartatia.activity.MineGrowingPathActivity;
import com.gartatia.activity.MineIntegralActivity;
import com.gartatia.activity.MineMovementActivity;
import com.gartatia.activity.MineProjectActivity;
import com.gartatia.activity.MinePublishActivity;
import com.gartatia.activity.MineShareInfoActivity;
import com.gartatia.activity.MsgMainActivity;
import com.gartatia.activity.PunchListMineRecordActivity;
import com.gartatia.activity.PunchListMineStarActivity;
import com.gartatia.activity.PunchListMineTaskActivity;
import com.gartatia.activity.ReporterUserWorksActivity;
import com.gartatia.activity.SettingsActivity;
import com.gartatia.activity.UpdateUserInfoActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.aop.LoginAspect;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventNaviMineCenter;
import com.gartatia.eventbus.EventvNaviMineCenterFragment;
import com.gartatia.fragment.appointer.NaviMineCenterAppointer;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */

public class NaviMineCenterFragment extends BaseFragment {
    private static final String TAG = NaviMineCenterFragment.class.getSimpleName();

    /**
     * Presenter built with a reference back to this fragment; it is released through destory in
     * onDestroy.
     */
    private NaviMineCenterAppointer appointer = new NaviMineCenterAppointer(this);
    /**
     * One bundle kept for the fragment's life, so each onResume adds its flag to the same object
     * before passing it on.
     */
    private Bundle mArgs;
    private LinearLayout ll_punch_model;
    private ImageView iv_home_msg;

    public static NaviMineCenterFragment newInstance() {
        NaviMineCenterFragment f = new NaviMineCenterFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Falls back to an empty bundle when no arguments were set, so mArgs is never null when
        // onResume writes to it.
        mArgs = ensureArgs();
    }

    protected Bundle ensureArgs() {
        Bundle b = getArguments();
        if (b != null) {
            return b;
        }
        return new Bundle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_main_mine_center, container, false);
        // The inflated layout goes to the base class in the container slot, and the view returned
        // is whatever BaseFragment builds from it.
        return super.onCreateView(inflater, v, savedInstanceState);
    }

    @Override
    protected void initView(View v) {
        onInitView(v);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    /**
     * Avatar view, found in onInitView; bindData dereferences it, so bindData has to run after
     * that lookup.
     */
    private ImageView img_head;

    public void onInitView(View parent) {
        img_head = (ImageView) parent.findViewById(R.id.img_head);
        ll_punch_model = Views.find(parent, R.id.ll_punch_model);
        iv_home_msg = (ImageView) parent.findViewById(R.id.iv_home_msg);
        // Sets the icon from the stored notification flag before any EventBus update arrives; it
        // relies on iv_home_msg, found on the line above.
        setMessageFlag(AppManager.get().getNotificationFlag());
        iv_home_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Goes through the login-checked path in aroundJumpToMyMsg rather than
                        // starting the message screen directly.
                        jumpToMyMsg();
            }
        });

        parent.findViewById(R.id.tv_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard used by most entries: when not logged in it shows the snackbar and returns
                // before any activity starts.
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                MineCollectionActivity.beginActivity(getContext());
            }
        });
        parent.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                MinePublishActivity.beginActivity(getContext());
            }
        });
        parent.findViewById(R.id.tv_event_movement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                MineMovementActivity.beginActivity(getContext());
            }
        });
        parent.findViewById(R.id.tv_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                MineProjectActivity.beginActivity(getContext());
            }
        });
        parent.findViewById(R.id.tv_group_foot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                MineGrowingPathActivity.beginActivity(getContext());
            }
        });
        parent.findViewById(R.id.tv_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                MineIntegralActivity.beginActivity(getContext());
            }
        });
        parent.findViewById(R.id.fl_report_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                Intent intent = new Intent(getContext(), ReporterUserWorksActivity.class);
                // Opens the works list for the current user id, with fixed values for pId, method
                // and title.
                intent.putExtra("uid", Apps.getUserId()).putExtra("pId", "other_uid")
                        .putExtra("method", "user_findMyWorkList").putExtra("title", "我的作品");
                startActivity(intent);
            }
        });
        parent.findViewById(R.id.fl_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                // Request code 1; onActivityResult passes the returned "content" extra to
                // appointer.feedback.
                startActivityForResult(new Intent(getActivity(), FeedbackActivity.class), 1);
            }
        });
        parent.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is not gated by login and always opens with 1 and an empty string.
                MineShareInfoActivity.beginActivity(getContext(),1,"");
            }
        });
        parent.findViewById(R.id.fl_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is reachable whether or not the user is logged in.
                startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
        Views.find(parent, R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                Intent intent = new Intent(getContext(), UpdateUserInfoActivity.class);
                // Request code 0; onActivityResult re-binds only when the result carries
                // isUpdate=true.
                startActivityForResult(intent, 0);
            }
        });
        Views.find(parent, R.id.tv_punch_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                PunchListMineTaskActivity.beginActivity(getContext());
            }
        });
        Views.find(parent, R.id.tv_punch_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                PunchListMineRecordActivity.beginActivity(getContext());
            }
        });

        Views.find(parent, R.id.tv_punch_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                    return;
                }
                PunchListMineStarActivity.beginActivity(getContext());
            }
        });

        // Fills the views once after all listeners are attached; later refreshes come from
        // showUserInfo, onCodeFailed and activity results.
        bindData();
    }

    /**
     * Static join-point description for jumpToMyMsg, built once in the static block; each call
     * pairs it with the current instance.
     */
    private static JoinPoint.StaticPart jumpToMyMsgPoint = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("NaviMineCenterFragment.java", NaviMineCenterFragment.class);
        jumpToMyMsgPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "jumpToMyMsg", "com.gartatia.fragment.NaviMineCenterFragment", "", "", "", "void"), 315);
    }

    @RequireLogin
    private void jumpToMyMsg() {
        // The join point uses this instance as both caller and target; the same object is passed
        // twice, once cast to ProceedingJoinPoint.
        JoinPoint point = Factory.makeJP(jumpToMyMsgPoint, this, this);
        NaviMineCenterFragment.aroundJumpToMyMsg(this, point, LoginAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Login check woven in from LoginAspect around jumpToMyMsg
    private static final Object aroundJumpToMyMsg(NaviMineCenterFragment self, JoinPoint thisJoinPoint, LoginAspect aspectInstance, ProceedingJoinPoint joinPoint) {
        // Reads the login state at call time; when logged out, the Apps helper shows its snackbar
        // on the target fragment's activity, otherwise the real body runs. The method returns null
        // because the wrapped method is void.
        boolean state = !AppManager.get().hasLogin();
        Fragment target = (Fragment) joinPoint.getTarget();
        if (state) {
            Apps.showUnLoginSnackbar(target.getActivity());
        } else {
            jumpToMyMsgBody(self, joinPoint);
        }
        return null;
    }

    private static final void jumpToMyMsgBody(NaviMineCenterFragment self, JoinPoint point) {
        // Body behind the login check: opens the message screen from the fragment's activity.
        self.startActivity(new Intent(self.getActivity(), MsgMainActivity.class));
    }

    /**
     * Sets the logged-in and logged-out layout. Example: logged in and not a reporter, the login
     * button is hidden, infoPart, edit and fl_report_work are shown, and reporterFlag and
     * reporterPart are gone, until the auth_status checks below may change the last two.
     */
    private void bindData() {
        View parent = getView();
        boolean hasLogin = AppManager.get().hasLogin();
        UserInfo ui = AppManager.get().getUserInfo();
        Views.find(parent, R.id.login).setVisibility(hasLogin ? View.GONE : View.VISIBLE);
        // Clicks on the login button go to this fragment's onClick, which starts the login flow.
        Views.find(parent, R.id.login).setOnClickListener(this);
        Views.find(parent, R.id.infoPart).setVisibility(hasLogin ? View.VISIBLE : View.GONE);
        Views.find(parent, R.id.edit).setVisibility(hasLogin ? View.VISIBLE : View.GONE);
        Views.find(parent, R.id.reporterFlag).setVisibility(hasLogin && Apps.isReporter() ? View.VISIBLE : View.GONE);
        Views.find(parent, R.id.fl_report_work).setVisibility(hasLogin ? View.VISIBLE : View.GONE);
        Views.find(parent, R.id.reporterPart).setVisibility(hasLogin && Apps.isReporter() ? View.VISIBLE : View.GONE);
        if (hasLogin) {
            // ui may be null while logged in, in which case a null URL is passed to the avatar
            // loader.
            Glides.loadAvatarFormUrl(ui != null ? ui.user_pic : null, img_head);
        } else {
            img_head.setImageResource(R.mipmap.header_pic);
        }
        // Profile text is filled only when user info and a non-empty token both exist; otherwise
        // these views keep whatever they showed before.
        if (ui != null && !TextUtils.isEmpty(AppManager.get().getToken())) {
            Drawable rightDrawable = null;
            // Gender "1" gives the male icon and "2" the female icon; any other value leaves
            // rightDrawable null, which clears the icon. setBounds is needed because
            // setCompoundDrawables draws with the bounds it is given.
            if (!TextUtils.isEmpty(ui.gender)) {
                if (ui.gender.equals("1")) {
                    rightDrawable = getResources().getDrawable(R.mipmap.icon_sex_man);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                } else if (ui.gender.equals("2")) {
                    rightDrawable = getResources().getDrawable(R.mipmap.icon_sex_woman);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                }
            }
            ((TextView) Views.find(parent, R.id.name)).setCompoundDrawables(null, null, rightDrawable, null);
            ((TextView) Views.find(parent, R.id.name)).setText(hasLogin && !TextUtils.isEmpty(ui.username) ? ui.username : "未设置");
            ((TextView) Views.find(parent, R.id.sign)).setText(hasLogin && !TextUtils.isEmpty(ui.rank) ? Apps.getLevel(ui.rank) : "小种子");
            ((TextView) Views.find(parent, R.id.school)).setText(hasLogin && !TextUtils.isEmpty(ui.schoolName) ? ui.schoolName : "未设置");
            ((TextView) Views.find(parent, R.id.grade)).setText(hasLogin && !TextUtils.isEmpty(ui.gradeName) ? ui.gradeName : "未设置");
            ((TextView) Views.find(parent, R.id.hobby)).setText(hasLogin && !TextUtils.isEmpty(ui.hobby) ? ui.hobby : "未设置");
            // Overrides the reporter visibility set above. Status 0 or 1 hides reporterPart. Any
            // other status shows reporterPart and the works entry, then 2 or 4 hides the works
            // entry again. Example: status 3 shows both even when Apps.isReporter is false.
            if (ui.auth_status == 1 || ui.auth_status == 0) {
                Views.find(parent, R.id.reporterPart).setVisibility(View.GONE);
            } else {
                Views.find(parent, R.id.reporterPart).setVisibility(View.VISIBLE);
                Views.find(parent, R.id.fl_report_work).setVisibility(View.VISIBLE);
                if (ui.auth_status == 2 || ui.auth_status == 4) {
                    Views.find(parent, R.id.fl_report_work).setVisibility(View.GONE);
                }
            }
            ((TextView) Views.find(parent, R.id.authStatus)).setText(Apps.getReporterAuthStatus());
            // Reads the ui captured at bind time: status 2 opens the result page with 4, status 4
            // opens it with 5, and other statuses do nothing.
            Views.find(parent, R.id.fl_report_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ui.auth_status == 2) {
                        CommonPublishSuccessActivity.beginActivity(getContext(), 4);
                    } else if (ui.auth_status == 4) {
                        CommonPublishSuccessActivity.beginActivity(getContext(), 5);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class sees every click first; this switch handles only the login button.
        switch (v.getId()) {
            case R.id.login:
                UserActivity.beginLogin(NaviMineCenterFragment.this);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks the request as the current user's own profile, then asks the presenter to load
        // user info on every resume.
        mArgs.putBoolean("isMe", true);
        appointer.getUserInfo(mArgs);
    }


    public void onCodeFailed(AppExp e) {
        // Only failure code 1024 is handled: the token is cleared and bindData runs, which skips
        // the profile-details block because it needs a non-empty token.
        if (e.code() == 1024) {
            AppManager.get().setToken("");
            bindData();
        }
    }

    public void showUserInfo(UserInfo o) {
        // Stored globally first, because bindData reads user info from AppManager, not from its
        // argument.
        AppManager.get().setUserInfo(o);
        bindData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {//用户信息有更新
                boolean isUpdate = data.getBooleanExtra("isUpdate", false);
                if (isUpdate) {
                    bindData();
                }
            } else if (requestCode == 3) {
                boolean loginSuccessful = data.getBooleanExtra("isLoginSuccessful",false);
                if (loginSuccessful) {
                    bindData();
                }
            } else if (requestCode == 1) {
                // Passes the feedback text to the presenter; success comes back through
                // onFeedbackResult.
                appointer.feedback(data.getStringExtra("content"));
            }

        }
    }

    public void onFeedbackResult() {
        // Called by the presenter once the feedback submission succeeds.
        Msgs.shortToast(getContext(), "您的反馈已经成功提交，谢谢");
    }

    @Override
    public void showUnLoginSnackbar() {
        // Anchored on the first child of the activity's content frame, so this needs an attached
        // activity whose content has at least one child.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity()
                        .getWindow().getDecorView().getRootView()
                        .findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录",
                Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action can fire after the fragment is detached; isAdded prevents
                        // starting an activity without a host.
                        if (isAdded()) {
                            startActivity(new Intent(getActivity(), UserActivity.class));
                        }
                    }
                });
        // White background and black text replace the default snackbar colours, and the duration
        // set at creation is replaced with LENGTH_LONG before it is shown.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * Runs on the posting thread and reuses onResume, including the base class call, to fetch user
     * info again.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventNaviMineCenter event) {
        onResume();
    }

    /**
     * Runs on the main thread because it changes an ImageView; types other than "hasMsg" and
     * "hideMsg" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventvNaviMineCenterFragment event) {
        if (event.getType().equals("hasMsg")) {
            setMessageFlag(true);
        } else if (event.getType().equals("hideMsg")) {
            setMessageFlag(false);
        }
    }


    /**
     * true shows the hint icon and false the plain message icon; iv_home_msg must already be
     * found.
     */
    public void setMessageFlag(boolean hasNewMsg) {
        if (hasNewMsg) {
            iv_home_msg.setImageResource(R.mipmap.message_hint);
        } else {
            iv_home_msg.setImageResource(R.mipmap.message);
        }
    }
}
