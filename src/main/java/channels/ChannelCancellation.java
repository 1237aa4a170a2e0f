/*
 * Cancels a receive channel after its consumer is done, choosing the cancellation cause from how
 * the consumer ended.
 */
package channels;

import kotlinx.coroutines.ExceptionsKt;
import kotlinx.coroutines.channels.ReceiveChannel;

import java.util.concurrent.CancellationException;

abstract class ChannelCancellation {
    public static void cancelConsumed(ReceiveChannel channel, Throwable cause) {
        CancellationException localCancel;
        // A null cause cancels with null, a CancellationException is reused as it is, and any
        // other failure is wrapped so that it stays the cause.
        if (cause != null) {
            Throwable throwable = cause;
            CancellationException checkedTarget = (CancellationException) (throwable instanceof CancellationException ?
                    throwable : null);
            if (checkedTarget == null) {
                // wrap the cause in a cancellation exception with a description
                checkedTarget = ExceptionsKt.CancellationException("Channel was consumed, consumer had failed", cause);
            }
            localCancel = checkedTarget;
        } else {
            localCancel = null;
        }
        channel.cancel(localCancel);
    }
}
