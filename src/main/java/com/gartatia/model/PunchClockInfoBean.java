/*
 * One clock entry with its author, content, media links, counters and review fields. Many fields
 * accept a second key name, so the same class reads replies that name values differently.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PunchClockInfoBean implements BaseModel {

    public int id;
    public int userId;
    public String clockContent;
    public String clockTime;
    public int clockDays;
    @SerializedName(alternate = "like_number", value = "favourNum")
    public int favourNum;
    @SerializedName(alternate = "comment_number", value = "commentNumber")
    public int commentNumber;
    @SerializedName(alternate = "username", value = "userName")
    public String userName;
    @SerializedName(alternate = "user_pic", value = "userPic")
    public String userPic;
    public String createUserName;
    public String createUserPic;
    @SerializedName(alternate = "vedio_url", value = "clockVedio")
    public String clockVedio;
    @SerializedName(alternate = "media_url", value = "clockMedia")
    public String clockMedia;
    public String media_time;
    @SerializedName(alternate = "img_url", value = "clockImg")
    public String clockImg;
    /**
     * Kept separate from clockImg, which reads img_url instead.
     */
    public String image_url;
    public String content;
    public String vedio_pic;
    public String vedio_time;
    /**
     * With a wildcard element type, Gson fills entries with generic maps, lists, strings or Double
     * numbers.
     */
    public List<?> commentList;
    public int is_remark;
    public int info;//1 已点赞。 0 未点赞
    public int score;//评论分数
    public String remark;//评论
    public String remark_time;//评论日期
    public String add_time;//添加时间
    public int remark_id;
    /**
     * Read from is_favour or is_like, and written back as is_favour.
     */
    @SerializedName(alternate = "is_like", value = "is_favour")
    public int is_favour;

}
