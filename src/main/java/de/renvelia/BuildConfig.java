package de.renvelia;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
