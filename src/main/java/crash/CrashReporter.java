/*
 * Chains a logging step in front of whatever default uncaught-exception handler existed when an
 * instance is constructed; each crash is logged through Logger.error, then handed on.
 */
package crash;

import core.Logger;

/**
 * Logs an uncaught exception before the previous handler ends the process.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public CrashReporter() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger.error(e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
