package com.mirotra.customer.core.common.misc;

/**
 * Host of a store page: told when a page shows its content, when it hides it (on an error) and
 * when it is detached.
 */
public interface StatusHost {
    void onPageDetached(int pageNum);

    void onPageVisible(int pageNum);

    void onPageHidden(int pageNum);
}
