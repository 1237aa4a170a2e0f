// Stand-in for Jetpack Compose's ui text AnnotatedString.
package androidx.compose.ui.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Text with span styles and paragraph styles over ranges of it.
 */
public final class AnnotatedString {
    private final String text;
    private final List<Range<SpanStyle>> spanStyles;
    private final List<Range<ParagraphStyle>> paragraphStyles;

    /**
     * No range is checked here; Compose's AnnotatedString throws IllegalArgumentException when
     * paragraph styles overlap or end past the text.
     */
    AnnotatedString(String text, List<Range<SpanStyle>> spanStyles, List<Range<ParagraphStyle>> paragraphStyles) {
        this.text = text;
        this.spanStyles = Collections.unmodifiableList(spanStyles);
        this.paragraphStyles = Collections.unmodifiableList(paragraphStyles);
    }

    public String getText() {
        return text;
    }

    public List<Range<SpanStyle>> getSpanStyles() {
        return spanStyles;
    }

    public List<Range<ParagraphStyle>> getParagraphStyles() {
        return paragraphStyles;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * A style over the characters from start (inclusive) to end (exclusive).
     */
    public static final class Range<T> {
        private final T item;
        private final int start;
        private final int end;

        /**
         * Start may exceed end here; Compose's Range rejects a reversed range with
         * IllegalArgumentException.
         */
        public Range(T item, int start, int end) {
            this.item = item;
            this.start = start;
            this.end = end;
        }

        public T getItem() {
            return item;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Builds an AnnotatedString: text appended, styles added over ranges of it.
     */
    public static final class Builder {
        private final StringBuilder text;
        private final List<Range<SpanStyle>> spanStyles = new ArrayList<>();
        private final List<Range<ParagraphStyle>> paragraphStyles = new ArrayList<>();

        public Builder(int capacity) {
            text = new StringBuilder(capacity);
        }

        public Builder(int capacity, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? 16 : capacity);
        }

        public void append(String text) {
            this.text.append(text);
        }

        public void addStyle(SpanStyle style, int start, int end) {
            spanStyles.add(new Range<>(style, start, end));
        }

        public void addStyle(ParagraphStyle style, int start, int end) {
            paragraphStyles.add(new Range<>(style, start, end));
        }

        public AnnotatedString toAnnotatedString() {
            return new AnnotatedString(text.toString(), new ArrayList<>(spanStyles), new ArrayList<>(paragraphStyles));
        }
    }
}
