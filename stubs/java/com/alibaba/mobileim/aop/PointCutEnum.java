package com.alibaba.mobileim.aop;

/** Stand-in for the IM SDK's customisation points (com.alibaba.mobileim.aop.PointCutEnum). */
public enum PointCutEnum {
	NOTIFICATION_POINTCUT
}
