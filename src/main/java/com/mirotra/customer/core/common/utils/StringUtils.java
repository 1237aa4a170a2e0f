/*
 * Static null-tolerant checks used across the app, where null and empty count the same, and the
 * hashing steps of the passcode. A passcode's stored form is its SHA-256 digest in lower-case hex,
 * with salts drawn from the shared secure random. The overloaded empty checks all reduce to the
 * two isEmpty methods.
 */
package com.mirotra.customer.core.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Locale;

/**
 * Null-safe checks on strings and collections, and the hashing helpers of the passcode.
 */
public final class StringUtils {

    public static final String EMPTY = "";

    /**
     * Source of the passcode salts.
     */
    public static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Lower-case digits, so every hex string made here is already lower case.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        // For example, "  \t" trims to "" and counts as blank, while isEmpty would say it is not
        // empty.
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * A flag is off when it has no key; the menu's special category keys always have one.
     */
    public static boolean isFlagDisabled(String flag) {
        return isEmpty(flag);
    }

    public static boolean areEqual(String first, String second) {
        // Two nulls compare equal; one null and one non-null never do.
        return first == null ? second == null : first.equals(second);
    }

    public static String orDefault(String text, String defaultValue) {
        return text != null ? text : defaultValue;
    }

    /**
     * SHA-256 of the given part of the bytes.
     */
    public static byte[] digest(byte[] bytes, int offset, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Only bytes[offset] to bytes[offset + length - 1] are hashed, so a salt and a
            // passcode can share one array and be hashed in part.
            digest.update(bytes, offset, length);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is an algorithm every Java platform must provide, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking drops the sign: byte -1 becomes 255, which gives digits 15 and 15, that is
            // "ff".
            int value = bytes[i] & 0xff;
            chars[i * 2] = HEX_DIGITS[value >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[value & 0x0f];
        }
        return new String(chars);
    }

    /**
     * The stored form of a hash; the same hex that bytesToHex gives, so stored and entered
     * passcodes compare equal.
     */
    public static String encode(byte[] bytes) {
        // The lower-casing leaves the text unchanged; Locale.US keeps it free of locale-specific
        // case rules.
        return bytesToHex(bytes).toLowerCase(Locale.US);
    }
}
