/*
 * Named media entry with a status and creation and modification time strings.
 */
package com.gartatia.model;

public class MediaItem implements BaseModel {

    public String id;
    public String name;
    public int status;
    public String createTime;
    public String modifyTime;

}
