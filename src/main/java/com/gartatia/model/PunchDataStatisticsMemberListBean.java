/*
 * Wrapper holding PunchDataStatisticsMemberBean rows under the list key.
 */
package com.gartatia.model;

import java.util.List;

/**
 * 班级统计雷达统计
 */

public class PunchDataStatisticsMemberListBean implements BaseModel {

    public static final String TAG = PunchDataStatisticsMemberListBean.class.getSimpleName();

    public List<PunchDataStatisticsMemberBean> list;

}
