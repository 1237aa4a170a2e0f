/*
 * Holds a list of stores, a user location and an isMultiple flag, all stored as passed in.
 */
package modifier;

import com.mirotra.customer.core.common.misc.UserLocation;
import com.mirotra.customer.core.store.network.dtos.Store;

import java.util.List;

public class ModifierBundle {
    public List<Store> options;
    public UserLocation pricing;
    public boolean isMultiple;

    public ModifierBundle(List<Store> options, UserLocation pricing, boolean isMultiple) {
        this.options = options;
        this.pricing = pricing;
        this.isMultiple = isMultiple;
    }
}
