/*
 * Declares the profile operations: confirmation codes and contact changes, avatar upload, profile
 * update and loading, addresses, push token, order history, points and a single order. Contact,
 * address and push-token operations and sending a code return Observables. Confirmation, upload,
 * profile and read calls return Singles. getHistory2 and getOrderById2 return raw Singles, so
 * callers cast what they emit.
 */
package app.profile;

import api.ApiResponse;

import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.mirotra.customer.core.profile.network.dtos.Profile;

import rx.Single;
import rx.Observable;

import java.io.File;

import responses.NetworkResult;
import responses.ProfileResponse;
import profileresponses.ProfileInfoResponse;
import app.auth.response.ResponseWrapper;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

public interface ProfileApi {

    Observable<ApiResponse> sendConfirmationCode2(Contact contact);

    Single<ApiResponse> confirmContact2(String value, String code, Contact.ContactType type);

    /**
     * ProfileRemoteApi answers a null file with an error Single.
     */
    Single<NetworkResult<ImageDto>> uploadAvatar3(File file);

    Single<Profile> updateProfile3(final Profile profile);

    Observable<ProfileResponse> deleteContact2(Contact contact);

    Observable<Address2> updateAddress2(final Address2 address);

    Observable<ApiResponse> setPushToken2(String token);


    Single getHistory2(Integer offset,
                            Integer limit);

    Single<ProfileInfoResponse> getProfile2();

    /**
     * The profile itself; with fromCache set, the one loaded last is given again when there is one.
     */
    Single<Profile> loadProfile(boolean fromCache);

    Observable<ApiResponse> updateContact2(Contact contact, String oldContact, final String newContact);

    Observable<ApiResponse> changeContactForLogin2(Contact contact);

    Observable<ApiResponse> addContact2(Contact contact);

    Observable<ApiResponse> deleteAddress2(Identifiable address);

    Single<ResponseWrapper<Integer>> getPoints2(String storeId);

    Observable<Address2> addAddress2(Address2 address);

    Single getOrderById2(String orderId);
}
