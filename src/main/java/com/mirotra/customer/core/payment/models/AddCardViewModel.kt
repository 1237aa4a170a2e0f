/*
 * Holds the add-card screen's state as Compose snapshot state and runs a two-step card binding
 * through the order API. startAddCard resets the flags and calls requestPaymentProcessData. That
 * method fetches the store, reads its payment processor type and starts binding creation, putting
 * the returned form URL in cardNumber and the redirect URL in cardholderName. createBinding then
 * completes the binding, marks the flow completed and leaves the screen two seconds later. The
 * error handlers only log and set flags, so the UI learns of failures only through isLoading,
 * isCompleted and isFailed.
 */
package com.mirotra.customer.core.payment.models

import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mirotra.customer.core.common.application.Application
import com.mirotra.customer.core.common.helpers.Logger
import com.mirotra.customer.core.store.network.dtos.StoreDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import responses.GatewayResponse
import java.util.concurrent.TimeUnit

class AddCardViewModel : ViewModel() {

    /**
     * Each flag is a mutableStateOf, so composables that read the public properties below
     * recompose when a callback changes them.
     */
    private val loading = mutableStateOf(false)
    private val failed = mutableStateOf(false)
    private val completed = mutableStateOf(false)
    private val cardNumberState = mutableStateOf("")
    private val cardholderNameState = mutableStateOf("")
    private val submitting = mutableStateOf(false)
    private val tag = "AddCardViewModel"

    var isLoading: Boolean
        get() = loading.value
        set(value) {
            loading.value = value
        }

    var isFailed: Boolean
        get() = failed.value
        set(value) {
            failed.value = value
        }

    var isCompleted: Boolean
        get() = completed.value
        set(value) {
            completed.value = value
        }

    var isSubmitting: Boolean
        get() = submitting.value
        set(value) {
            submitting.value = value
        }

    var cardNumber: String
        get() = cardNumberState.value
        set(value) {
            cardNumberState.value = value
        }

    var cardholderName: String
        get() = cardholderNameState.value
        set(value) {
            cardholderNameState.value = value
        }

    fun startLoading() {
        isLoading = true
    }

    /**
     * cardholderName is cleared before the request so an earlier redirect URL is not reused;
     * cardNumber keeps its old value until the new response arrives.
     */
    fun startAddCard(storeId: String) {
        isSubmitting = true
        cardholderName = ""
        isLoading = false
        isFailed = false
        isCompleted = false
        requestPaymentProcessData(storeId)
    }

    fun requestPaymentProcessData(storeId: String) {
        Logger.infoWithTag(tag, " requestPaymentProcessData start")
        Application.getAppComponent().browseComponent.fetchStore(storeId)
            .subscribe({ paymentProcessResponse ->
                val paymentProcessorType =
                    (paymentProcessResponse.data as StoreDetails?)?.paymentProcessorType
                // Like the safe cast above, this cast yields null if the store details come back
                // null.
                val storeDetails = paymentProcessResponse.data as StoreDetails?
                val paymentProcessorSdk = Application.getAppComponent().orderApi

                // The chain is skipped entirely when startBindingCreation2 returns null, leaving the
                // fields as they were.
                paymentProcessorSdk.startBindingCreation2(storeId, paymentProcessorType)
                    ?.subscribe({ response: Any? ->
                        cardNumber = (response as GatewayResponse?)?.data?.formUrl.toString()
                        // A null response, data or URL becomes the text "null" here, because
                        // toString on a null reference returns that string.
                        cardholderName = (response as GatewayResponse?)?.data?.redirectUrl.toString()
                    }, {
                        handleProcessDataError(it as Throwable)
                    })
            }, {
                handleProcessDataError(it as Throwable)
            })
    }

    /**
     * cardNumber and isSubmitting are cleared before the call, so the form URL is dropped whether
     * completion succeeds or fails.
     */
    fun createBinding(context: FragmentActivity, storeId: String) {
        cardNumber = ""
        isSubmitting = false

        Application.getAppComponent().orderApi.completeBindingCreation2(storeId)
            .subscribe({ paymentBindingResponse: Any? ->
                Logger.infoWithTag(tag, "completeBindingCreation success")
                isCompleted = true

                // Leave the screen once the success state has been shown for a moment
                viewModelScope.launch {
                    // viewModelScope is cancelled when the ViewModel is cleared, so if the screen
                    // goes away within these two seconds onBackPressed is not called.
                    delay(TimeUnit.SECONDS.toMillis(2))
                    withContext(Dispatchers.Main) {
                        context.onBackPressed()
                        Logger.infoWithTag(tag, "Return to back after 2 seconds")
                    }
                }
            }, {
                handleError(it as Throwable)
            })
    }

    /**
     * isCompleted is set along with isFailed, so a failed completion also ends the flow; the UI
     * must check isFailed to tell failure from success.
     */
    private fun handleError(e: Throwable) {
        Logger.errorWithTag(tag, "Error: ${e.message}")
        isCompleted = true
        isFailed = true
    }

    /**
     * The failure is reported only by setting isLoading to true; isFailed and isCompleted keep the
     * values startAddCard gave them.
     */
    private fun handleProcessDataError(e: Throwable) {
        Logger.logException(e)
        isLoading = true
        Logger.errorWithTag(tag, " Error: $e")
    }
}
