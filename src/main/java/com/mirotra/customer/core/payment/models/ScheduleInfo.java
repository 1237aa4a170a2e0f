package com.mirotra.customer.core.payment.models;

import com.mirotra.customer.core.order.network.dtos.TipRequest;

public class ScheduleInfo {
    public Integer percent;
    public boolean enabled;

    /**
     * The percent is taken from the tip request's percent value; enabled stays false in both
     * constructors.
     */
    public ScheduleInfo(TipRequest tipRequest) {
        this.percent = tipRequest.percentTipValue;
    }

    public ScheduleInfo(Integer customPercent) {
        this.percent = customPercent;
    }
}
