package com.alibaba.mobileim.aop;

import com.alibaba.mobileim.aop.custom.IMNotification;

/**
 * Stand-in for the IM SDK's customisation binder (com.alibaba.mobileim.aop.AdviceBinder). The notification advice
 * bound here (an IMNotification with a constructor without arguments) is asked about each arriving message.
 */
public final class AdviceBinder {

	private static Class<?> notification;

	private AdviceBinder() {
	}

	public static void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
		if (pointCut == PointCutEnum.NOTIFICATION_POINTCUT) {
			notification = advice;
		}
	}

	/** A new instance of the bound notification advice, or null when none is bound. */
	public static IMNotification notification() {
		try {
			return notification == null ? null : (IMNotification) notification.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
