/*
 * Wires NewsFragment's presenter by hand. The builder needs a non-null NewsModule, and each inject
 * call asks NewsProvidersModule.provideRepository for a presenter built from that module and
 * writes it into the fragment.
 */
package com.mirotra.customer.core.news.injection.components;

import com.mirotra.customer.core.news.fragments.NewsFragment;
import com.mirotra.customer.core.news.fragments.NewsFragmentMembersInjector;
import com.mirotra.customer.core.news.injection.modules.NewsModule;
import com.mirotra.customer.core.news.injection.modules.NewsProvidersModule;

import dagger.internal.Preconditions;

public final class NewsComponentImpl implements NewsComponent {
    private final NewsModule module;

    private NewsComponentImpl(NewsModule module) {
        this.module = module;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(NewsFragment fragment) {
        injectFragment(fragment);
    }

    private NewsFragment injectFragment(NewsFragment instance) {
        // Each injection calls provideRepository again, and this component keeps no presenter
        // between calls.
        NewsFragmentMembersInjector.injectPresenter(instance,
                NewsProvidersModule.provideRepository(this.module));
        return instance;
    }

    public static final class Builder {
        private NewsModule module;

        private Builder() {
        }

        public NewsComponent build() {
            // build fails when setModule was never called, so a component can never be created
            // without a module.
            Preconditions.checkBuilderRequirement(module, NewsModule.class);
            return new NewsComponentImpl(module);
        }

        public Builder setModule(NewsModule module) {
            // A null module is rejected here, at set time, instead of later at injection.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
