/*
 * Retrofit interface that fetches a filtered page of messages by POSTing the filter request as the
 * body to events/GetFiltered, with the auth key in the Auth header.
 */
package com.mirotra.customer.core.messages.network;

import com.mirotra.customer.core.messages.network.dto.MessagesFilterRequest;

import messages.MessagesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MessagesApi
{
	@POST("events/GetFiltered")
	Call<MessagesResponse> getFilteredMessages(@Body MessagesFilterRequest messagesFilterRequest, @Header("Auth") String authKey);
}
