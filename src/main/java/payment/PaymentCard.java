/*
 * An immutable value: the constructor sets each final field once, and nothing changes them
 * afterwards.
 */
package payment;

/**
 * A bank card as the sample data lists it: its brand icon, number, holder name and status (null
 * when the card is not the active one).
 */
public class PaymentCard {
    public final int iconRes;
    public final String number;
    public final String name;
    public final String status;

    /**
     * Arguments are stored as given with no checks, so a null number or name passes through.
     */
    public PaymentCard(int iconRes, String number, String name, String status) {
        this.iconRes = iconRes;
        this.number = number;
        this.name = name;
        this.status = status;
    }
}
