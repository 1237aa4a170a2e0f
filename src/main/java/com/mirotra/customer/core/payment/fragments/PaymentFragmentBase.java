/*
 * Empty abstract base type; it declares no members or behaviour.
 */
package com.mirotra.customer.core.payment.fragments;

public abstract class PaymentFragmentBase {
}
