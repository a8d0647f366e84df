package com.elveza.android.util.log;

/**
 * Makes the log writers behind {@link Logger}: lines go to logcat ({@link LogNotToFile});
 * {@link LogToFile} writes through a log4j logger where one is set up.
 */
public class LoggerFile {

    /** A log writer with the log4j levels. */
    public abstract static class Log4jWrapper {
        public abstract void trace(Object message);

        public abstract void trace(Object message, Throwable t);

        public abstract void debug(Object message);

        public abstract void debug(Object message, Throwable t);

        public abstract void info(Object message);

        public abstract void info(Object message, Throwable t);

        public abstract void warn(Object message);

        public abstract void warn(Object message, Throwable t);

        public abstract void warn(Throwable t);

        public abstract void error(Object message);

        public abstract void error(Object message, Throwable t);

        public abstract void error(Throwable t);

        public abstract void fatal(Object message);

        public abstract void fatal(Object message, Throwable t);

        public abstract void fatal(Throwable t);
    }

    public static Log4jWrapper getLog4j(String tag) {
        return new LogNotToFile(tag);
    }
}
