/*
 * Adapts the Retrofit callback of CardstreamServicesApi.getForm into an RxJava Single. postForm
 * makes and enqueues a new call each time the Single is subscribed. The callback turns a
 * successful response into its body, and any other status or a transport failure into an error.
 */
package com.mirotra.customer.core.payment.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Single;

/**
 * Posts a payment processor's form fields to the form URL the gateway returned and hands back the
 * page that comes back (Cardstream and BCC web forms).
 */
public class FormApi {
    private final CardstreamServicesApi servicesApi;

    public FormApi(CardstreamServicesApi servicesApi) {
        this.servicesApi = servicesApi;
    }

    /**
     * The request is sent on subscription; an HTTP error status fails with an IOException that
     * names the status and URL.
     */
    public Single<ResponseBody> postForm(String url, Map<String, String> fields) {
        return Single.fromEmitter(emitter -> servicesApi.getForm(url, fields).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful is true only for codes 200 to 299; every other status becomes the
                // IOException, for example "HTTP 404 from " followed by the URL.
                if (response.isSuccessful()) {
                    emitter.onSuccess(response.body());
                } else {
                    emitter.onError(new IOException("HTTP " + response.code() + " from " + url));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                // Transport failures such as timeouts or no connection arrive here and are passed
                // on unwrapped.
                emitter.onError(error);
            }
        }));
    }
}
