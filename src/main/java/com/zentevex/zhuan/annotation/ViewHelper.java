/*
 * Fills fields marked @ViewInject by reflection. It walks from the target's class up the
 * superclass chain, stopping at android.* classes, finds each view by id, and assigns it even to
 * private fields.
 */
package com.zentevex.zhuan.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 @ViewInject 注入控件；click = true 时把目标设为控件的点击监听。
 */
public class ViewHelper {

	/** 目标本身是 Activity、Dialog 或 View */
	public static void inject(Object target) {
		inject(target, null);
	}

	/** 在 root 中查找控件（Fragment 的根视图）；root 为 null 时从目标本身查找 */
	public static void inject(Object target, View root) {
		// Stopping at android.* skips framework superclasses such as Activity, which carry no
		// fields of this app's annotation.
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findView(target, root, inject.id());
				try {
					field.setAccessible(true);
					// An id that is not found sets the field to null without an error.
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (inject.click() && view != null) {
					// click=true needs the target to implement View.OnClickListener, or this cast
					// throws.
					view.setOnClickListener((View.OnClickListener) target);
				}
			}
		}
	}

	private static View findView(Object target, View root, int id) {
		if (root != null) {
			return root.findViewById(id);
		} else if (target instanceof Activity) {
			return ((Activity) target).findViewById(id);
		} else if (target instanceof Dialog) {
			return ((Dialog) target).findViewById(id);
		} else if (target instanceof View) {
			return ((View) target).findViewById(id);
		}
		// Any other target without a root finds nothing.
		return null;
	}
}
