package com.melbebex.print.draw.aspect.login;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//一个设置了该注解的方法，点击该页面之后，在指定的ClickTime内不能继续点击
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FastClickFilter {
    // Window in milliseconds, measured from the last call that was let through.
    long clickTime() default 500L;
}
