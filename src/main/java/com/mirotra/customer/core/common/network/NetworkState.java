package com.mirotra.customer.core.common.network;

import com.mirotra.customer.core.common.models.Identifiable;

public class NetworkState implements Identifiable {

    /**
     * RUNNING and SUCCESS are shared instances with a null message; failures get a new instance
     * each time.
     */
    public static NetworkState RUNNING = new NetworkState(LoadStatus.RUNNING, null);
    public static NetworkState SUCCESS = new NetworkState(LoadStatus.SUCCESS, null);

    public final LoadStatus status;
    public final String message;


    private NetworkState(LoadStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public static NetworkState failed(String message) {
        return new NetworkState(LoadStatus.FAILED, message);
    }

    public boolean isFailed() {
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
