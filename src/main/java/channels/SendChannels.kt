@file:JvmName("SendChannels")

package channels

import kotlinx.coroutines.channels.SendChannel

/**
 * SendChannel.trySend for Java callers: it returns the inline ChannelResult, so its JVM name is mangled and Java
 * cannot name it; this calls it and returns the result boxed.
 */
fun trySend(channel: SendChannel<Any?>, element: Any?): Any = channel.trySend(element)
