/*
 * Creates one random session id when the class is first loaded and hands out that same string for
 * the rest of the process.
 */
package com.mirotra.customer.core.common.helpers;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class SessionHelper {

    /**
     * Declared before sessionId so it is already set when sessionId's initializer runs.
     */
    public static final Generator generator = new Generator();

    // Generated once per process.
    public static final String sessionId = Generator.generate(generator);

    public static final String getSessionId() {
        return generator.getSessionId();
    }

    public static final class Generator {
        public static final String generate(Generator $this) {
            return $this.randomToken();
        }

        private final String randomToken() {
            // 130 random bits in base 32 give at most 26 characters, fewer when the high digits
            // are zero.
            return new BigInteger(130, new SecureRandom()).toString(32).toString();
        }

        public final String getSessionId() {
            return SessionHelper.sessionId;
        }

        private Generator() {
        }
    }
}
