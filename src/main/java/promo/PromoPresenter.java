/*
 * Fetches one personal promo by id and hands it to a PromoView. load() shows the promo, and
 * refresh() saves the ids of its relevant stores under its coupon id. Both methods subscribe to
 * createSource(), which emits the cached promo if one was already loaded and otherwise fetches it
 * from the promo API. The fetched promo is stored in the shared promo field for later
 * subscriptions.
 */
package promo;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import model.PromoStore;
import responses.PromoResponse;
import views.PromoView;

public class PromoPresenter {
    private final PromoView repository;
    private final String promoId;
    private PersonalPromo promo;

    public PromoPresenter(PromoView repository, final String promoId) {
        this.repository = repository;
        this.promoId = promoId;
    }

    private Observable createSource() {
        // Observable.create defers the work until subscription, so every load or refresh call runs
        // fetchPromo again.
        return Observable.create(emitter -> fetchPromo(emitter));
    }

    private void onPromoLoaded(Subscriber e, PromoResponse response) {
        // Cached before it is emitted, so later subscriptions take the cached branch and make no
        // request.
        promo = response.data;
        e.onNext(response.data);
        e.onCompleted();
    }

    private void fetchPromo(final Subscriber e) {
        if (promo != null) {
            e.onNext(promo);
        } else {
            Application.getAppComponent().promoApi()
                    .getPromo(promoId)
                    .subscribe(response -> onPromoLoaded(e, response),
                            error -> e.onError(error));
        }
    }

    private void storePromo(PersonalPromo promo) {
        List<String> promoStores = new ArrayList<>();
        // relevantStores must be non-null, and only each store's id is kept. The view is told that
        // the promo was saved only after storage returns.
        for (PromoStore item2 : promo.relevantStores) {
            promoStores.add(item2.id);
        }
        Application.getAppComponent().promoStorage().savePromoStores(promo.couponId, promoStores);
        repository.onPromoSaved();
    }

    public void load() {
        // Shows the loading state before subscribing, because a cached promo is emitted at once.
        repository.showLoading();
        createSource()
                .subscribe(result -> repository.showPromo((PersonalPromo) result),
                        error -> repository.showError((Throwable) error));
    }


    public void refresh() {
        createSource()
                .subscribe(result -> storePromo((PersonalPromo) result),
                        error -> repository.showError((Throwable) error));
    }
}
