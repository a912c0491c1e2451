package com.melbebex.print.draw.aspect.login;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//pageName为功能名称，用于日志输出
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginFilter {
    // Used only in the log line. Empty by default.
    String pageName() default "";
}
