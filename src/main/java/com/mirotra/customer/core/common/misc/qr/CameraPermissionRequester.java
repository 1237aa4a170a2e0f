/*
 * Single-method contract for starting a camera permission request.
 */
package com.mirotra.customer.core.common.misc.qr;

public interface CameraPermissionRequester {

    void requestCameraPermission();
}
