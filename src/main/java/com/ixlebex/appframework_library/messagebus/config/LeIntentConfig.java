/*
 * Holds an Intent and a launch mode, then starts the target activity when run() is called.
 * setComponentClass points the intent at the target class, and either setRequestCode overload
 * switches the mode to start-for-result. A plain start adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity. A result start needs a FragmentActivity. It calls
 * startActivityForResult directly, or goes through IntentRequest and passes the result code and
 * data to the callback when one was given.
 */
package com.ixlebex.appframework_library.messagebus.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixlebex.utiliylibray.util.IntentRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * activity通信传参的配置信息
 *
 */
public class LeIntentConfig {
    protected Context mContext;
    private Intent mIntent;
    private Class<?> mComponentClass;
    private IntentFlag mIntentFlag = IntentFlag.START_ACTIVITY;
    private OnActivityResultBack mOnResultBack;
    private int mRequestCode;

    public enum IntentFlag {
        START_ACTIVITY,
        START_ACTIVITY_FOR_RESULT;
    }

    public LeIntentConfig(Context context) {
        mContext = context;
        mIntent = new Intent();
    }

    /**
     * The class is also kept on its own because the callback path builds a new request from it
     * instead of reusing mIntent.
     */
    public void setComponentClass(Class<?> componentClass) {
        mComponentClass = componentClass;
        mIntent.setClass(mContext, componentClass);
    }

    public void setIntentFlag(IntentFlag flag) {
        mIntentFlag = flag;
    }

    /**
     * Both overloads force START_ACTIVITY_FOR_RESULT, so a later setIntentFlag call can still
     * switch back to a plain start.
     */
    public void setRequestCode(int requestCode, OnActivityResultBack onActivityResultBack) {
        mIntentFlag = IntentFlag.START_ACTIVITY_FOR_RESULT;
        mRequestCode = requestCode;
        mOnResultBack = onActivityResultBack;
    }

    public void setRequestCode(int requestCode) {
        mIntentFlag = IntentFlag.START_ACTIVITY_FOR_RESULT;
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void run() {
        if (mIntentFlag == IntentFlag.START_ACTIVITY) {
            startActivity();
        } else if (mIntentFlag == IntentFlag.START_ACTIVITY_FOR_RESULT) {
            startActivityForResult();
        }
    }

    private void startActivity() {
        if (mContext != null && mIntent != null) {
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(mIntent);
        }
    }

    private void startActivityForResult() {
        if (mContext != null && mIntent != null) {
            // If the context is not a FragmentActivity, nothing is started in this mode.
            if (mContext instanceof FragmentActivity) {
                if (mOnResultBack == null) {
                    ((Activity) mContext).startActivityForResult(mIntent, mRequestCode);
                } else {
                    // getExtras returns null when no extras were put, so an empty Bundle is sent
                    // instead. Only these extras and the component class reach IntentRequest.
                    Bundle bundle = mIntent.getExtras();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    IntentRequest.newBuilder((FragmentActivity) mContext)
                            .setClass(mComponentClass)
                            .putExtras(bundle)
                            .setRequestCode(mRequestCode)
                            .startForResult(new Function2<Integer, Intent, Unit>() {
                                @Override
                                public Unit invoke(Integer integer, Intent intent) {
                                    // The boxed Integer result code is unboxed into the int
                                    // parameter of the callback.
                                    mOnResultBack.onResponseForActivityResult(integer, intent);
                                    return null;
                                }
                            });
                }
            }
        }
    }

    /**
     * Returns the live intent, so extras added to it before run reach the started activity.
     */
    public Intent getIntent() {
        return mIntent;
    }

    public interface OnActivityResultBack {
        void onResponseForActivityResult(int resultCode, Intent data);
    }
}
