package com.android.aoben.ui;

/** 自动生成的常量类 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
