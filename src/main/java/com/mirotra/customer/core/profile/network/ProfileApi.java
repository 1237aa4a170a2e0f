/*
 * Declares the profile endpoints as a Retrofit service: each method maps to one relative path,
 * turns its body or query arguments into the request, and returns an unexecuted Call that the
 * caller must execute or enqueue. Every method also takes the session token and sends it in the
 * Auth header, so a token is needed before any profile request. Request bodies come from the DTOs
 * in the dtos package. Response types vary per endpoint, from the plain ApiResponse to typed
 * wrappers such as NetworkResult and ResponseWrapper.
 */
package com.mirotra.customer.core.profile.network;

import com.mirotra.customer.core.profile.network.dtos.Address2;
import com.mirotra.customer.core.profile.network.dtos.ConfirmContactRequest;
import com.mirotra.customer.core.profile.network.dtos.ContactRequest;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.profile.network.dtos.PushTokenRequest;
import com.mirotra.customer.core.profile.network.dtos.UpdateContactRequest;

import app.auth.response.ResponseWrapper;
import api.ApiResponse;
import history.HistoryResponse;
import responses.AddressResponse;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import responses.NetworkResult;
import profileresponses.ProfileInfoResponse;
import responses.ProfileResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import okhttp3.MultipartBody;

public interface ProfileApi {
    @GET("Profile/Get")
    Call<ProfileInfoResponse> getProfile(@Header("Auth") String authToken);

    @POST("Profile/Update")
    Call<ProfileResponse> updateProfile(@Body Profile profile, @Header("Auth") String authToken);

    @POST("Profile/AddAddress")
    Call<AddressResponse> addAddress(@Body Address2 address, @Header("Auth") String authToken);

    @POST("Profile/UpdateAddress")
    Call<AddressResponse> updateAddress(@Body Address2 address, @Header("Auth") String authToken);

    @POST("Profile/DeleteContact")
    Call<ProfileResponse> deleteContact(@Body ContactRequest contactRequest, @Header("Auth") String authToken);

    /**
     * Unlike the other POST endpoints, the address id travels as an addressId query parameter and
     * the request has no body.
     */
    @POST("Profile/DeleteAddress")
    Call<ApiResponse> deleteAddress(@Query("addressId") String addressId, @Header("Auth") String authToken);

    @POST("Profile/AddContact")
    Call<ApiResponse> addContact(@Body ContactRequest contactRequest, @Header("Auth") String authToken);

    /**
     * The contact, its type and the entered code are sent together in one ConfirmContactRequest
     * body.
     */
    @POST("Profile/ConfirmContact")
    Call<ApiResponse> confirmContact(@Body ConfirmContactRequest request, @Header("Auth") String authToken);

    @POST("Profile/ChangeContactForLogin")
    Call<ApiResponse> changeContactForLogin(@Body ContactRequest contactRequest, @Header("Auth") String authToken);

    @POST("Profile/UpdateContact")
    Call<ApiResponse> updateContact(@Body UpdateContactRequest contactRequest, @Header("Auth") String authToken);

    @POST("Profile/SendConfirmationCode")
    Call<ApiResponse> sendConfirmationCode(@Body ContactRequest contactRequest, @Header("Auth") String authToken);

    /**
     * Pages the history with offset and count; Retrofit leaves a query parameter out when its
     * argument is null, so either may be passed as null.
     */
    @GET("Profile/GetHistory")
    Call<HistoryResponse> getHistory(@Query("offset") Integer offset,
                                     @Query("count") Integer count,
                                     @Header("Auth") String authToken);

    /**
     * Multipart upload: the caller builds the image part with its own part name and media type,
     * and the result wraps an ImageDto.
     */
    @Multipart
    @POST("Profile/UploadAvatar")
    Call<NetworkResult<ImageDto>> uploadAvatar(@Part MultipartBody.Part image, @Header("Auth") String authToken);

    @GET("Profile/GetPoints")
    Call<ResponseWrapper<Integer>> getPoints(@Query("tenantId") String tenantId, @Header("Auth") String authToken);

    @POST("Profile/SetPushToken")
    Call<ApiResponse> setPushToken(@Body PushTokenRequest pushTokenRequest, @Header("Auth") String authToken);
}
