package com.ixlebex.appframework_library.messagebus;

/**
 * Message Bus 的静态接口类
 */

public interface StaticInterface {
}
