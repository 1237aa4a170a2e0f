package com.mirotra.customer.core.auth;

import com.mirotra.customer.core.base.errors.PosException;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * Special exception for the case when an attempt to operate on an account is made, but
 * the POS-account does not exist in Android's AccountManager.
 */
public class PosAccountNotExistsException extends PosException {
    /**
     * Carries only string resource ids for a title and a details text; no message or cause is set.
     */
    public PosAccountNotExistsException() {
        super(R.string.local_account_not_exist_title, R.string.local_account_not_exist_details);
    }
}
