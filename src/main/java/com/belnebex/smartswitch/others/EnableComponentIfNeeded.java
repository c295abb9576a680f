/*
 * Turns a component of this app on at run time when it is not already enabled.
 */
package com.belnebex.smartswitch.others;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 功能:启用应用中被禁用的组件(信鸽推送的Activity、Receiver等)
 */
public class EnableComponentIfNeeded {

    /**
     * 如果该组件当前不是启用状态，则启用它
     *
     * @param context   上下文
     * @param className 组件的完整类名
     */
    public static void enableComponentIfNeeded(Context context, String className) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, className);
        // The default state also counts as not enabled, so it gets set explicitly; DONT_KILL_APP
        // keeps the running process alive across the change.
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
