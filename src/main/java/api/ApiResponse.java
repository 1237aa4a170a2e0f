/*
 * Generic over the payload type T; the fields are public and have no defaults, so any part absent
 * from an answer stays null.
 */
package api;

import com.mirotra.customer.core.common.network.errors.PosError;

import java.util.Date;
import java.util.List;

/**
 * Envelope of every API answer: the payload under "data", business errors under "errors" (sent
 * with HTTP 200) and the server's clock under "meta".
 */
public class ApiResponse<T> {
    public T data;

    public List<PosError> errors;

    public Meta meta;

    public static class Meta {
        public Date serverTime;
    }
}
