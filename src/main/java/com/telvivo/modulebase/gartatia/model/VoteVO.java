package com.telvivo.modulebase.gartatia.model;

import java.io.Serializable;
import java.util.List;

/**
 * A vote (投票), with the names of the home page's vote (AppIndexBean.VoteListBean). options comes
 * with the detail only.
 */
public class VoteVO implements Serializable {
    public int id;
    public String title;
    public String rule;
    public String bannerPic;
    /**
     * Seconds.
     */
    public long endTime;
    /**
     * All the ballots cast.
     */
    public int allNumber;
    /**
     * Ballots one user may cast a day.
     */
    public int maxNumber;
    public List<VoteOptionVO> options;
}
