/*
 * Connects the shared module's login, push and share hooks to this app, and keeps login state in
 * two places: preferences (token, user JSON, "dev_token", "allow_push") and the static
 * MyApplication.userInfo. vote2_login_setToken and vote2_login_setUserInfo write that state,
 * vote2_loginOut clears it, and beginPushTask reads it back when an activity starts. The two
 * dialog methods show a ShareSelectDialog and pass each share button click to
 * shareUmengSocialUtil. shareUmengSocialUtil picks the platform, the argument order and the toast
 * messages from the clicked view's id.
 */
package com.gartatia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.ReportActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.base.Gsons;
import com.gartatia.dialog.ShareSelectDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.model.UserInfo;
import com.telvivo.modulebase.gartatia.datastructs.MyApplication;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.gartatia.model.UserInfoBean;
import com.telvivo.modulebase.gartatia.other.umeng.UmengSocialUtil;
import com.telvivo.modulebase.gartatia.service.DevTokenService;
import com.telvivo.modulebase.gartatia.util.JSONUtil;
import com.telvivo.modulebase.gartatia.util.PreferencesUtils;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.utils.CompatAppVote3;
import com.umeng.message.IUmengCallback;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * <p>
 * 注册登录监听
 * 设置token
 * 设置userInfo
 * 注销之后清空
 * sharePreference记录是否允许推送消息
 * 推送消息事件监听
 * 支付宝支付成功事件监听
 * 分享
 * <p>
 */

public class CompatSycnVote2Data {

    /**
     * 登录注册事件回调
     */
    public static void initVote2Listener() {
        // When the module asks for a login, UserActivity is started from the context the module
        // hands to onClick.
        CompatAppVote3.setOnLoginListener(new CompatAppVote3.OnLoginListener() {
            @Override
            public void onClick(Context context) {
                context.startActivity(new Intent(context, UserActivity.class));
            }
        });
        CompatAppVote3.setOnNotificationMsgListener(new CompatAppVote3.OnNotificationMsgListener() {
            @Override
            public void onClick() {
                // Notification clicks raise the notification flag only for a logged-in user.
                // Without a login the click does nothing.
                if(AppManager.get().hasLogin()) {
                    DispatchEventBusUtils.sendMsg_notificationFlag(true);
                }
            }
        });
        CompatAppVote3.setOnAlipaySuccessListener(new CompatAppVote3.OnAlipaySuccessListener() {
            @Override
            public void onClick() {
                // A successful Alipay payment sends the movement update event through
                // DispatchEventBusUtils, so no payment data passes through here.
                DispatchEventBusUtils.sendMsg_updateMineMovement();
            }
        });
    }

    /**
     * token登录处理
     */
    public static void vote2_login_setToken(String token) {
        // The token is stored as given, even when it is empty. "dev_token" is reset to false, so
        // the next beginPushTask that sees a non-empty token starts DevTokenService again.
        PreferencesUtils.putString(MyApplication.getInstance(), PreferencesUtils.KEY_TOKEN, token);
        PreferencesUtils.putBoolean(MyApplication.getInstance(), "dev_token", false);
        // TextUtils.isEmpty is true for both null and "", so either one counts as a logout and
        // clears the notification flag.
        if (TextUtils.isEmpty(token)) {
            DispatchEventBusUtils.sendMsg_notificationFlag(false);
        }
    }

    /**
     * 用户登录数据
     */
    public static void vote2_login_setUserInfo(UserInfo userInfo) {
        // A null userInfo leaves bean null. Both MyApplication.userInfo and the stored JSON are
        // then overwritten from that null instead of being kept.
        UserInfoBean bean = new UserInfoBean();
        if (userInfo == null) {
            bean = null;
        } else {
            bean.setId(userInfo.id);
            bean.setUsername(userInfo.username);
            // The telephone value comes from the source field spelled telphone.
            bean.setTelephone(userInfo.telphone);
            bean.setUser_pic(userInfo.user_pic);
            // Gender is passed through Utils.isInteger before it is stored on the bean.
            bean.setGender(Utils.isInteger(userInfo.gender));
            bean.setRank(userInfo.rank);
            // Signature is always blanked and hasMessage is always "2", whatever userInfo holds.
            bean.setSignature("");
            bean.setSchool_id(userInfo.schoolId);
            bean.setSchoolName(userInfo.schoolName);
            bean.setClassName(userInfo.className);
            bean.setHobby(userInfo.hobby);
            bean.setHasMessage("2");
        }
        MyApplication.userInfo = bean;
        PreferencesUtils.putString(MyApplication.getInstance(),
                PreferencesUtils.KEY_USER_INFO, Gsons.get().toJson(bean));
    }

