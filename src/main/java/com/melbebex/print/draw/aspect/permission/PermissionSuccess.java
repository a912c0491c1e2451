package com.melbebex.print.draw.aspect.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//这个注解只使用于方法
@Target({ElementType.METHOD})
//注解要能运用到反射中，所以这里的作用域是运行时
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionSuccess {
    // No default, so every use must supply a request code.
    int requestCode();
}
