/*
 * Models the outcome of one test case as a described result with three variants. A passed case
 * carries init and run times in milliseconds, a failed assertion carries its condition text, and a
 * crash carries the exception. Builder fixes the description once, so a test can then produce
 * whichever variant applies.
 */
package com.velvoro.fix.testing;

public abstract class Result {
    private final String description;

    /**
     * The constructor is private, so only the nested classes below can extend Result, which keeps
     * the set of outcomes closed to these three.
     */
    private Result(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public static final class Builder {
        private final String description;

        public Builder(String description) {
            this.description = description;
        }

        /**
         * Each factory builds a new result, so one builder can be reused to give several results
         * that share its description.
         */
        public final OK ok(
            long initTimeMS,
            long runTimeMs
        ) {
            return new OK(description, initTimeMS, runTimeMs);
        }

        public final AssertFailed assertFailed(
            String condition
        ) {
            return new AssertFailed(description, condition);
        }

        public final Crash crash(
            Exception e
        ) {
            return new Crash(description, e);
        }
    }

    public static final class OK extends Result {
        private final long initTimeMS;
        private final long runTimeMs;

        public OK(
            String description,
            long initTimeMS,
            long runTimeMs
        ) {
            super(description);
            this.initTimeMS = initTimeMS;
            this.runTimeMs = runTimeMs;
        }

        public final long getInitTimeMS() {
            return initTimeMS;
        }

        public final long getRunTimeMs() {
            return runTimeMs;
        }
    }

    public static final class AssertFailed extends Result {
        private final String condition;

        public AssertFailed(
            String description,
            String condition
        ) {
            super(description);
            this.condition = condition;
        }

        public final String getCondition() {
            return condition;
        }
    }

    public static final class Crash extends Result {
        private final Exception e;

        public Crash(
            String description,
            Exception e
        ) {
            super(description);
            this.e = e;
        }

        public final Exception getE() {
            return e;
        }
    }
}
