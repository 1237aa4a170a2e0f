/*
 * API response whose payload is a single StoreDetails object, with no added members.
 */
package app.result;

import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import api.ApiResponse;

public class StoreResponse extends ApiResponse<StoreDetails>{
}
