package com.mirotra.customer.core.common.network;

import com.mirotra.customer.core.common.models.Identifiable;

public class NetworkState implements Identifiable {

    /**
     * LOADING and LOADED are shared instances with a null message; failures get a new instance
     * each time. NONE is a finished state that shows no footer.
     */
    public static NetworkState LOADING = new NetworkState(LoadStatus.RUNNING, null);
    public static NetworkState LOADED = new NetworkState(LoadStatus.SUCCESS, null);
    public static NetworkState NONE = new NetworkState(LoadStatus.SUCCESS, null);

    public final LoadStatus status;
    public final String errorMessage;


    private NetworkState(LoadStatus status, String message) {
        this.status = status;
        this.errorMessage = message;
    }

    public static NetworkState error(String message) {
        return new NetworkState(LoadStatus.FAILED, message);
    }

    public boolean isError() {
        return status == LoadStatus.FAILED;
    }

    /**
     * The id depends only on status, so two failures with different messages share one id.
     */
    @Override
    public String getId() {
        return "NetworkState" + status.toString();
    }

}
