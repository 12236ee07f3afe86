/*
 * Circle detail with the same fields as AppFindCirleListBean plus a content string. The two
 * classes share no type, so values must be copied across one by one.
 */
package com.gartatia.model;

public class AppFindCircleInfoBean implements BaseModel {

    public int id;
    public String name;
    public String intro_img;
    public String intro_content;
    public int type;
    public int user_n;
    public int post_n;
    public int auth_status;
    public int join_type;
    public int join_audit;
    public String type_name;
    public String content;
}
