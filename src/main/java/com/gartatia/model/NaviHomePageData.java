/*
 * One row of a home page list. Type selects which data field holds the row's content, using the
 * TYPE constants; -1 means it has not been set.
 */
package com.gartatia.model;

import java.util.List;

public class NaviHomePageData implements BaseModel {

    public int type = -1;

    public static final int TYPE_BANNER_LIST = 1;
    public static final int TYPE_NAVIGATIONSLIDER = 2;
    public static final int TYPE_VOTE = 3;
    public static final int TYPE_RECOMMEND_ACTICITY = 4;
    public static final int TYPE_REPOTER_WORK = 5;
    public static final int TYPE_NEWLIST = 6;
    public static final int TYPE_HOTVIDEO = 7;
    public static final int TYPE_ACTIVITY_BEAN_TITLE = 8;
    public static final int TYPE_ACTIVITY_BEAN = 9;

    public List<AppFindBannerListBean> appFindBannerList;//轮播图
    public List<AppIndexBean.NewListBean> newList;//最新文章
    public List<AppIndexBean.RecommendListBean> recommendList;
    public List<AppIndexBean.RepoterWorkListBean> repoterWorkList;
    /**
     * These fields hold one activity, hot video or vote block per row instead of lists.
     */
    public AppIndexBean.ActivityListBean activityBean;
    public AppIndexBean.HotVideoBean hotVideo;
    public AppIndexBean.VoteListBean voteList;

}
