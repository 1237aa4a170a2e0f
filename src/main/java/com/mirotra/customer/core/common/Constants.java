/*
 * Holds the fixed label text of a placeholder section in sample lists; it cannot be instantiated.
 */
package com.mirotra.customer.core.common;

/**
 * Fixed texts of the sample data.
 */
public final class Constants {

    /**
     * The label of a placeholder section in sample lists.
     */
    public static final String PLACEHOLDER = "Placeholder";

    private Constants() {
    }
}
