package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

/** Stand-in for the IM SDK's process helper (com.alibaba.wxlib.util.SysUtil): here the app runs in one process, its main one. */
public final class SysUtil {

	private SysUtil() {
	}

	public static void setApplication(Application application) {
	}

	public static boolean isTCMSServiceProcess(Context context) {
		return false;
	}

	public static boolean isMainProcess() {
		return true;
	}
}
