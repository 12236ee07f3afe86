/*
 * Wrapper holding PunchFindPicBean entries under the picList key.
 */
package com.gartatia.model;

import java.util.List;

/**
 * 打卡首页轮播
 */

public class PunchFindPicListBean implements BaseModel {

    public static final String TAG = PunchFindPicListBean.class.getSimpleName();

    public List<PunchFindPicBean> picList;
}
