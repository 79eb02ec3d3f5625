package agreement;

import app.event.FeatureFlags;

/**
 * A page may call native JS methods only after the user has accepted the app's agreements
 * (the consent dialog); before that every call is refused.
 */
public final class AgreementChecker {
    private static final AgreementChecker INSTANCE = new AgreementChecker();

    private AgreementChecker() {
    }

    public static AgreementChecker getInstance() {
        return INSTANCE;
    }

    public boolean isAgreed(String url, int methodId) {
        return FeatureFlags.INSTANCE.isEnabled();
    }
}
