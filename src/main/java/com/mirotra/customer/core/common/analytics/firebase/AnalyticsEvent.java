/*
 * Gives each checkout funnel step a fixed number from 1 to 10 in a public final field, so a step's
 * value comes from its constant and not from its ordinal, which starts at 0.
 */
package com.mirotra.customer.core.common.analytics.firebase;

/**
 * Steps of the checkout funnel, in the order a customer passes them. The step number goes out as
 * the checkout_step parameter of Firebase's begin_checkout event.
 */
public enum AnalyticsEvent {
    FUNNEL_STEP_LOGIN(1),
    FUNNEL_STEP_REGISTRATION(2),
    FUNNEL_STEP_REGISTRATION_CONFIRMATION(3),
    FUNNEL_STEP_ORDER_TYPE(4),
    FUNNEL_STEP_ADDRESS(5),
    FUNNEL_STEP_TABLE(6),
    FUNNEL_STEP_DATE(7),
    FUNNEL_STEP_GIFT(8),
    FUNNEL_STEP_PAYMENT_INFO(9),
    FUNNEL_STEP_REVIEW(10);

    public final long step;

    AnalyticsEvent(long step) {
        this.step = step;
    }
}
