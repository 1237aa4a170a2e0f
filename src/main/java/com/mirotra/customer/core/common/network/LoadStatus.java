/*
 * Plain enum with no fields or behaviour; callers compare its three constants directly.
 */
package com.mirotra.customer.core.common.network;

/**
 * Progress of a load: running, done, or failed.
 */
public enum LoadStatus {
    RUNNING,
    SUCCESS,
    FAILED
}
