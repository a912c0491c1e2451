package com.melbebex.print.draw.aspect.login;

import static com.melbebex.print.draw.aspect.AspectAopConfig.AspectAopLOG;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixlebex.appframework_library.dialog.CustomDialog;
import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager;
import com.ixlebex.appframework_library.messagebus.message.LeMessage;
import com.ixlebex.appframework_library.protocol.login.LoginActivityConfig;
import com.ixlebex.utiliylibray.util.PreferencesUtils;
import com.ixlebex.utiliylibray.util.Utils;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MemberSignature;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class LoginFilterAspect {

    //定义一个关于登录拦截的切入点，所有被LoginFilter注解的方法都是被切点拦截的
    @Pointcut("execution(@com.melbebex.print.draw.aspect.login.LoginFilter * * (..))")
    public void LoginFilter() {
    }

    //被LoginFilter注解的方法被拦截之后的操作为接下来代码的实现
    @Around("LoginFilter()")
    public void aroundLoginPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        Log.e(AspectAopLOG, "aroundLoginPoint");

        //获取声明，因为拦截器切点定义的是方法，所以我们通过signature判断获取的类型是方法的声明
        Signature signature = joinPoint.getSignature();
        if (!(signature instanceof MemberSignature)) {
            throw new RuntimeException("该注解只能用于方法上");
        }

        //完成信息输出功能，强制类型转换为方法签名，获取到方法和方法所在的类名
        MethodSignature methodSignature = (MethodSignature) signature;
        String className = methodSignature.getDeclaringType().getSimpleName();
        String funName = methodSignature.getName();

        //获取我们在LoginFilter中定义的pageName
        String pageName = methodSignature.getMethod().getAnnotation(LoginFilter.class).pageName();

        //变量定义，方便获取系统时间，方便用来计算某个方法的运行时间
        long beginTime = System.currentTimeMillis();

        long duration = System.currentTimeMillis() - beginTime;
        Log.e(AspectAopLOG, String.format("功能：%s,%s类的%s方法执行了，用时%d ms", pageName,
                className, funName, duration));

        // When null, the method is skipped rather than run.
        LoginFilter loginFilter = methodSignature.getMethod().getAnnotation(LoginFilter.class);
        if (loginFilter == null) {
            //如果没有加该注解, 不拦截
            return;
        }

        //在这里需要判断登录状态了，如果没有登录，是弹出登录框，如果已经登录，则直接执行该方法
        String loginDataStr = PreferencesUtils.INSTANCE.getString("loginData", "");
        // A missing or empty "loginData" counts as logged out. The original call is then dropped,
        // and it is not resumed after a later login.
        if (TextUtils.isEmpty(loginDataStr)) {

            showLogin(joinPoint);
        } else {
            joinPoint.proceed();
        }

    }


    private void showLogin(ProceedingJoinPoint joinPoint) {

        Activity topActivity = getTopActivity();
        // A dialog cannot be shown on a missing or destroyed activity, so nothing is shown and the
        // call just ends.
        if (topActivity == null || topActivity.isDestroyed()) return;

        CustomDialog.Builder builder = new CustomDialog.Builder(topActivity);
        builder.setTitle("app00032")
                .setMessage("app00210")
                .setNegativeButton("app00030", (dialog, which) -> {

                    dialog.dismiss();


                })
                .setPositiveButton("app01108", (dialog, which) -> {
                    dialog.dismiss();

                    // Login is opened through the message bus rather than by starting an activity
                    // directly.
                    LeMessage message = new LeMessage(1, new LoginActivityConfig(topActivity));
                    LeMessageManager.getInstance().dispatchMessage(message);
                }).create().show();


    }

    //获取栈顶的activity
    private static Activity getTopActivity() {
        //获取全局activity
        if (Utils.sTopActivityWeakRef != null) {
            // The weak reference may already be cleared, so a null result falls through to the
            // list.
            Activity activity = Utils.sTopActivityWeakRef.get();
            if (activity != null) {
                return activity;
            }
        }
        List<Activity> activityList = Utils.sActivityList;
        final int size = activityList.size();
        int i = size - 1;
        // Falls back to the last activity in the list, and returns null when the list is empty.
        return size>0?activityList.get(i):null;
    }


}
