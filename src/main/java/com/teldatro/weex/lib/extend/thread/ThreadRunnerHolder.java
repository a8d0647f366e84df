package com.teldatro.weex.lib.extend.thread;

public class ThreadRunnerHolder {

    private static IThreadRunner runner;

    /**
     * Passing null brings back the default runner on later getRunner calls.
     */
    public static void setRunner(final IThreadRunner runner) {
        ThreadRunnerHolder.runner = runner;
    }

    public static IThreadRunner getRunner() {
        // Fall back to the default runner when none has been set
        if (runner == null) {
            return DefaultThreadRunner.getInstance();
        }
        return runner;
    }
}
