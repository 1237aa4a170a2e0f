package app.result;

import com.mirotra.customer.core.store.network.dtos.TenantDetails;

import api.ApiResponse;

/**
 * The payload is the TenantDetails object directly, with no wrapper around it.
 */
public class TenantResponse extends ApiResponse<TenantDetails>{
}
