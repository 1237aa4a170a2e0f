/*
 * Exposes the package-private ChannelCancellation.cancelConsumed through a public class by plain
 * delegation.
 */
package channels;

import kotlinx.coroutines.channels.ReceiveChannel;

public abstract class ChannelUtils {

	public static void cancelConsumed(ReceiveChannel channel, Throwable cause) {
		ChannelCancellation.cancelConsumed(channel, cause);
	}
}
