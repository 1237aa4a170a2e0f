/*
 * A static helper whose reflective Method is resolved once, when the class loads; convert calls
 * that method and turns the reflective wrappers back into the parser's own exceptions.
 */
package app.telvetro;

import com.google.zxing.NotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns the raw text of a general-purpose field into GS1 element strings, "0112345678901231"
 * into "(01)12345678901231". The parsing is ZXing's own FieldParser, which is package-private
 * there and so is reached by reflection; it gives null for empty text and throws NotFoundException
 * for an unknown application identifier or a field too short for its identifier.
 */
final class ByteStringConverter {
    private static final Method parser;

    static {
        try {
            parser = Class.forName("com.google.zxing.oned.rss.expanded.decoders.FieldParser")
                    .getDeclaredMethod("parseFieldsInGeneralPurpose", String.class);
            parser.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            // A failed lookup fails class initialization, so the first use of this class throws
            // and later uses get NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private ByteStringConverter() {
    }

    static String convert(String raw) throws NotFoundException {
        try {
            // The target method is static, so the receiver is null.
            return (String) parser.invoke(null, raw);
        } catch (InvocationTargetException e) {
            // The parser's NotFoundException is unwrapped and rethrown as is; any other cause,
            // such as a runtime exception, is wrapped in IllegalStateException.
            if (e.getCause() instanceof NotFoundException) {
                throw (NotFoundException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
