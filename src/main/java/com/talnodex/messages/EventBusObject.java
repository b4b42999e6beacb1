/*
 * Mutable holder posted on the event bus; its fields are set after construction.
 */
package com.talnodex.messages;

/**
 * 通用的EventBus事件：type区分事件，obj和strInfo携带数据
 */
public class EventBusObject {

    private int type;
    /**
     * Untyped, so receivers must cast according to type.
     */
    private Object obj;
    private String strInfo;

    /**
     * Leaves type at 0 until setType is called.
     */
    public EventBusObject() {
    }

    public EventBusObject(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setStrInfo(String strInfo) {
        this.strInfo = strInfo;
    }
}
