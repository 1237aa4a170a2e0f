/*
 * Bundles one menu response for display: its categories, promos, a title and the store details,
 * set once in the constructor. The fields are final, but the lists are kept as passed, so their
 * contents can still change.
 */
package modifier;

import com.mirotra.customer.core.promo.network.dto.PromoDto;
import com.mirotra.customer.core.store.network.dtos.MenuCategory;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import java.util.List;

public class MenuPayload {

    public final List<MenuCategory> items;
    public final List<PromoDto> promos;
    public final String title;
    public final StoreDetails info;

    public MenuPayload(List<MenuCategory> items, List<PromoDto> promos, String title, StoreDetails info) {
        this.items = items;
        this.promos = promos;
        this.title = title;
        this.info = info;
    }
}
