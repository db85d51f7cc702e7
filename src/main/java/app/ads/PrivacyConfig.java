/*
 * Immutable value holder for four privacy flags, with equality and hashing based on all four.
 */
package app.ads;

/**
 * Data class to hold the Privacy configurations of the app
 */
public final class PrivacyConfig {
    public final boolean enableCcpa;
    public final boolean enableCoppa;
    public final boolean enableGdpr;
    public final boolean dntLocation;

    public PrivacyConfig(boolean enableCcpa, boolean enableCoppa, boolean enableGdpr, boolean dntLocation) {
        this.enableCcpa = enableCcpa;
        this.enableCoppa = enableCoppa;
        this.enableGdpr = enableGdpr;
        this.dntLocation = dntLocation;
    }

    @Override
    public String toString() {
        return "PrivacyConfig(enableCcpa=" + this.enableCcpa + ", enableCoppa=" + this.enableCoppa + ", enableGdpr=" + this.enableGdpr + ", dntLocation=" + this.dntLocation + ')';
    }

    @Override
    public int hashCode() {
        // Each boolean counts as 0 or 1 and is combined in base 31. For example, only enableCcpa
        // true gives 31, then 961, then 29791, plus 0. All four true gives 31, 992, 30783 and
        // finally 30784.
        int result = (this.enableCcpa ? 1 : 0) * 31;
        result = (result + (this.enableCoppa ? 1 : 0)) * 31;
        result = (result + (this.enableGdpr ? 1 : 0)) * 31;
        return result + (this.dntLocation ? 1 : 0);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once; otherwise, equality needs a PrivacyConfig with all
        // four flags matching, which agrees with hashCode.
        if (this != other) {
            if (other instanceof PrivacyConfig) {
                PrivacyConfig config = (PrivacyConfig) other;
                if (this.enableCcpa == config.enableCcpa
                        && this.enableCoppa == config.enableCoppa
                        && this.enableGdpr == config.enableGdpr
                        && this.dntLocation == config.dntLocation) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
