/*
 * Name and id pair passed as a serializable argument.
 */
package com.gartatia.model;

public class PostArg implements BaseModel {

    public String name;
    public String id;

}
