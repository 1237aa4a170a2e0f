/*
 * Immutable pair of an error title and message, with one method that joins them into a single
 * display string.
 */
package com.mirotra.customer.core.common.misc;

import android.text.TextUtils;

/**
 * The title and message of an error as a dialog or a toast shows it.
 */
public class ErrorMessage {

    public final String title;
    public final String message;

    public ErrorMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Title and message on two lines; either alone when the other is empty.
     */
    public String getDisplayText() {
        // With no title, the message alone is returned, and "" stands in for a null message, so
        // callers never get null from the title-less case.
        if (TextUtils.isEmpty(title)) {
            return message != null ? message : "";
        }
        if (TextUtils.isEmpty(message)) {
            return title;
        }
        // A title "Error" with message "Timeout" gives "Error" and "Timeout" on two lines.
        return title + "\n" + message;
    }
}
