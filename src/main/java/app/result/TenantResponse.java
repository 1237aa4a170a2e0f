/*
 * API response whose payload is a single StoreDetails2 object, with no added members.
 */
package app.result;

import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import api.ApiResponse;

public class TenantResponse extends ApiResponse<StoreDetails2>{
}
