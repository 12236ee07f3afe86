/*
 * Event object with one type string, set in the constructor and returned unchanged by getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 收藏基地列表删除（delete）
 */
public class EventvMineCollectionBasejidiListFragment {

    private String type;

    public EventvMineCollectionBasejidiListFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
