/*
 * Circle membership payload in which creator, adminMap's list, userMap's list and the top-level
 * userList all reuse CircleUserBean. adminMap and userMap each pair a list with a count read from
 * a separate key. The count and the list size can therefore differ.
 */
package com.gartatia.model;

import java.util.List;

public class AppFindCircleUserListBean implements BaseModel {
    public static final String TAG = AppFindCircleUserListBean.class.getSimpleName();

    public AdminMapBean adminMap;
    public CircleUserBean creator;
    public UserMapBean userMap;
    public List<CircleUserBean> userList;
    public int type;

    public static class CircleUserBean {
        public int gender;
        public String user_pic;
        public int rank;
        public int is_reporter_auth;
        public int id;
        public int type;
        public String username;

    }

    public static class AdminMapBean {
        public int adminNum;
        public List<CircleUserBean> adminList;

    }

    public static class UserMapBean {
        public int userNum;
        public List<CircleUserBean> userList;

    }
}
