/*
 * Field annotation kept at runtime, so reflection can read its view id and click flag, which
 * defaults to false.
 */
package com.zentevex.zhuan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	/**
	 * 控件ID资源
	 */
	int id();

	/**
	 * 是否添加点击事件
	 */
	boolean click() default false;

}
