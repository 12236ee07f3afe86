/*
 * Star count tied to a task, with the task name, user id, task id and its own id.
 */
package com.gartatia.model;

public class PunchUserStarPlusBean implements BaseModel {

    public static final String TAG = PunchUserStarPlusBean.class.getSimpleName();

    public String taskName;
    public int star;
    public int userId;
    public int taskId;
    public int id;
}
