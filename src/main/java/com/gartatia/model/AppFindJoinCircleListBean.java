/*
 * A circle summary like AppFindCirleListBean but without auth_status, so that key is ignored when
 * read.
 */
package com.gartatia.model;

public class AppFindJoinCircleListBean implements BaseModel {

    public int id;
    public String name;
    public String intro_img;
    public String intro_content;
    public int type;
    public int user_n;
    public int post_n;
    public int join_type;
    public int join_audit;
    public String type_name;
}
