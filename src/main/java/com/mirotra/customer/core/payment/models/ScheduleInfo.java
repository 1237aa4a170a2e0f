package com.mirotra.customer.core.payment.models;

import com.mirotra.customer.core.order.network.dtos.TipRequest;

public class ScheduleInfo {
    public Integer minutes;
    public boolean enabled;

    /**
     * Minutes are taken from the tip request's percent value; enabled stays false in both
     * constructors.
     */
    public ScheduleInfo(TipRequest tipRequest) {
        this.minutes = tipRequest.percentTipValue;
    }

    public ScheduleInfo(Integer customMinutes) {
        this.minutes = customMinutes;
    }
}
