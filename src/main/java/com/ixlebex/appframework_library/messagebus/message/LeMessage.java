/*
 * Immutable message: id and data are fixed at construction. data may be any object, including
 * null, so receivers must check its type.
 */
package com.ixlebex.appframework_library.messagebus.message;

/**
 * Message Bus 的消息：id 见 LeMessageIds，data 为消息携带的数据。
 */
public class LeMessage {
    private final int mId;
    private final Object mData;

    public LeMessage(int id, Object data) {
        mId = id;
        mData = data;
    }

    public int getId() {
        return mId;
    }

    public Object getData() {
        return mData;
    }
}
