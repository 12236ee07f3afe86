/*
 * Holds a type flag and a list of circle announcements. Each announcement has createTime as a long
 * and modifyTime as an Object, so Gson stores whatever type that JSON value has.
 */
package com.gartatia.model;

import java.util.List;

public class UserfindCircleAnnounceBean implements BaseModel {

    public int type;
    public List<AnnounceListBean> announce_list;

    public static class AnnounceListBean {

        public String content;
        public String title;
        public int id;
        public int status;
        public long createTime;
        public int isStick;
        public int circleId;
        public Object modifyTime;
    }
}
