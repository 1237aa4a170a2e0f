/*
 * Declares a single inject method that fills a PromoFragment's dependencies.
 */
package com.mirotra.customer.core.promo.injection.components;

import com.mirotra.customer.core.promo.fragments.PromoFragment;

/**
 * Injection entry point for the promo details screen.
 */
public interface PromoComponent {
    void inject(PromoFragment fragment);
}
