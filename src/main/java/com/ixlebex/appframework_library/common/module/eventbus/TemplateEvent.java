/*
 * Mutable event holder. Both fields start null and change only through the setters, so a reader
 * must expect null for any field a sender did not set.
 */
package com.ixlebex.appframework_library.common.module.eventbus;

/**
 * 模板相关的 EventBus 事件：eventType 为事件名，eventData 为事件数据（多为 json）。
 */
public class TemplateEvent {
    private String eventType;
    private String eventData;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }
}
