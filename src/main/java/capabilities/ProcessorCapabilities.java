/*
 * An immutable value: eight public final booleans, set once by the constructor and read directly,
 * with no getters.
 */
package capabilities;

/**
 * What a payment processor asks for and supports, as eight positional flags. The six in the
 * middle say which fields the card entry form shows and requires for the stand-alone and
 * after-payment flows (see AddCardFragment.newInstance). Some processors' inline comments name the
 * six cardBindAfterPayment .. instantCardCharge, but the values fit the cards those processors
 * send (Optomany sets only the third and sends number, expiry and CVV; DeepStackV2 also sends
 * the name and postal code), and the card form is their only reader.
 */
public class ProcessorCapabilities {
    /**
     * By name, the six middle flags run from cardNameRequired to postalRequired; this first flag
     * and formCardCharge at the end sit outside them.
     */
    public final boolean cardBindImmediately;
    public final boolean cardNameRequired;
    public final boolean cvvRequired;
    public final boolean nameDivided;
    public final boolean titleRequired;
    public final boolean addressRequired;
    public final boolean postalRequired;
    public final boolean formCardCharge;

    /**
     * Parameters come in field order. Since all eight are booleans, a swapped pair still compiles,
     * so callers must count positions: true in the third place alone sets only cvvRequired.
     */
    public ProcessorCapabilities(boolean cardBindImmediately, boolean cardNameRequired, boolean cvvRequired,
                                 boolean nameDivided, boolean titleRequired, boolean addressRequired,
                                 boolean postalRequired, boolean formCardCharge) {
        this.cardBindImmediately = cardBindImmediately;
        this.cardNameRequired = cardNameRequired;
        this.cvvRequired = cvvRequired;
        this.nameDivided = nameDivided;
        this.titleRequired = titleRequired;
        this.addressRequired = addressRequired;
        this.postalRequired = postalRequired;
        this.formCardCharge = formCardCharge;
    }
}
