/*
 * Tracks whether a pooled object is released, so checkNotReleased throws IllegalStateException on
 * use after release. FactoryPools sets the flag on acquire and release. create picks the debug
 * variant only when DEBUG is true.
 */
package pooling;

import androidx.annotation.NonNull;

public abstract class StateVerifier {

    /**
     * Fixed at false, so create always returns DefaultStateVerifier.
     */
    private static final boolean DEBUG = false;

    @NonNull
    public static StateVerifier create() {
        if (DEBUG){
            return new DebugStateVerifier();
        } else {
            return new DefaultStateVerifier();
        }

    }

    /**
     * The private constructor limits subclasses to the nested variants.
     */
    private StateVerifier() {
    }

    public abstract void setReleased(boolean isReleased);

    public abstract void checkNotReleased();

    private static class DefaultStateVerifier extends StateVerifier {
        /**
         * volatile, so a release on one thread is seen by a check on another.
         */
        private volatile boolean isReleased;
        DefaultStateVerifier() {
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void checkNotReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    private static class DebugStateVerifier extends StateVerifier {
        /**
         * Holds an exception created at release; its stack trace is attached as the cause and
         * shows where the release happened.
         */
        private volatile RuntimeException releasedAtTime;

        DebugStateVerifier() {
        }

        @Override
        public void setReleased(boolean isRelease) {
            if (isRelease) {
                releasedAtTime = new RuntimeException("Released");
            } else {
                releasedAtTime = null;
            }
        }

        @Override
        public void checkNotReleased() {
            if (releasedAtTime != null) {
                throw new IllegalStateException("Already released", releasedAtTime);
            }
        }
    }
}
