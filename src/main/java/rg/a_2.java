package rg;

import java.lang.reflect.Field;

import zg.c_2;

/**
 * Returns a different implementation depending on the Android SDK level found at runtime.
 */
public class a_2 extends qg.a_2 {

    /**
     * Holds the SDK level read once, when the class is first used.
     */
    private static final class a_3 {

        public static final a_3 a = new a_3();
        public static final Integer b;

        static {
            Integer sdkInt;
            try {
                // Reflection keeps this working off Android, where the class is absent and the
                // level stays null.
                Field sdkField = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                Object value = sdkField.get(null);
                sdkInt = (value instanceof Integer) ? (Integer) value : null;
            } catch (Throwable e) {
                sdkInt = null;
            }
            // only a positive level counts as known
            b = (sdkInt != null && sdkInt > 0) ? sdkInt : null;
        }
    }

    private boolean c(int minLevel) {
        Integer buildVersion = a_3.b;
        // An unknown level counts as new enough, so off Android every minimum passes.
        return buildVersion == null || buildVersion >= minLevel;
    }

    @Override
    public c_2 b() {
        // Level 34 or higher, or unknown, uses ah.a_2; otherwise the parent's choice.
        if (c(34)) {
            return new ah.a_2();
        } else return super.b();
    }
}
