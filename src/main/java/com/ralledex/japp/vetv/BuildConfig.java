package com.ralledex.japp.vetv;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
