package com.jalrovik.stat.db;

/**
 * One stat record as the pipeline stores it: its channel tag (typeid), category (event), event id
 * and its fields as JSON text (detail).
 */
public class EventStatisticBean {
    private String typeid;
    private String event;
    private String eventid;
    private String detail;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
