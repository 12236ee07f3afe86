/*
 * One row of a community page list. Type selects which list or bean field the row carries, using
 * the TYPE constants, and stays -1 until it is set.
 */
package com.gartatia.model;

import java.util.List;

public class NaviCommunityData implements BaseModel {

    public int type = -1;

    public static final int TYPE_I_SHOW_LIST = 1;
    public static final int TYPE_HOT_LIST = 2;
    public static final int TYPE_CIRCLE_LIST = 3;
    public static final int TYPE_NEWS_BEAN_TITLE = 4;
    public static final int TYPE_NEWS_BEAN = 5;

    public List<AppCommunityIndexBean.IshowListBean> ishowList;//宝宝秀
    public List<AppCommunityIndexBean.HotListBean> hotList;//热门讨论
    public List<AppCommunityIndexBean.CircleListBean> circleList;//推荐圈子
    public AppCommunityIndexBean.NewListBean newBean;//最新文章

}