    /**
     * 注销登录
     */
    public static void vote2_loginOut() {
        if (MyApplication.userInfo != null) {
            MyApplication.userInfo = null;
        }
        // The preferences are cleared first. "dev_token" is then written back as false, so after a
        // logout that key holds an explicit false.
        PreferencesUtils.clear(MyApplication.getInstance());
        PreferencesUtils.putBoolean(MyApplication.getInstance(), "dev_token", false);
    }

    /**
     * 是否允许推送
     */
    public static boolean getAllowPush() {
        // If "allow_push" has never been written, push counts as allowed.
        return PreferencesUtils.getBoolean(MyApplication.getInstance(), "allow_push", true);
    }

    /**
     * If mPushAgent is null this method does nothing at all: it shows no toast and writes no
     * preference.
     */
    public static void setAllowPush(boolean isChecked) {
        if (MyApplication.mPushAgent != null) {
            if (isChecked) {
                // The agent callback runs later and repeats the preference write and toast that
                // follow this call.
                MyApplication.mPushAgent.enable(new IUmengCallback() {

                    @Override
                    public void onSuccess() {
                        PreferencesUtils.putBoolean(MyApplication.getInstance(),
                                "allow_push", true);
                        Toast.makeText(MyApplication.getInstance(), "消息推送已开启", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                });
                // The requested state is saved and announced right away without waiting for the
                // agent. If enable succeeds, the same value is written again and the toast shows a
                // second time. If it fails, the empty onFailure leaves the saved value as the
                // requested one.
                PreferencesUtils.putBoolean(MyApplication.getInstance(),
                        "allow_push", true);
                Toast.makeText(MyApplication.getInstance(), "消息推送已开启", Toast.LENGTH_SHORT).show();
            } else {
                // This is the disable branch. It has the same pattern: an immediate write and
                // toast of false, repeated by onSuccess.
                MyApplication.mPushAgent.disable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                        PreferencesUtils.putBoolean(MyApplication.getInstance(),
                                "allow_push", false);
                        Toast.makeText(MyApplication.getInstance(), "消息推送已关闭", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                });
                PreferencesUtils.putBoolean(MyApplication.getInstance(),
                        "allow_push", false);
                Toast.makeText(MyApplication.getInstance(), "消息推送已关闭", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 已有token时启动静默登录，并恢复本地保存的用户信息
     */
    public static void beginPushTask(Activity activity) {
        // Nothing is restored unless a token is stored, so a logged-out app skips both the silent
        // login and the user restore.
        if (!Utils.isEmpty(PreferencesUtils.getString(activity.getApplicationContext(), PreferencesUtils.KEY_TOKEN))) {
            // While "dev_token" is false, DevTokenService is started with the stored token in
            // preferences. vote2_login_setToken and vote2_loginOut both reset this key to false.
            if (!PreferencesUtils.getBoolean(activity.getApplicationContext(), "dev_token")) {
                //静默登录
                Intent service = new Intent(activity, DevTokenService.class);
                activity.startService(service);
            }
            // The stored user JSON is parsed only when there is no user in memory, so a user
            // object already set by vote2_login_setUserInfo is not replaced.
            if (MyApplication.userInfo == null) {
                String userData = PreferencesUtils.getString(activity.getApplicationContext(), PreferencesUtils.KEY_USER_INFO);
                MyApplication.userInfo = JSONUtil.fromJson(userData, UserInfoBean.class);
            }
        }
    }


    /**
     * A null shareInfoVO shows a failure toast and returns before any platform is contacted. A
     * view id that matches no case falls out of the switch with no effect.
     */
    public static void shareUmengSocialUtil(final Activity activity, View v, final ShareInfoVO shareInfoVO) {
        if (shareInfoVO == null) {
            Msgs.shortToast(activity, "获取分享信息失败");
            return;
        }
        switch (v.getId()) {
            case R.id.qq:
                // For QQ, only errors produce a toast. Success and cancel are silent.
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.QQ, shareInfoVO.getTitle(), shareInfoVO.getContent(), shareInfoVO.getUrl(), shareInfoVO.getPic(), new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                break;
            // Both the weibo and sina ids map to the Sina branch.
            case R.id.weibo:
            case R.id.sina:
                // Sina receives an empty title and an empty url. Its text is the title joined
                // directly to the url, so a title "Hi" and a url "/p/1" give the text "Hi/p/1".
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.SINA, "", shareInfoVO.getTitle() + shareInfoVO.getUrl(), "", shareInfoVO.getPic(), new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                break;
            case R.id.weixin:
                // WeChat, WeChat moments and Qzone show a toast for success, failure and cancel.
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.WEIXIN, shareInfoVO.getTitle(), shareInfoVO.getContent(), shareInfoVO.getUrl(), shareInfoVO.getPic(), new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;
            case R.id.weixinq:
            case R.id.weixin_q:
                // For WeChat moments, content goes into the title slot and the title into the
                // content slot, the reverse of the QQ, WeChat and Qzone calls.
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareInfoVO.getContent(), shareInfoVO.getTitle(), shareInfoVO.getUrl(), shareInfoVO.getPic(), new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;
            case R.id.qzone:
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.QZONE, shareInfoVO.getTitle(), shareInfoVO.getContent(), shareInfoVO.getUrl(), shareInfoVO.getPic(), new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;
            case R.id.copy:
                // Copy shares nothing. It puts only the url on the clipboard and confirms with a
                // long toast.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareInfoVO.getUrl());
                Toast.makeText(activity, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * 显示带举报的分享对话框
     *
     * @param shareInfoVO 分享信息
     */
    public static void showShareDialog(final Fragment fragment, final ShareInfoVO shareInfoVO, final Constants.Report type, final String id) {
        // The dialog is shown before its click listener is attached. The listener is set on the
        // same dialog object, so any click after it is attached reaches the switch.
        final ShareSelectDialog mDialog = new ShareSelectDialog();
        mDialog.show(fragment.getChildFragmentManager(), null);
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    // Report opens ReportActivity only when an id was supplied. The id is passed
                    // as a string together with the report type. A null id makes the report button
                    // do nothing.
                    case R.id.report:
                        if (id != null)
                            ReportActivity.beginActivity(fragment.getContext(), "" + id, type);
                        break;
                    // Every share id on the dialog goes to shareUmengSocialUtil, using the
                    // fragment's current activity.
                    case R.id.weixin:
                    case R.id.weixin_q:
                    case R.id.weixinq:
                    case R.id.sina:
                    case R.id.weibo:
                    case R.id.qq:
                    case R.id.qzone:
                    case R.id.copy:
                        shareUmengSocialUtil(fragment.getActivity(), v, shareInfoVO);
                        break;
                }
            }
        });

    }

    /**
     * 显示没有举报sharedialog
     */
    public static void showShareNoReportDialog(final Fragment fragment, final ShareInfoVO shareInfoVO) {
        final ShareSelectDialog mDialog = new ShareSelectDialog();
        mDialog.show(fragment.getChildFragmentManager(), null);
        // The report button is hidden when the dialog is shown. INVISIBLE keeps its space in the
        // layout, so the other buttons do not move.
        mDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Views.find((Dialog) dialog, R.id.report).setVisibility(View.INVISIBLE);
            }
        });
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only share ids are handled here. A click on the hidden report button would find
                // no case and do nothing.
                switch (v.getId()) {
                    case R.id.weixin:
                    case R.id.weixin_q:
                    case R.id.weixinq:
                    case R.id.sina:
                    case R.id.weibo:
                    case R.id.qq:
                    case R.id.qzone:
                    case R.id.copy:
                        shareUmengSocialUtil(fragment.getActivity(), v, shareInfoVO);
                        break;
                }
            }
        });
    }

}
