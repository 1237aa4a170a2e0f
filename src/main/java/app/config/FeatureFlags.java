/*
 * Holds only compile-time constants; the private constructor below keeps the class from being
 * instantiated.
 */
package app.config;

/**
 * Switches of this build that the server's settings do not cover.
 */
public final class FeatureFlags {
    /**
     * When set, a tenant whose settings cannot be read counts as having them off.
     */
    public static final boolean settingsFlag = false;

    private FeatureFlags() {
    }
}
