package jp.ne.belvalor.ikikaerehero;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
