package jp.co.velmetia.android.multi_dic.app;

/**
 * Reports uncaught exceptions, then hands them to the previous default handler.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {	
	/**
	 * Captured once, when the class loads, so installing this handler later still forwards to
	 * whatever handler was there before.
	 */
	private static final Thread.UncaughtExceptionHandler defaultHandler =
			Thread.getDefaultUncaughtExceptionHandler();

	public CrashReporter() { }

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// Reports first, then hands the exception on, so the usual crash behaviour still follows.
		com.d.a.a.g.a(ex);
		defaultHandler.uncaughtException(thread, ex);
	}
}
