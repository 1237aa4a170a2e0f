/*
 * Three states of one screen: loading, the entry loaded, or the failure.
 */
package newsview;

import news.NewsItem;

/**
 * The news details screen as its loader drives it.
 */
public interface NewsView {
    void showLoading();

    void showNews(NewsItem news);

    void showError(Throwable t);
}
