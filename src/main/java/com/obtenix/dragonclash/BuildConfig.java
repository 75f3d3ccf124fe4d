package com.obtenix.dragonclash;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
