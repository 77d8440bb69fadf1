package com.alibaba.mobileim.aop;

/**
 * Stand-in for the IM SDK's customisation binder (com.alibaba.mobileim.aop.AdviceBinder). The stand-in shows no
 * notifications of its own, so a notification style bound here is never asked for.
 */
public final class AdviceBinder {

	private AdviceBinder() {
	}

	public static void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
	}
}
