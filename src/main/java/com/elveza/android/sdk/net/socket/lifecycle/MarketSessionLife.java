/*
 * Puts loop jobs to sleep outside market trading hours. Each shared constant wraps a condition
 * that asks a time manager class, found by name through reflection, whether a market or session is
 * open. check returns sleeping when the job's options enable the trade time limit and the
 * condition fails, and alive otherwise. The reflective helper looks up each method on first use,
 * caches it in a static field, and falls back to running whenever the class, method or call fails.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;

import java.lang.reflect.Method;

public class MarketSessionLife extends Life {
    /**
     * Evaluated on every check, but only while the job's trade time switch is on.
     */
    private Condition2 condition;
    /**
     * The string-code constants share one cached reflective method and differ only in the code
     * passed to it.
     */
    public static final Life allDay /* 全天 */ =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isRunningFor("ALLDAY");
                }
            });
    public static final Life usaAndHk /* 美股和港股 */ =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isRunningFor("USAANDHK");
                }
            });
    public static final Life usaAndHz =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isRunningFor("USAANDHZ");
                }
            });
    public static final Life hk /* 港股 */ =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isRunningFor("HK");
                }
            });
    public static final Life nyse /* 美股 */ =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isRunningFor("NYSE");
                }
            });
    /**
     * The US session constants pass one or more codes in a single call to a separate method that
     * takes a string array.
     */
    public static final Life usaPre /* 美股 */ =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isAnyUsRunning("USA_PRE");
                }
            });
    public static final Life usaPost /* 美股 */ =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isAnyUsRunning("USA_POST");
                }
            });
    public static final Life usaPrePostNyse =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isAnyUsRunning("USA_PRE", "NYSE", "USA_POST");
                }
            });
    /**
     * The remaining constants call argument-free checks, each with its own cached method.
     */
    public static final Life commRunning /* 商品 */ =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isCommRunning();
                }
            });
    public static final Life running =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isRunning();
                }
            });

    public static final Life gzqhRunning =
            new MarketSessionLife(new Condition2() {
                public boolean matches() {
                    return TimeManagerReflector.isGzqhRunning();
                }
            });

    public MarketSessionLife(Condition2 condition) {
        this.condition = condition;
    }

    /**
     * Never returns dead. With the switch off, the condition is not evaluated and the result is
     * alive. With the switch on and matches() false, interrupt is true and the result is sleeping.
     */
    @Override
    public State check(LoopJob job) {
        boolean switchOn = job.getConfig().getOptions().isTradeTimeLimited();
        boolean interrupt = switchOn ? !condition.matches() : false;
        return interrupt ? State.STATE_SLEEPING : State.STATE_ALIVE;
    }

    @Override
    protected void onTick(LoopJob job) {

    }

    @Override
    protected void onReset(LoopJob job) {

    }


    public interface Condition2 {
        boolean matches();
    }

    /**
     * Calls TimeManager's static checks by reflection; any failure counts as running.
     */
    private static class TimeManagerReflector {
        /**
         * Stays null if the class cannot be loaded; findMethod then hits a null pointer, catches
         * it and returns null.
         */
        static Class<?> timeManagerClass;

        static {
            try {
                timeManagerClass = Class.forName("com.elveza.android.util.TimeManager");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * getDeclaredMethod finds only methods declared on that class itself, and setAccessible
         * lets non-public ones be invoked.
         */
        static Method findMethod(String methodName, Class<?>... parameterTypes) {
            try {
                Method method = timeManagerClass.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Cache for isRunning(String). While the lookup keeps failing, this stays null and the
         * lookup is retried on each call.
         */
        static Method isRunningByCodeMethod;

        public static boolean isRunningFor(String code) {
            boolean isRunning = true;
            if (isRunningByCodeMethod == null) {
                isRunningByCodeMethod = findMethod("isRunning", String.class);
            }
            try {
                // Invoking a null method throws, and the exception is caught, so isRunning keeps
                // its default of true.
                isRunning = (boolean) isRunningByCodeMethod.invoke(null, code);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return isRunning;
        }

        static Method isUsRunningMethod;

        public static boolean isAnyUsRunning(String... hthrCodes) {
            boolean isRunning = true;
            if (isUsRunningMethod == null) {
                isUsRunningMethod = findMethod("isUsRunning", String[].class);
            }
            try {
                // The array is wrapped in an Object array so invoke passes it as the single
                // String[] argument instead of spreading its elements as separate arguments.
                isRunning = (boolean) isUsRunningMethod.invoke(null, new Object[]{hthrCodes});

            } catch (Exception e) {
                e.printStackTrace();
            }
            return isRunning;
        }

        // 商品
        static Method isCommRunningMethod;

        public static boolean isCommRunning() {
            boolean isRunning = true;
            if (isCommRunningMethod == null) {
                isCommRunningMethod = findMethod("isCommRunning");
            }
            try {
                isRunning = (boolean) isCommRunningMethod.invoke(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return isRunning;
        }

        /**
         * Looked up with no parameter types, so it resolves to the argument-free isRunning,
         * distinct from the overload cached in isRunningByCodeMethod.
         */
        static Method isRunningMethod;

        public static boolean isRunning() {
            boolean isRunning = true;
            if (isRunningMethod == null) {
                isRunningMethod = findMethod("isRunning");
            }
            try {
                isRunning = (boolean) isRunningMethod.invoke(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return isRunning;
        }

        static Method isGzqhRunningMethod;

        public static boolean isGzqhRunning() {
            boolean isRunning = true;
            if (isGzqhRunningMethod == null) {
                // Names are matched case-sensitively, so the lookup must keep the declared
                // spelling isGZQHRunning.
                isGzqhRunningMethod = findMethod("isGZQHRunning");
            }
            try {
                isRunning = (boolean) isGzqhRunningMethod.invoke(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return isRunning;
        }
    }
}
