/*
 * Maps the tenant's numeric map type to a provider constant and back.
 */
package com.mirotra.customer.core.common.misc;

/**
 * The map provider of a tenant, as its map config's externalMapType number names it.
 */
public enum MapType {
    GOOGLE(1),
    YANDEX_FREE(2),
    YANDEX_ENTERPRISE(3);

    /**
     * A static holder named Companion, so lookups are written MapType.Companion.fromType(n).
     */
    public static final Companion Companion = new Companion();

    private final int type;

    MapType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Looks a map type up by its number.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * The map type of the number; Google for a number it does not know.
         */
        public MapType fromType(int type) {
            // Linear search over the three constants; 2 gives YANDEX_FREE, while 0 or 4 fall
            // through to GOOGLE.
            for (MapType value : values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return GOOGLE;
        }
    }
}
