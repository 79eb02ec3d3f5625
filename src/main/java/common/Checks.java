package common;

/**
 * Argument checks of app.gservices' flag readers.
 */
public final class Checks {
    private Checks() {
    }

    /** Returns value, or throws NullPointerException when it is null. */
    public static <T> T check(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
