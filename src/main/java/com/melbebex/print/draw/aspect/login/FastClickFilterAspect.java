package com.melbebex.print.draw.aspect.login;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MemberSignature;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class FastClickFilterAspect {

    /**
     * One timestamp is shared by every annotated method. A call to one method can therefore block
     * a call to another within the window.
     */
    private static long lastClickTime;


    //定义一个再点击范围内多次点击过滤的切入点，所有被FastClickFilter注解的方法都是被切点拦截的
    @Pointcut("execution(@com.melbebex.print.draw.aspect.login.FastClickFilter * * (..))")
    public void FastClickFilter() {
    }

    //被FastClickFilter注解的方法被拦截之后的操作，点击间隔未到指定时间时不执行原方法
    @Around("FastClickFilter()")
    public void aroundLoginPoint(ProceedingJoinPoint joinPoint) throws Throwable {


        //获取声明，因为拦截器切点定义的是方法，所以我们通过signature判断获取的类型是方法的声明
        Signature signature = joinPoint.getSignature();
        // The pointcut matches only method executions, so the cast below gets a MethodSignature.
        if (!(signature instanceof MemberSignature)) {
            throw new RuntimeException("该注解只能用于方法上");
        }
        MethodSignature methodSignature = (MethodSignature) signature;

        //获取我们在FastClickFilter中定义的变量，clickTime为要间隔的时间
        FastClickFilter annotation = methodSignature.getMethod().getAnnotation(FastClickFilter.class);
        // When the annotation is missing, the original method does not run at all.
        if (annotation == null) {
            //如果没有加该注解, 不拦截
            return;
        }
        long clickTime = annotation.clickTime();
        // A filtered call is dropped silently and is not retried.
        if (!isFastClick(clickTime)) {
            //点击间隔超过该时间，方法执行
            joinPoint.proceed();
        }

    }

    //判断间隔时间是否小于指定点击直接的时间，不小于该时间，返回false，表示点击操作可以执行，true则表示点击操作不可执行
    public static boolean isFastClick(long clickTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only accepted calls move lastClickTime, so blocked taps do not extend the window.
        // Example with clickTime 500: last accepted at 1000, a tap at 1400 gives 400 and is
        // dropped, and a tap at 1500 gives 500 and runs. The first call starts from 0 and always
        // passes.
        if (timeD >= clickTime) {
            lastClickTime = time;
            return false;
        }
        return true;
    }
}
