/*
 * A single-method interface, so a lambda can take the sheet's answer.
 */
package callbacks;

/**
 * Answer to a change of a modifier's count made from its detail sheet: the count now chosen,
 * whether one more can be added, and whether the sheet should close.
 */
public interface ItemCountCallback {

    void onResult(int count, boolean canAdd, boolean closeFragment);
}
