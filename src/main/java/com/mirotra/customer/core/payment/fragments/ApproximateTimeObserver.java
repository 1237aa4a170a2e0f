/*
 * Fills the estimated-time text on the payment success screen once the scheduled minutes are
 * known. The date is fixed when the observer is built, and each minutes value is combined with it
 * through FormatHelper.formatTimeSlot. A null minutes value hides the time view instead. The
 * fragment's private time view is reached through PaymentSuccessFragment.approximateTimeViewOf,
 * and FunctionObserver adapts this function to a LiveData observer.
 */
package com.mirotra.customer.core.payment.fragments;

import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ViewAnimations;

import java.util.Date;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ApproximateTimeObserver extends Lambda implements Function1 {
    ApproximateTimeObserver(PaymentSuccessFragment fragment, Date date) {
        super(1);
        this.fragment = fragment;
        this.date = date;
    }

    /**
     * The view is fetched again before each step, so a view that is absent when the layout lacks
     * the id is skipped at every step.
     */
    public void updateApproximateTime(Integer minutes) {
        TextView txt;
        if (minutes != null) {
            txt = PaymentSuccessFragment.approximateTimeViewOf(fragment);
            if (txt != null) {
                txt.setText(FormatHelper.formatTimeSlot(date, minutes));
            }

            txt = PaymentSuccessFragment.approximateTimeViewOf(fragment);
            if (txt != null) {
                ViewAnimations.fadeIn(txt, null);
            }
        } else {
            txt = PaymentSuccessFragment.approximateTimeViewOf(fragment);
            if (txt != null) {
                txt.setVisibility(View.GONE);
            }
        }
    }

        @Override
        public Object invoke(Object o) {
            // The cast assumes the observed LiveData carries Integer values. Unit is returned
            // because Function1 requires a result.
            updateApproximateTime((Integer) o);
            return Unit.INSTANCE;
        }

        final PaymentSuccessFragment fragment;

        final Date date;

    }
