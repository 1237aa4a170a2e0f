/*
 * Loads one news item by id and shows it in a NewsView. start shows loading, then subscribes the
 * view to an Observable whose subscribe action is loadNews; loadNews emits the cached item or
 * fetches it from the news service in the configured language, and errors go to view.showError.
 */
package app.news;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;

import rx.Observable;
import rx.Subscriber;

import app.paging.ProductPage;
import news.NewsItem;
import newsview.NewsView;

public class NewsDetailsLoader {
    private final NewsView view;
    private final String newsId;
    /**
     * Null until the first successful fetch; once set, loadNews emits it without calling the
     * service again.
     */
    private NewsItem cachedNews;

    public NewsDetailsLoader(NewsView view, String newsId) {
        this.view = view;
        this.newsId = newsId;
    }

    private Observable<NewsItem> createSource() {
        return Observable.create(this::loadNews);
    }

    private void emitNews(Subscriber emitter, ProductPage productPage) {
        // Caches the page data before emitting it, so a later subscription on this loader skips
        // the network.
        emitter.onNext(cachedNews = productPage.data);
        emitter.onCompleted();
    }

    private void loadNews(Subscriber emitter) {
        if (cachedNews != null) {
            emitter.onNext(cachedNews);
        } else {
            String lang = ConfigKeys.getLanguage();
            Application.getAppComponent().getNewsService().getNewsDetails(newsId, lang)
                    .subscribe(productPage -> emitNews(emitter, productPage), emitter::onError);
        }
    }

    public void start() {
        view.showLoading();
        createSource().subscribe(view::showNews, view::showError);
    }
}
