/*
 * Plain holder for one tracking event; code and payload start empty rather than null.
 */
package com.ixlebex.appframework_library.common.module.eventbus;

/**
 * 埋点数据（UploadBuriedData 事件的数据）：code 为埋点编号，click 是否为点击，payload 为附带内容。
 */
public class BuriedData {
    public String code = "";
    public boolean click;
    public String payload = "";

    public boolean isClick() {
        return click;
    }
}
