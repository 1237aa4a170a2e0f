/*
 * Scroll listener for paged loading that keeps an offset plus loading and end flags, which the
 * caller updates. loadMore advances the offset and then invokes the loader, which can read
 * getOffset; setLoading and setEndReached feed the base listener's checks.
 */
package app.storelist;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mirotra.customer.core.history.misc.BaseScrollListener;

import rx.functions.Action0;

public class PagingScrollListener extends BaseScrollListener {

    private final Action0 loader;

    private int offset = 0;
    private boolean loading;
    private boolean reachedEnd;

    public final int visibleThreshold;

    public static final int PAGE_SIZE = 20;

    public PagingScrollListener(LinearLayoutManager manager, Action0 loader, int threshold) {
        super(manager);
        this.loader = loader;
        // Integer division: threshold 5 gives 20/5+5 = 9, and threshold 3 gives 6+3 = 9; a
        // threshold of 0 throws ArithmeticException.
        visibleThreshold = (PAGE_SIZE / threshold) + threshold;
    }

    @Override public boolean isLoading() {
        return loading;
    }

    @Override public boolean isLastPage() {
        return reachedEnd;
    }

    @Override public void loadMore() {
        // The offset moves before the loader runs, so the loader sees the new start.
        offset += visibleThreshold;
        loader.call();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Steps back one loadMore increment.
     */
    public void rewind() {
        offset -= visibleThreshold;
    }

    public void reset() {
        offset = 0;
        loading = false;
        reachedEnd = false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setEndReached(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

    /**
     * Rebuilds a listener with saved paging state, deriving visibleThreshold the same way.
     */
    public PagingScrollListener(
            LinearLayoutManager manager,
            Action0 loader,
            int threshold,
            int offset,
            boolean loading, boolean reachedEnd) {
        super(manager);
        this.loader = loader;
        visibleThreshold = (PAGE_SIZE / threshold) + threshold;
        this.offset = offset;
        this.loading = loading;
        this.reachedEnd = reachedEnd;
    }
}
