/*
 * Integer ids that identify message-bus messages for senders and receivers. Each constant has a
 * distinct value: small numbers for app actions, and 40001 and 40002 for user foreground and
 * background.
 */
package com.ixlebex.appframework_library.messagebus.config;

/**
 * Message Bus 的消息 id
 *
 */

public class LeMessageIds {

    public static final int MSG_ACTION_GO_ACTIVITY = 1;
    public static final int MSG_USER_PHONE_NUMBER_BIND = 2;

    public static final int MSG_USER_PHONE_NUMBER_BIND_SUCCESS = 3;
    public static final int MSG_USER_PHONE_NUMBER_BIND_CANCEL = 4;
    public static final int MSG_REQUEST_PRAISE_TASK = 5;
    public static final int MSG_SCHEDULE_PUSH_SERVICE = 6;
    public static final int MSG_DMS_USER_FOREGROUND = 40001;
    public static final int MSG_DMS_USER_BACKGROUND = 40002;

    public static final int MSG_GO_TO_MINE = 211;
}
