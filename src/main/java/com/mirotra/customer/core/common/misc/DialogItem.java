/*
 * Entry of a list dialog: a code and a shown title paired with an action, plus a level and bit
 * flags that can change after construction. Code and action are fixed; the title has no setter.
 */
package com.mirotra.customer.core.common.misc;

public class DialogItem {
    private final String code;
    private final rx.functions.Action1 data;
    /**
     * Stays 0 until setFlags is called; neither constructor sets it.
     */
    private int flags;
    private String title;
    private int level;

    public DialogItem(String code, String title, int level, rx.functions.Action1 data) {
        this.code = code;
        this.title = title;
        this.level = level;
        this.data = data;
    }

    /**
     * The code is also the title the list dialogs show (every caller passes its label here); level 0.
     */
    public DialogItem(String code, rx.functions.Action1<android.content.DialogInterface> data) {
        this.code = code;
        this.title = code;
        this.data = data;
    }

    public rx.functions.Action1 getData() {
        return data;
    }

    public int getLevel() {
        return level;
    }

    public String getCode() {
        return code;
    }

    public int getFlags() {
        return flags;
    }

    public String getTitle() {
        return title;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
