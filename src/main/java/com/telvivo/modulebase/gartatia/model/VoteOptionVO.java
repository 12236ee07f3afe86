package com.telvivo.modulebase.gartatia.model;

import java.io.Serializable;

/**
 * One choice of a vote and its ballots.
 */
public class VoteOptionVO implements Serializable {
    public int id;
    public String name;
    public String pic;
    public String info;
    public int number;
}
