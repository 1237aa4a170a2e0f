/*
 * Implements ProfileApi by sending each operation except the cached load to a service from
 * DeviceUtils, with the token from AuthHelper. The Single methods hand a Call factory to
 * NetworkCalls.call. The Observable methods use Observable.create with BUFFER backpressure and
 * enqueue the call with a NetworkCalls success and failure pair. Each success handler emits one
 * value and completes, and each failure goes to onError. The only shared state is the profile that
 * loadProfile loaded last.
 */
package app.profile;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.profile.network.dtos.ConfirmContactRequest;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.mirotra.customer.core.profile.network.dtos.ContactRequest;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.profile.network.dtos.PushTokenRequest;
import com.mirotra.customer.core.profile.network.dtos.UpdateContactRequest;

import rx.Single;
import rx.Emitter;
import rx.Observable;

import java.io.File;

import api.ApiResponse;

import responses.AddressResponse;
import responses.NetworkResult;
import responses.ProfileResponse;
import profileresponses.ProfileInfoResponse;
import app.auth.response.ResponseWrapper;
import com.mirotra.customer.core.profile.errors.ContactForCodeSendingNotFound;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import retrofit2.Call;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfileRemoteApi implements ProfileApi {
    /**
     * Multipart form field under which uploadAvatar2 sends the file.
     */
    private static final String PART_NAME = "file";

    /**
     * The profile loadProfile loaded last.
     */
    private volatile Profile profile;

    /**
     * Emits the address in response.data rather than the wrapper, then completes. Every
     * on...Success handler below follows the same emit-then-complete order.
     */
    private static void onAddAddressSuccess(Emitter<Address2> emitter, AddressResponse response) {
        emitter.onNext(response.data);
        emitter.onCompleted();
    }

    /**
     * Runs on each subscription to addAddress2, so the token is read and a new request is enqueued
     * each time. Failures reach the subscriber through emitter::onError.
     */
    private static void addAddress3(Address2 address, Emitter<Address2> emitter) {
        DeviceUtils
                .getProfileService()
                .addAddress(address, AuthHelper.getAuthToken())
                .enqueue(new NetworkCalls<>(response -> onAddAddressSuccess(emitter, response),
                        emitter::onError));
    }

    private static void onAddContactSuccess(Emitter<ApiResponse> emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    /**
     * Wraps the contact in a ContactRequest, as deleteContact3, sendConfirmationCode3 and
     * changeContactForLogin3 also do.
     */
    private static void addContact3(Contact contact, Emitter<ApiResponse> emitter) {
        DeviceUtils
                .getProfileService()
                .addContact(new ContactRequest(contact), AuthHelper.getAuthToken())
                .enqueue(
                        new NetworkCalls<>(response -> onAddContactSuccess(emitter, response),
                                emitter::onError));
    }

    /**
     * Returns the Retrofit Call without sending it; NetworkCalls.call receives this method as a
     * supplier.
     */
    private static Call confirmContact3(String value, String code, final Contact.ContactType type) {
        ConfirmContactRequest request = new ConfirmContactRequest(value, code, type);
        return DeviceUtils.getProfileService().confirmContact(request, AuthHelper.getAuthToken());
    }

    /**
     * Uses the order service, unlike the other helpers.
     */
    private static Call getOrderById3(String orderId) {
        return DeviceUtils.getOrderService().getOrderById(orderId, AuthHelper.getAuthToken(), orderId);
    }

    /**
     * offset and limit go to the service as given.
     */
    private static Call getHistory3(Integer offset, Integer limit) {
        return DeviceUtils.getProfileService().getHistory(offset, limit, AuthHelper.getAuthToken());
    }

    private static Call getPoints3(String storeId) {
        return DeviceUtils.getProfileService().getPoints(storeId, AuthHelper.getAuthToken());
    }

    private static Call getProfile3() {
        return DeviceUtils.getProfileService().getProfile(AuthHelper.getAuthToken());
    }

    /**
     * Only the id from address.getId() is sent, so any Identifiable can be passed.
     */
    private static void deleteAddress3(Identifiable address, Emitter<ApiResponse> emitter) {
        DeviceUtils
                .getProfileService()
                .deleteAddress(address.getId(), AuthHelper.getAuthToken())
                .enqueue(
                        new NetworkCalls<>(response -> onDeleteAddressSuccess(emitter, response),
                                emitter::onError));
    }

    private static void onDeleteAddressSuccess(Emitter<ApiResponse> emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void onDeleteContactSuccess(Emitter<ProfileResponse> emitter, ProfileResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void deleteContact3(Contact contact, Emitter<ProfileResponse> emitter) {
        DeviceUtils
                .getProfileService()
                .deleteContact(new ContactRequest(contact), AuthHelper.getAuthToken())
                .enqueue(
                        new NetworkCalls<>(response -> onDeleteContactSuccess(emitter, response),
                                emitter::onError));
    }

    private static void onSendConfirmationSuccess(Emitter<ApiResponse> emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void sendConfirmationCode3(Contact contact, Emitter<ApiResponse> emitter) {
        DeviceUtils
                .getProfileService()
                .sendConfirmationCode(new ContactRequest(contact), AuthHelper.getAuthToken())
                .enqueue(
                        new NetworkCalls<>(response -> onSendConfirmationSuccess(emitter, response),
                                emitter::onError));
    }

    private static void onChangeContactSuccess(Emitter<ApiResponse> emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void changeContactForLogin3(Contact contact, Emitter<ApiResponse> emitter) {
        DeviceUtils
                .getProfileService()
                .changeContactForLogin(new ContactRequest(contact), AuthHelper.getAuthToken())
                .enqueue(
                        new NetworkCalls<>(response -> onChangeContactSuccess(emitter, response),
                                emitter::onError));
    }

    private static void onSetPushTokenSuccess(Emitter<ApiResponse> emitter,
                                              ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    /**
     * The token string is wrapped in a PushTokenRequest body.
     */
    private static void setPushToken3(String token, Emitter<ApiResponse> emitter) {
        DeviceUtils
                .getProfileService()
                .setPushToken(new PushTokenRequest(token), AuthHelper.getAuthToken())
                .enqueue(
                        new NetworkCalls<>(response -> onSetPushTokenSuccess(emitter, response),
                                emitter::onError));
    }

    private static void onUpdateAddressSuccess(Emitter<Address2> emitter, AddressResponse response) {
        emitter.onNext(response.data);
        emitter.onCompleted();
    }

    /**
     * Sends the Address2 itself as the body and emits the address returned in response.data.
     */
    private static void updateAddress3(Address2 address, Emitter<Address2> emitter) {
        DeviceUtils
                .getProfileService()
                .updateAddress(address, AuthHelper.getAuthToken())
                .enqueue(
                        new NetworkCalls<>(response -> onUpdateAddressSuccess(emitter, response),
                                emitter::onError));
    }

    private static void onUpdateContactSuccess(Emitter<ApiResponse> emitter, ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    private static void updateContact3(String contact, Contact newContact, String contactType, Emitter<ApiResponse> emitter) {
        UpdateContactRequest request = new UpdateContactRequest(contact, newContact, contactType);
        DeviceUtils
                .getProfileService()
                .updateContact(request, AuthHelper.getAuthToken())
                .enqueue(
                        new NetworkCalls<>(response -> onUpdateContactSuccess(emitter, response),
                                emitter::onError));
    }

    /**
     * updateProfile3 casts this Call's response to ProfileResponse.
     */
    private static Call updateProfile2(Profile profile) {
        return DeviceUtils.getProfileService().updateProfile(profile, AuthHelper.getAuthToken());
    }

    /**
     * Builds a multipart part named PART_NAME with media type image/jpg and the file's own name.
     * For example, a.jpg is sent in field file as a.jpg.
     */
    private static Call uploadAvatar2(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData(PART_NAME, file.getName(),
                requestFile);

        return DeviceUtils.getProfileService().uploadAvatar(body, AuthHelper.getAuthToken());
    }


    /**
     * Unwraps the profile from the response wrapper.
     */
    private static Profile extractProfile(ProfileResponse profileResponse) {
        return profileResponse.data;
    }



    @Override
    public Observable<ApiResponse> sendConfirmationCode2(Contact contact) {
        // Without a contact there is nowhere to send the code.
        if (contact == null) {
            return Observable.error(new ContactForCodeSendingNotFound());
        }
        // From here the contact is known to be non-null, and the request is sent only when the
        // Observable is subscribed.
        return Observable
                .create(emitter -> sendConfirmationCode3(contact, emitter), Emitter.BackpressureMode.BUFFER);
    }



    @Override
    public Single<ApiResponse> confirmContact2(String value, String code,
                                                                    final Contact.ContactType type) {
        // Passes a Call supplier rather than a Call, so building the request is left to
        // NetworkCalls.call.
        return NetworkCalls.call(() -> confirmContact3(value, code, type));
    }

    @Override
    public Single<NetworkResult<ImageDto>> uploadAvatar3(File file) {
        // Checked here so uploadAvatar2 never calls getName on null; the failure arrives as an
        // error Single instead of a thrown exception.
        if (file == null) {
            return Single.error(new NullPointerException("Avatar file is null"));
        }

        return NetworkCalls.call(() -> uploadAvatar2(file));
    }

    @Override
    public Single<Profile> updateProfile3(final Profile profile) {
        // The raw Call carries no response type, so the value is cast to ProfileResponse before
        // the profile is taken out.
        return NetworkCalls
                .call(() -> updateProfile2(profile))
                .map(response -> extractProfile((ProfileResponse) response));
    }

    @Override
    public Observable<ProfileResponse> deleteContact2(Contact contact) {
        return Observable
                .create(emitter -> deleteContact3(contact, emitter), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable<Address2> updateAddress2(final Address2 address) {
        return Observable.create(emitter -> updateAddress3(address, emitter), Emitter.BackpressureMode.BUFFER);

    }

    @Override
    public Observable<ApiResponse> setPushToken2(String token) {
        return Observable.create(emitter -> setPushToken3(token, emitter), Emitter.BackpressureMode.BUFFER);
    }


    @Override
    public Single getHistory2(Integer offset,
                                   Integer limit) {
        // Raw Single: callers cast the emitted value themselves.
        return NetworkCalls.call(() -> getHistory3(offset, limit));
    }

    @Override
    public Single<ProfileInfoResponse> getProfile2() {
        return NetworkCalls.call(ProfileRemoteApi::getProfile3);
    }

    /**
     * A fresh load is kept, so a later call that accepts the kept profile makes no request.
     */
    @Override
    public Single<Profile> loadProfile(boolean fromCache) {
        // Reads the volatile field once, so the null check and the returned value refer to the
        // same profile even if a load finishes in between.
        Profile kept = profile;
        if (fromCache && kept != null) {
            return Single.just(kept);
        }
        // Stores the profile only on success, so a failed load keeps the previous one. Two fresh
        // loads at once both send requests, and the last to succeed is kept.
        return getProfile2().map(response -> response.data).doOnSuccess(loaded -> profile = loaded);
    }


    @Override
    public Observable<ApiResponse> updateContact2(Contact contact, String oldContact, final String newContact) {

        // The request is built from oldContact, then the Contact, then newContact, in that order.
        return Observable.create(emitter -> updateContact3(oldContact, contact, newContact, emitter), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable<ApiResponse> changeContactForLogin2(Contact contact) {
        return Observable.create(emitter -> changeContactForLogin3(contact, emitter), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable<ApiResponse> addContact2(Contact contact) {
        return Observable.create(emitter -> addContact3(contact, emitter), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Observable<ApiResponse> deleteAddress2(final Identifiable address) {
        return Observable.create(emitter -> deleteAddress3(address, emitter), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Single<ResponseWrapper<Integer>> getPoints2(String storeId) {
        // storeId is forwarded unchanged to the profile service.
        return NetworkCalls.call(() -> getPoints3(storeId));
    }

    @Override
    public Observable<Address2> addAddress2(Address2 address) {
        return Observable.create(emitter -> addAddress3(address, emitter), Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public Single getOrderById2(final String orderId) {
        // Raw Single like getHistory2; getOrderById3 sends the order id to the order service.
        return NetworkCalls
                .call(() -> getOrderById3(orderId));
    }
}
