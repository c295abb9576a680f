// 替身：xUtils 2.x 的 com.lidroid.xutils.view.annotation.ViewInject（视图注入注解），由 ViewUtils.inject 读取
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** View 的 id */
	int value();
}
