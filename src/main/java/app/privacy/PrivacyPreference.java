/*
 * Persists the user's privacy-agreement choice as one boolean under "agreement_status" in the
 * "app_config" store.
 */
package app.privacy;

import app.common.core.storage.SpHelper;

public final class PrivacyPreference {

    public static final PrivacyPreference INSTANCE = new PrivacyPreference();

    public final boolean isAgreed() {
        // Returns false until setAgreed has written a value.
        return SpHelper.getSp("app_config").getBoolean("agreement_status",false);
    }

    public final void setAgreed(boolean agreed) {
        SpHelper.getSp("app_config").putBoolean("agreement_status",agreed);
    }
}
