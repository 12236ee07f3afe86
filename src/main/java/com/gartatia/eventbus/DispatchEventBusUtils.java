/*
 * Fans app events out through the default EventBus. Each static method posts one or more event
 * objects, and any subscriber registered for an event's class receives them. Many events carry a
 * string command such as "reload", "close", "add", "delete", "hasMsg" or "hideMsg" that tells the
 * receiver what to do. The class holds no state of its own. The notification-flag method first
 * stores the flag in AppManager and then posts, so a screen that reads the global flag later
 * agrees with what was broadcast.
 */
package com.gartatia.eventbus;

import android.os.Bundle;

import com.gartatia.base.AppManager;

import org.greenrobot.eventbus.EventBus;

/**
 * describe : 事件总线调度
 */
public class DispatchEventBusUtils {

    //登录成功
    public static void sendMsg_loginSuccess(){
        // 小圈刷新
        EventBus.getDefault().post(new EventCircleIndexFragment());
        // 项目刷新
        EventBus.getDefault().post(new EventNaviCommunityFragment());
    }

    //切换圈子
    public static void sendMsg_transferCircle(){
        // 小圈页刷新
        EventBus.getDefault().post(new EventCircleIndexFragment());
        // 项目页刷新
        EventBus.getDefault().post(new EventNaviCommunityFragment());
        // 小圈编辑页关闭
        EventBus.getDefault().post(new EventCircleEditFragment("close"));
        // 小圈详情页关闭
        EventBus.getDefault().post(new EventCircleDetailActivity("close"));
        // 小圈详情页里小圈通知
        EventBus.getDefault().post(new EventCircleDetail());
    }

    //项目评分成功刷新界面
    public static void sendMsg_projectScoreList(){
        //刷新界面
        EventBus.getDefault().post(new EventCircleProjectScoreListFragment("reload"));
        //返回时刷新
        EventBus.getDefault().post(new EventTopicReportDetailFragment("reload"));
    }
    //评论增加
    public static void sendMsg_commentAdd(){
        // 动态
        EventBus.getDefault().post(new EventMovementDetailFragment("add"));
        // 基地大讲堂
        EventBus.getDefault().post(new EventBaseJidiDetailFragment("add"));
        // AV
        EventBus.getDefault().post(new EventAvDetailFragment("add"));
        // 打卡
        EventBus.getDefault().post(new EventPunchTaskClockDetailFragment("add"));
    }
    //评论删除
    public static void sendMsg_commentDelete(){
        // 动态
        EventBus.getDefault().post(new EventMovementDetailFragment("delete"));
        // 基地大讲堂
        EventBus.getDefault().post(new EventBaseJidiDetailFragment("delete"));
        // 视听AV
        EventBus.getDefault().post(new EventAvDetailFragment("delete"));
        // 打卡
        EventBus.getDefault().post(new EventPunchTaskClockDetailFragment("delete"));
    }
    /**
     * The Bundle itself is the event, so it reaches subscribers whose event parameter type is
     * Bundle.
     */
    public static  void postCommentEvent(Bundle mBundle){
        EventBus.getDefault().post(mBundle);
    }
    //收藏删除
    public static void sendMsg_collectDelete(){
        EventBus.getDefault().post(new EventvMineCollectionBasejidiListFragment("delete"));
    }
    //新消息标志
    public static void sendMsg_notificationFlag(boolean flag){
        //全局设为新通知
        AppManager.get().setNotificationFlag(flag);
        // 首页、个人中心
        if (flag){
            // A true flag sends "hasMsg" to both the home and the mine-center events, and false
            // sends "hideMsg" to the same pair, so the two screens always receive matching
            // commands.
            EventBus.getDefault().post(new EventvNaviHomePageFragment("hasMsg"));
            EventBus.getDefault().post(new EventvNaviMineCenterFragment("hasMsg"));
        } else {
            EventBus.getDefault().post(new EventvNaviHomePageFragment("hideMsg"));
            EventBus.getDefault().post(new EventvNaviMineCenterFragment("hideMsg"));
        }
    }
    //刷新我的动态列表
    public static void sendMsg_updateMineMovement(){
        EventBus.getDefault().post(new EventMineMovementFragment());
    }

    //关闭绑定学校页
    public static void sendMsg_closeBindClassTeacher(){
        // This posts a close command on the bind-school event, whatever the method name suggests.
        EventBus.getDefault().post(new EventPunchBindSchoolFragment("close"));
    }
    //关闭任务添加/编辑页
    public static void sendMsg_closeUserCreateTask(){
        EventBus.getDefault().post(new EventPunchTaskAddEditFragment("close"));
    }
    //关闭打卡活动参与页
    public static void sendMsg_closePunchDetailJoin(){
        EventBus.getDefault().post(new EventPunchDetailJoinFragment("close"));
    }
    //刷新打卡活动参与页
    public static void sendMsg_reloadPunchDetailJoin(){
        // The same event class serves two commands: this method sends "reload", while
        // sendMsg_closePunchDetailJoin sends "close".
        EventBus.getDefault().post(new EventPunchDetailJoinFragment("reload"));
    } //刷新打卡记录列表
    public static void sendMsg_reloadPunchDetailListDaka(){
        EventBus.getDefault().post(new EventPunchDetailListDakaFragment("reload"));
    }
    //刷新打卡活动成员列表
    public static void sendMsg_removeJoinUser_calendar(){
        // The method posts a reload command for the member-list event and carries no user or date
        // data.
        EventBus.getDefault().post(new EventPunchDetailListMemberFragment("reload"));
    }
    //刷新我的加星活动列表
    public static void sendMsg_reloadPunchListMineStar(){
        EventBus.getDefault().post(new EventPunchListMineStarFragment("reload"));
    }

}
