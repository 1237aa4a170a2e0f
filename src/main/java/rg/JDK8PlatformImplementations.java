/*
 * Picks the Kotlin platform random by Android SDK level. The level is read once by reflection, in
 * the static initializer of a holder class, and a null level means it is unknown.
 * defaultPlatformRandom then compares that level against a minimum through sdkIsNullOrAtLeast.
 */
package rg;

import java.lang.reflect.Field;

import kotlin.random.Random;

/**
 * Returns a different implementation depending on the Android SDK level found at runtime.
 */
public class JDK8PlatformImplementations extends kotlin.internal.jdk7.JDK7PlatformImplementations {

    /**
     * Holds the SDK level read once, when the class is first used.
     */
    private static final class ReflectSdkVersion {

        /**
         * Loading this holder runs its static block, so the first read of sdkVersion is what
         * triggers the reflective lookup.
         */
        public static final ReflectSdkVersion INSTANCE = new ReflectSdkVersion();
        public static final Integer sdkVersion;

        static {
            Integer sdkInt;
            try {
                // Reflection keeps this working off Android, where the class is absent and the
                // level stays null.
                Field sdkField = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                Object value = sdkField.get(null);
                // A field value that is not an Integer is treated the same as an absent field.
                sdkInt = (value instanceof Integer) ? (Integer) value : null;
            } catch (Throwable e) {
                // Any failure, including a missing class or field or a denied access, leaves the
                // level unknown instead of breaking class loading.
                sdkInt = null;
            }
            // only a positive level counts as known
            sdkVersion = (sdkInt != null && sdkInt > 0) ? sdkInt : null;
        }
    }

    /**
     * For example, a level of 33 fails a minimum of 34, while a level of 34, or null, passes.
     */
    private boolean sdkIsNullOrAtLeast(int minLevel) {
        Integer buildVersion = ReflectSdkVersion.sdkVersion;
        // An unknown level counts as new enough, so off Android every minimum passes.
        return buildVersion == null || buildVersion >= minLevel;
    }

    @Override
    public Random defaultPlatformRandom() {
        // Level 34 or higher, or unknown, uses PlatformThreadLocalRandom; otherwise the parent's choice.
        if (sdkIsNullOrAtLeast(34)) {
            return new kotlin.random.jdk8.PlatformThreadLocalRandom();
        } else return super.defaultPlatformRandom();
    }
}
