// 替身：xUtils 2.x 的 com.lidroid.xutils.ViewUtils，只做 @ViewInject 注入（按 id 查找 View 赋给字段，含父类字段）
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	public static void inject(Activity activity) {
		injectObject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View view) {
		injectObject(handler, view);
	}

	private static void injectObject(Object handler, View root) {
		Class<?> cls = handler.getClass();
		// 一直找到 Android/Java 自己的类为止
		while (cls != null && !isSystemClass(cls)) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = root.findViewById(viewInject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (Exception e) {
					Log.e(TAG, "注入失败 " + cls.getName() + "." + field.getName(), e);
				}
			}
			cls = cls.getSuperclass();
		}
	}

	private static boolean isSystemClass(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
