/*
 * Payment error for a missing card: it always uses the card-missing title, with either the default
 * card-missing details or a details string resource the caller chooses.
 */
package com.mirotra.customer.core.payment.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

public class CardNotFoundException extends PosException {
    public CardNotFoundException() {
        super(R.string.order_card_missing_title, R.string.order_card_missing_details);
    }

    public CardNotFoundException(int messageRes) {
        super(R.string.order_card_missing_title, messageRes);
    }
}
