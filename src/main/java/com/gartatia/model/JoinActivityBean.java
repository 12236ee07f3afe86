package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the activity sign-up: the Alipay order string, or the WeChat Pay request values.
 */
public class JoinActivityBean implements BaseModel {
    public String alipay;

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    /**
     * "package" is a Java keyword.
     */
    @SerializedName("package")
    public String packageX;
}
