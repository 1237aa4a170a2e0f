/*
 * Each method hands the address to a ProfileRemoteApi made with this service and returns that
 * API's stream unchanged.
 */
package address;

import com.mirotra.customer.core.profile.network.dtos.Address2;

import app.profile.ProfileApi;
import app.profile.ProfileRemoteApi;
import rx.Observable;

/**
 * Saves the customer's delivery addresses through ProfileApi; each call answers with the
 * server's copy of the address.
 */
public class AddressService {

    /**
     * One API client per AddressService, created along with it.
     */
    private final ProfileApi api = new ProfileRemoteApi();

    public Observable<Address2> createAddress(Address2 address) {
        return api.addAddress2(address);
    }

    public Observable<Address2> updateAddress(Address2 address) {
        return api.updateAddress2(address);
    }
}
