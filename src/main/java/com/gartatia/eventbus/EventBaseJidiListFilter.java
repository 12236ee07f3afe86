/*
 * Filter values posted as an event: -1 in areaId or sortType and an empty baseCla are the defaults
 * for unset fields.
 */
package com.gartatia.eventbus;

/**
 * describe :基地列表筛选
 */

public class EventBaseJidiListFilter {
    public int areaId = -1;
    public String baseCla = "";
    public  int sortType = -1;

    public EventBaseJidiListFilter() {}

    public EventBaseJidiListFilter(int areaId, String baseCla, int sortType) {
        this.areaId = areaId;
        this.baseCla = baseCla;
        this.sortType = sortType;
    }
}
