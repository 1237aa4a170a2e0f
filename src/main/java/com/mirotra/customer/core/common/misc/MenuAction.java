/*
 * Describes one entry of a selection dialog: a key, display text, position, optional icon, the row
 * layout to use and the action run when the entry is chosen. DialogItemType maps each kind of row
 * to its layout resource. Public flags control whether the entry is shown, whether it can be
 * chosen and whether choosing it closes the dialog. Constructors that leave out text or position
 * leave them null and 0.
 */
package com.mirotra.customer.core.common.misc;

import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Action1;

public class MenuAction {

    public enum DialogItemType {
        SIMPLE(R.layout.order_li_payment_instrument_simple),
        ADDRESS(R.layout.order_li_address),
        ADD_ADDRESS(R.layout.order_li_add_address),
        HINT(R.layout.order_li_hint),
        PAYMENT_INSTRUMENT(R.layout.order_li_payment_instrument);

        /**
         * Layout resource inflated for rows of this type.
         */
        public final int layoutRes;

        DialogItemType(int layoutRes) { this.layoutRes = layoutRes; }
    }

    public boolean selectable = true;
    public boolean visible = true;
    /**
     * Whether choosing the entry also closes the dialog.
     */
    public boolean dismissOnClick = true;

    /**
     * Drawable shown at the start of the row; 0 for none.
     */
    private int icon;

    private DialogItemType layoutType;
    private String text;
    /**
     * Position of the entry in the list; it can be changed later with setPosition.
     */
    private int position;
    private final String key;
    /**
     * transient keeps the listener out of Java serialization.
     */
    private final transient Action1 listener;

    public MenuAction(String key, String text, int position, Action1 listener) {
        this.key = key;
        this.text = text;
        this.position = position;
        this.listener = listener;
        // Rows use the SIMPLE layout unless setLayoutType or a constructor picks another.
        this.layoutType = DialogItemType.SIMPLE;
    }

    public Action1 getListener() {
        return listener;
    }

    public int getPosition() {
        return position;
    }

    public String getKey() {
        return key;
    }

    public DialogItemType getLayoutType() {
        return layoutType;
    }

    public String getText() {
        return text;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLayoutType(DialogItemType layoutType) {
        this.layoutType = layoutType;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }


    public MenuAction(String key, Action1 listener) {
        this.key = key;
        this.listener = listener;
        this.layoutType = DialogItemType.SIMPLE;
    }

    /**
     * Key, listener and layout only; text stays null and position stays 0.
     */
    public MenuAction(String key, Action1 listener, DialogItemType layoutType) {
        this.key = key;
        this.listener = listener;
        this.layoutType = layoutType;
    }

    public MenuAction(String key, String text, Action1 listener, DialogItemType layoutType) {
        this.key = key;
        this.text = text;
        this.listener = listener;
        this.layoutType = layoutType;
    }
}
