/*
 * Profile of a user as strings plus two int status flags. School, grade and class appear both as
 * id and name pairs and as single strings, and each is mapped from its own JSON key.
 */
package com.gartatia.model;

public class UserInfo implements BaseModel {
    public static final String TAG = UserInfo.class.getSimpleName();
    public String id;
    public String realname;
    public String username;
    public String user_pic;
    public String remark;
    public String telphone;
    public String phone;
    public String schoolId;
    public String schoolName;
    public String gradeId;
    public String gradeName;
    public String classId;
    public String className;
    public String grade;
    public String gender;
    public String hobby;
    public String school;
    public String media_name;
    public String rank;
    public String name;
    public int auth_status;
    public int is_reporter_auth;
}
