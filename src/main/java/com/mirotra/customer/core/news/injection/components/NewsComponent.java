/*
 * Declares the single injection entry point that fills NewsFragment's dependencies.
 */
package com.mirotra.customer.core.news.injection.components;

import com.mirotra.customer.core.news.fragments.NewsFragment;

public interface NewsComponent {
    void inject(NewsFragment fragment);
}
