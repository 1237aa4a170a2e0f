/*
 * Loads legal page text from a WebPageSource on the IO dispatcher and exposes it as Compose state,
 * together with a loading flag, so composables that read legalText or loading recompose when
 * either changes.
 */
package com.mirotra.customer.core.legal.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mirotra.customer.core.common.helpers.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import le.WebPageResult
import web.WebPageSource

class WebLegalViewModel(private val repository: WebPageSource) : ViewModel() {

    private val loadingState = mutableStateOf(false)

    var loading: Boolean
        get() = loadingState.value
        set(value) {
            loadingState.value = value
        }

    private val legalTextState: MutableState<String> = mutableStateOf("")

    var legalText: String
        get() = legalTextState.value
        private set(value) {
            legalTextState.value = value
        }

    fun loadLegalInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                repository.load()
            } catch (e: Exception) {
                Logger.error(e.message)
                loading = true
                null
            }

            // A thrown exception yields null, so thrown failures and non-Success results both land
            // in the else branch and set loading; legalText then keeps its previous value, which
            // starts empty.
            if (result is WebPageResult.Success) {
                legalText = result.text as String
            } else {
                loading = true
            }
        }
    }

}
