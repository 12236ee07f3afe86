/*
 * Declares the client's remote API as a Retrofit interface in which every method sends an HTTP
 * POST to the same relative path "mobile" and returns an RxJava Observable of a response wrapped
 * in AppEcho. Most calls send URL-form-encoded fields taken from a String map. Uploads use
 * multipart instead, combining file parts with a map of RequestBody values, and several names are
 * overloaded with one form variant and one multipart variant. Because the path never changes, the
 * URL alone does not say which operation is meant. With Retrofit's RxJava adapter, a request is
 * sent only when the returned Observable is subscribed to.
 */
package com.gartatia.base;

import com.gartatia.model.AppActivityInfoBean;
import com.gartatia.model.AppActivityListBean;
import com.gartatia.model.AppActivityScoreListBean;
import com.gartatia.model.AppActivityTimeBean;
import com.gartatia.model.AppBaseAddressBean;
import com.gartatia.model.AppBaseInfoBean;
import com.gartatia.model.AppBaseListBean;
import com.gartatia.model.AppBaseTypeBean;
import com.gartatia.model.AppCommunityIndexBean;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.AppFindBaseListBean;
import com.gartatia.model.AppFindBigCirleListBean;
import com.gartatia.model.AppFindCircleIndexBean;
import com.gartatia.model.AppFindCircleInfoBean;
import com.gartatia.model.AppFindCircleUserListBean;
import com.gartatia.model.AppFindCirleListBean;
import com.gartatia.model.AppFindHtmlBean;
import com.gartatia.model.AppFindJoinCircleListBean;
import com.gartatia.model.AppFindPostListBean;
import com.gartatia.model.AppFindSubjectScoreListBean;
import com.gartatia.model.AppIndexBean;
import com.gartatia.model.AppRankInfoBean;
import com.gartatia.model.AppSubjectInfoBean;
import com.gartatia.model.AppSubjectListBean;
import com.gartatia.model.AppUserReleasePostBean;
import com.gartatia.model.AvModule;
import com.gartatia.model.CommentModule;
import com.gartatia.model.FilterItem;
import com.gartatia.model.JdDetail;
import com.gartatia.model.JoinActivityBean;
import com.gartatia.model.LoginResult;
import com.gartatia.model.MediaItem;
import com.gartatia.model.MinePublishVideoBean;
import com.gartatia.model.MineStarExchangeBean;
import com.gartatia.model.MsgModule;
import com.gartatia.model.PostDetail;
import com.gartatia.model.Pub;
import com.gartatia.model.PunchBindClassTeacherBean;
import com.gartatia.model.PunchBindTeacherBean;
import com.gartatia.model.PunchClockDaysBean;
import com.gartatia.model.PunchClockInfoBean;
import com.gartatia.model.PunchCreateTaskResultBean;
import com.gartatia.model.PunchDataStatisticsBean;
import com.gartatia.model.PunchDataStatisticsMemberListBean;
import com.gartatia.model.PunchFindPicListBean;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.model.PunchPopupBean;
import com.gartatia.model.PunchRankBean;
import com.gartatia.model.PunchTaskBean;
import com.gartatia.model.PunchTaskJoinBean;
import com.gartatia.model.PunchTaskJoinUserBean;
import com.gartatia.model.PunchTaskTimeBean;
import com.gartatia.model.PunchUserClockCountByDateBean;
import com.gartatia.model.PunchUserIllustration;
import com.gartatia.model.PunchUserStarBean;
import com.gartatia.model.PunchUserStarPlusBean;
import com.gartatia.model.PunchUserTaskBean;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.model.ReporterHome;
import com.gartatia.model.ReporterSelf;
import com.gartatia.model.ReporterTopicDetail;
import com.gartatia.model.ReporterUserWorks;
import com.gartatia.model.ReporterWorksDetail;
import com.gartatia.model.SearchVideoAudioBean;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.model.UserFindMyActivityListBean;
import com.gartatia.model.UserFindRankLogListBean;
import com.gartatia.model.UserFootPrintBean;
import com.gartatia.model.UserInfo;
import com.gartatia.model.UserModule;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.model.UserfindCircleAnnounceBean;
import com.gartatia.model.VoteResult;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface XqService {

    /**
     * 登录
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<LoginResult>> login(@FieldMap Map<String, String> map);

    /**
     * This overload of login has no parameters and no encoding annotation, so Retrofit sends a
     * POST to "mobile" with an empty request body and none of the form fields the map-based login
     * adds. Java tells the two apart only by their argument lists, so a call with no arguments
     * always reaches this one.
     */
    @POST("mobile")
    Observable<AppEcho<Void>> login();

    /**
     * 注册
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> register(@FieldMap Map<String, String> map);

    /**
     * 验证码
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> verifyCode(@FieldMap Map<String, String> map);

    /**
     * 注销
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> logout(@FieldMap Map<String, String> map);

    /**
     * 首页收件箱
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<MsgModule.Main>> msgMain(@FieldMap Map<String, String> map);

    /**
     * 推送收件
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<MsgModule.Push>>> msgPush(@FieldMap Map<String, String> map);

    /**
     * 系统收件
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<MsgModule.Sys>>> msgSys(@FieldMap Map<String, String> map);

    /**
     * 获取个人中心信息
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<UserInfo>> userInfo(@FieldMap Map<String, String> map);

    /**
     * 获取用户信息
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<UserInfo>> app_newGetUserInfo(@FieldMap Map<String, String> map);

    /**
     * 更新基本信息
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> updateUserInfo(@FieldMap Map<String, String> map);

    /**
     * 更新头像信息
     */
    @POST("mobile")
    @Multipart
    Observable<AppEcho<Void>> updateAvatar(@Part MultipartBody.Part portrait, @PartMap Map<String, RequestBody> map);

    /**
     * 获得社群加入的群组列表
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<UserModule.Group>>> myGroups(@FieldMap Map<String, String> map);

    /**
     * 已注册学校获取接口
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<UserModule.School>>> schools(@FieldMap Map<String, String> map);

    /**
     * 年级列表
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<UserModule.Grade>>> grades(@FieldMap Map<String, String> map);

    /**
     * 专题列表
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<UserModule.Topic>>> topics(@FieldMap Map<String, String> map);

    /**
     * 获取栏目列表
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<MediaItem>>> mediaList(@FieldMap Map<String, String> map);

    /**
     * 视频列表(课程与综艺)
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Pub>> videos(@FieldMap Map<String, String> map);

    /**
     * 评论
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<CommentModule>> comments(@FieldMap Map<String, String> map);

    /**
     * 发帖
     */
    @POST("mobile")
    @Multipart
    Observable<AppEcho<AppUserReleasePostBean>> groupPosting(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 社区点赞
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> like(@FieldMap Map<String, String> map);

    /**
     * 赠送社区积分
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> star(@FieldMap Map<String, String> map);

    /**
     * 已拥有社区积分
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<UserModule.Point>> points(@FieldMap Map<String, String> map);

    /**
     * 积分记录查询接口
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<UserFindRankLogListBean>> user_findRankLogList(@FieldMap Map<String, String> map);

    /**
     * 评分
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> rating(@FieldMap Map<String, String> map);

    /**
     * 投票
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> vote(@FieldMap Map<String, String> map);

    /**
     * 投票结果
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<VoteResult>> voteResult(@FieldMap Map<String, String> map);

    /**
     * 根据{uuid}获取视频列表
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<AvModule.Common>> av(@FieldMap Map<String, String> map);

    /**
     * 根据{uuid}获取视频详情
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<AvModule.Detail>> avDetail(@FieldMap Map<String, String> map);

    /**
     * 获取视频系列信息
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<AvModule.Series>> avSeries(@FieldMap Map<String, String> map);

    /**
     * 获取用户发布的视频内容
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<AvModule.Detail>> avUserDetail(@FieldMap Map<String, String> map);

    /**
     * 评论
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<CommentModule.Comment>> comment(@FieldMap Map<String, String> map);

    /**
     * 评论回复
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<CommentModule.Comment.Reply>> reply(@FieldMap Map<String, String> map);

    /**
     * 评论回复列表
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<CommentModule.Comment>> replies(@FieldMap Map<String, String> map);

    /**
     * 用户删除评论
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> delComment(@FieldMap Map<String, String> map);

    /**
     * 用户删除评论回复
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> delReply(@FieldMap Map<String, String> map);

    /**
     * 获得帖子的主体信息
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<PostDetail>> postDetail(@FieldMap Map<String, String> map);

    /**
     * 课程详情页显示
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<JdDetail>> jdDetail(@FieldMap Map<String, String> map);

    /**
     * 举报、投诉
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<Void>> report(@FieldMap Map<String, String> map);

    /**
     * 举报、投诉类型
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<UserModule.ReportType>>> reportTypes(@FieldMap Map<String, String> map);

    /**
     * 用户作品
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<ReporterUserWorks>> userWorks(@FieldMap Map<String, String> map);

    /**
     * 视频转载一个视频有两个地址
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<ReporterUserWorks>> works(@FieldMap Map<String, String> map);

    /**
     * 记者核心功能列表
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<ReporterSelf>>> reporterSelfList(@FieldMap Map<String, String> map);

    /**
     * 发布纸面图片
     */
    @POST("mobile")
    @Multipart
    Observable<AppEcho<Void>> reporterPosting(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 记者首页
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<ReporterHome>> reporterHome(@FieldMap Map<String, String> map);

    /**
     * 记者首页之选题
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<ReporterHome.ReportItem>>> reports(@FieldMap Map<String, String> map);

    /**
     * 申请成为记者接口
     */
    @POST("mobile")
    @Multipart
    Observable<AppEcho<Void>> reporterAuth(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 我的纸面
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<ReporterUserWorks.PaintingItem>>> paintings(@FieldMap Map<String, String> map);

    /**
     * 我的照片
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<List<ReporterUserWorks.PhotoItem>>> photos(@FieldMap Map<String, String> map);

    /**
     * 专题简介接口
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<TopicReportDetail>> topicReportDetail(@FieldMap Map<String, String> map);

    /**
     * 专题照片、视频列表接口
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<ReporterTopicDetail>> reporterTopicDetail(@FieldMap Map<String, String> map);

    /**
     * 单个详情
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<AppEcho<ReporterWorksDetail>> reporterWorksDetail(@FieldMap Map<String, String> map);

    /**
     * 敲操 公告列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<UserfindCircleAnnounceBean>> user_findCircleAnnounce(@FieldMap Map<String, String> map);

    /**
     * 敲操 圈子成员列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppFindCircleUserListBean>> user_findCircleUserList(@FieldMap Map<String, String> map);

    /**
     * 敲操 用户加入的圈子
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppFindJoinCircleListBean>>> user_findjoinCircleList(@FieldMap Map<String, String> map);

    /**
     * 敲操 删除公告
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_deleteAnnounce(@FieldMap Map<String, String> map);

    /**
     * 敲操 推荐列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppFindBigCirleListBean>>> app_findBigCirleList(@FieldMap Map<String, String> map);

    /**
     * 敲操 全部圈子列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppIndexBean>> app_index(@FieldMap Map<String, String> map);

    /**
     * 敲操 置顶公告
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_stickCircleAnnounce(@FieldMap Map<String, String> map);


    /**
     * 敲操 查找轮播图
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppFindBannerListBean>>> app_findBannerList(@FieldMap Map<String, String> map);

    /**
     * 敲操 社区首页
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppCommunityIndexBean>> app_communityIndex(@FieldMap Map<String, String> map);

    /**
     * 敲操 创建圈子
     */
    @Multipart
    @POST("mobile")
    Observable<AppEcho<Void>> user_addCircle(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 敲操 创建视频
     */
    @Multipart
    @POST("mobile")
    Observable<AppEcho<Void>> user_addVedio(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 敲操 圈子查找帖子列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppFindCirleListBean>>> app_findCircleList(@FieldMap Map<String, String> map);

    /**
     * 敲操 圈子详情
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppFindCircleIndexBean>> app_findCircleIndex(@FieldMap Map<String, String> map);

    /**
     * 敲操 圈详情
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppFindCircleInfoBean>> app_findCircleInfo(@FieldMap Map<String, String> map);

    /**
     * 敲操 发表公告
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_addAnnounce(@FieldMap Map<String, String> map);

    /**
     * 敲操 圈员管理
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_circleUserManager(@FieldMap Map<String, String> map);

    /**
     * 敲操 设为精华
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_essencePost(@FieldMap Map<String, String> map);

    /**
     * 敲操 评论、回复点赞
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_favour(@FieldMap Map<String, String> map);

    /**
     * 敲操 查找分类列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppFindBaseListBean>>> app_findBaseList(@FieldMap Map<String, String> map);


    /**
     * 敲操 查找帖子列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppFindPostListBean>> app_findPostList(@FieldMap Map<String, String> map);

    /**
     * 敲操 我的发布
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppFindPostListBean>> user_findMyPublishList(@FieldMap Map<String, String> map);

    /**
     * 敲操 我发布的视频
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<MinePublishVideoBean>> user_findMyPublishListForVideo(@FieldMap Map<String, String> map);

    /**
     * 敲操 用户发表活动列表查找
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<UserFindMyActivityListBean>> user_findMyActivityList(@FieldMap Map<String, String> map);

    /**
     * 敲操 我的收藏
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<UserMyCollectBean>> user_myCollect(@FieldMap Map<String, String> map);

    /**
     * 敲操 圈员相关操作
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_joinCircle(@FieldMap Map<String, String> map);

    /**
     * 敲操 收藏专题\活动
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_collectActivity(@FieldMap Map<String, String> map);

    /**
     * 敲操 修改圈子信息
     */
    @Multipart
    @POST("mobile")
    Observable<AppEcho<Void>> user_editCircle(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 敲操 修改圈子信息
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_editCircle(@FieldMap Map<String, String> map);

    /**
     * 敲操 活动退款
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_refundActivity(@FieldMap Map<String, String> map);

    /**
     * 敲操 点赞首页视频 接口
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_likeVedio(@FieldMap Map<String, String> map);

    /**
     * 敲操 社区点赞帖子 接口
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_commendPost(@FieldMap Map<String, String> map);

    /**
     * 敲操 删除帖子 接口
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_deletePost(@FieldMap Map<String, String> map);

    /**
     * 敲操 敲操足迹 接口
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<UserFootPrintBean>> user_footPrint(@FieldMap Map<String, String> map);

    /**
     * 敲操 添加专题报名信息 接口
     */
    @Multipart
    @POST("mobile")
    Observable<AppEcho<Void>> user_subjectReport(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 敲操 添加专题报名信息 接口
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_subjectReport(@FieldMap Map<String, String> map);

    /**
     * 敲操 取消收藏专题/活动 接口
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_collectBase(@FieldMap Map<String, String> map);

    /**
     * 敲操 敲操巨头推荐
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppFindHtmlBean>> app_findHtml(@FieldMap Map<String, String> map);

    /**
     * 敲操 修改专题
     */
    @Multipart
    @POST("mobile")
    Observable<AppEcho<Void>> user_updateSubject(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 敲操 根据学科Id,获取积分榜单
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppFindSubjectScoreListBean>>> user_findSubjectScoreList(@FieldMap Map<String, String> map);

    /**
     * 敲操 生成专题报名订单,获取订单ID
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<JoinActivityBean>> user_jion_activity(@FieldMap Map<String, String> map);

    /**
     * 支付
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> getOrderInfoByOrderActId(@FieldMap Map<String, String> map);

    /**
     * 敲操 根据专题积分，用于展示榜单
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppSubjectInfoBean>> app_subjectInfo(@FieldMap Map<String, String> map);

    /**
     * 敲操 专题，活动搜索
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppActivityListBean.ActivityListBean>>> app_search_activity(@FieldMap Map<String, String> map);

    /**
     * 敲操 专题，活动搜索
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppBaseListBean>>> app_search_base(@FieldMap Map<String, String> map);

    /**
     * 敲操 专题，活动搜索
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppSubjectListBean.SubjectListBean>>> app_search_subjectList(@FieldMap Map<String, String> map);

    /**
     * 敲操 专题，视频，音频搜索
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<SearchVideoAudioBean>> app_search_video(@FieldMap Map<String, String> map);

    /**
     * 敲操 意见反馈
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> feedback(@FieldMap Map<String, String> map);

    /**
     * 敲操 分享的json数据
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<ShareInfoVO>> app_shareInfo(@FieldMap Map<String, String> map);

    /**
     * 打卡  根据类型找签到的题目
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchTaskBean>>> getTaskList(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取参加活动的用户
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchTaskJoinUserBean>>> getTaskJoinUserList(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取首页过渡图
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppFindBannerListBean>>> getTaskBanner(@FieldMap Map<String, String> map);

    /**
     * 打卡  加入活动
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchTaskJoinBean>> addTaskJoinUser(@FieldMap Map<String, String> map);

    /**
     * 打卡  举报
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> commonResultVoid(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡作品数量统计,共1，点赞1，评论1
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchDataStatisticsBean>> app_getNumber(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡 统计成员列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchDataStatisticsMemberListBean>> app_findClockList(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡 用户取消点赞
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_cancelClock(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡 用户点赞
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_likeClock(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡 获取评价列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<CommentModule>> app_findClockCommentList(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡 添加评论
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_commentClock(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡 删除评论
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_deleteClockComment(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡 添加评论回复
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_replyClockComm(@FieldMap Map<String, String> map);

    /**
     * 打卡  课堂打卡 删除评论回复
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_deleteClocktReply(@FieldMap Map<String, String> map);

    /**
     * 打卡  查询评论回复列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> app_findClockReplyList(@FieldMap Map<String, String> map);

    /**
     * 打卡  根据Id查找课堂详情
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchClockInfoBean>> app_getClockInfo(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取用户在某一天的打卡记录
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchUserClockCountByDateBean>> getUserClockCountByDate(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取打卡任务池分类类型
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchPopupBean>>> getTypeList(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取打卡任务池分类主题
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchPopupBean>>> getThemeList(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取凭证分类
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchPopupBean>>> getAreaList(@FieldMap Map<String, String> map);

    /**
     * 打卡  用户上传绘本(男女)
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> addUserIllustration(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取用户绘本
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchUserIllustration>>> getUserIllustration(@FieldMap Map<String, String> map);

    /**
     * 打卡  修改性别（绘本）
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> updateIllustration(@FieldMap Map<String, String> map);

    /**
     * 打卡  是否绑定班主任
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchBindClassTeacherBean>> isBindClassTeacher(@FieldMap Map<String, String> map);

    /**
     * 打卡  绑定班主任
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> bindClassTeacher(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取兑换商品
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<MineStarExchangeBean>> getIllustration(@FieldMap Map<String, String> map);

    /**
     * 打卡  根据区id搜索所有学校
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchBindTeacherBean>>> getSchoolList(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取校园所有老师
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchBindTeacherBean>>> getTeacherList(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取任务详情
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchUserTaskDetailBean>> app_getTaskInfo(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取作品时间
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchTaskTimeBean>> user_getTime(@FieldMap Map<String, String> map);

    /**
     * 打卡  设置作品时间
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_setTime(@FieldMap Map<String, String> map);

    /**
     * 打卡  排名信息
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppRankInfoBean>> app_rankInfo(@FieldMap Map<String, String> map);

    /**
     * 打卡  排行榜
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchRankBean>>> user_findRankList(@FieldMap Map<String, String> map);

    /**
     * 打卡  是否加入打卡活动
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchIsJoinBean>> user_isJoin(@FieldMap Map<String, String> map);

    /**
     * 打卡  用户参加的所有任务
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchUserTaskBean>>> getUserTaskList(@FieldMap Map<String, String> map);

    /**
     * 打卡  用户任务打卡列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchUserTaskClockBean>>> getUserTaskClockList(@FieldMap Map<String, String> map);

    /**
     * 打卡  查看用户星星
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchUserStarBean>> getUserStar(@FieldMap Map<String, String> map);

    /**
     * 打卡  查看用户星星
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<PunchUserStarPlusBean>>> getUserStarPlus(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取用户任务详情
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchUserTaskDetailBean>> getUserTaskDetail(@FieldMap Map<String, String> map);

    /**
     * 打卡  打卡
     */
    @POST("mobile")
    @Multipart
    Observable<AppEcho<Void>> user_clockTask(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 打卡  打卡
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_clockTask(@FieldMap Map<String, String> map);

    /**
     * 打卡  重传作品
     */
    @POST("mobile")
    @Multipart
    Observable<AppEcho<Void>> user_clockAgainTask(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 打卡  重传作品
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_clockAgainTask(@FieldMap Map<String, String> map);

    /**
     * 打卡  打卡
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_remark(@FieldMap Map<String, String> map);

    /**
     * 打卡  重传作品
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_remarkAgain(@FieldMap Map<String, String> map);

    /**
     * 打卡  我要打卡添加或者更新
     */
    @POST("mobile")
    @Multipart
    Observable<AppEcho<PunchCreateTaskResultBean>> user_updateTask(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 打卡  我要打卡添加或者更新
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchCreateTaskResultBean>> user_updateTask(@FieldMap Map<String, String> map);

    /**
     * 打卡  我要打卡添加或者更新
     */
    @POST("mobile")
    @Multipart
    Observable<AppEcho<PunchCreateTaskResultBean>> user_createTask(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 打卡  结束打卡
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_closeTask(@FieldMap Map<String, String> map);

    /**
     * 打卡  退出任务
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_outTask(@FieldMap Map<String, String> map);


    /**
     * 打卡  获取打卡列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchFindPicListBean>> app_findPicList(@FieldMap Map<String, String> map);

    /**
     * 打卡  审核加入用户的申请
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> reviewJoinUser(@FieldMap Map<String, String> map);

    /**
     * 打卡  移除已加入的用户
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> removeJoinUser(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取活动时间
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppActivityTimeBean>> app_activity_time(@FieldMap Map<String, String> map);

    /**
     * 打卡  获取用户打卡天数
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<PunchClockDaysBean>> user_findClockDays(@FieldMap Map<String, String> map);

    /**
     * 发现  首页选科
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<FilterItem>>> app_findActivityTypeList(@FieldMap Map<String, String> map);

    /**
     * 发现  根据专题查看活动
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppActivityListBean>> app_activityList(@FieldMap Map<String, String> map);

    /**
     * 发现  发现 专题列表页
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppSubjectListBean>> app_subjectList(@FieldMap Map<String, String> map);

    /**
     * 发现  发现 专题详情
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppActivityInfoBean>> app_activity_info(@FieldMap Map<String, String> map);

    /**
     * 发现  专题积分排行榜
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppActivityScoreListBean>> app_activity_scoreList(@FieldMap Map<String, String> map);

    /**
     * 发现  /获取所有活动分类专题
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppBaseListBean>>> app_baseList(@FieldMap Map<String, String> map);

    /**
     * 发现  /获取活动分类详情
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppBaseInfoBean>> app_baseInfo(@FieldMap Map<String, String> map);

    /**
     * 发现  /活动分类查看活动
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppActivityListBean>> app_findActivityListForBase(@FieldMap Map<String, String> map);

    /**
     * 发现  查看专题分类活动信息接口
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<AppBaseTypeBean>> app_base_type(@FieldMap Map<String, String> map);

    /**
     * 发现  根据区域获取相关分类专题信息
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<AppBaseAddressBean>>> app_base_address(@FieldMap Map<String, String> map);

    /**
     * 发现  区域列表
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<FilterItem>>> app_findDistrictList(@FieldMap Map<String, String> map);

    /**
     * 发现  分享成功调用
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> app_getRemarkInfo(@FieldMap Map<String, String> map);

    /**
     * 发现  专题报名
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<JoinActivityBean>> user_new_jion_activity(@FieldMap Map<String, String> map);

    /**
     * 活动评分
     */
    @Multipart
    @POST("mobile")
    Observable<AppEcho<Void>> user_addActivityMark(@Part List<MultipartBody.Part> parts, @PartMap Map<String, RequestBody> map);

    /**
     * 活动评分
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<Void>> user_addActivityMark(@FieldMap Map<String, String> map);

    /**
     * 根据班级查找圈子
     */
    @FormUrlEncoded
    @POST("mobile")
    Observable<AppEcho<List<UserModule.Circle>>> app_findCircleByClassId(@FieldMap Map<String, String> map);
}
