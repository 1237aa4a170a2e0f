/*
 * Contract a map screen implements to show loading, errors, stores and markers, and to report its
 * visible region.
 */
package app.storelist;

import com.mirotra.customer.core.store.network.dtos.Store;

import modifier.ModifierBundle;

import java.util.List;

import maps.BoundingBox;

public interface StoreMapView {
    void showLoading();
    void showError(Throwable t);
    void showStores(List<Store> stores);
    void showStore(Store store);
    void showMarker(ModifierBundle bundle);
    void clearMarkers();

    /**
     * getVisibleRegion is meaningful only while hasView is true.
     */
    boolean hasView();
    BoundingBox getVisibleRegion();
}
