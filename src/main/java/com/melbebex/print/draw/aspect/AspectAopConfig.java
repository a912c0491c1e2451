package com.melbebex.print.draw.aspect;

public class AspectAopConfig {

    /**
     * Log tag shared by the aspect classes.
     */
    public static final String AspectAopLOG = "AspectAopLOG";
}
