/*
 * Exercises the channel classes of this package directly from Java. It covers the factory that
 * picks a channel from a capacity and an overflow policy, the result values for success, failure
 * and close, cancellation of a consumed channel, a segment cell's cancellation, and a coroutine
 * that forwards to its channel. Suspending functions are called with a null continuation, and each
 * such call here returns at once. The coroutine test builds a subclass at run time with ASM and
 * creates instances through its constructor.
 */
package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Waiter;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ReceiveChannel;

import org.junit.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class ChannelsTest {
    @Test
    public void bufferedChannelSendsAndReceivesInOrder() {
        // Capacity 2 with SUSPEND: the third offer fails once two elements are buffered, and poll
        // returns them first in, first out, then null when empty.
        Channel channel = Channels.create(2, BufferOverflow.SUSPEND, null);
        assertTrue(channel.offer("a"));
        assertTrue(channel.offer("b"));
        assertFalse(channel.offer("c"));
        assertEquals("a", channel.poll());
        assertEquals("b", channel.poll());
        assertNull(channel.poll());
    }

    @Test
    public void capacitySentinelsPickTheirChannels() {
        // Capacity -1 gives a conflated channel: each offer replaces the buffered element, so only
        // the last one, 2, is polled.
        Channel conflated = Channels.create(-1, BufferOverflow.SUSPEND, null);
        conflated.offer(1);
        conflated.offer(2);
        assertEquals(2, conflated.poll());
        // mask 3 restores capacity 0 and SUSPEND: a rendezvous channel takes nothing without a receiver
        assertFalse(Channels.create$default(5, BufferOverflow.DROP_OLDEST, null, 3, null).offer(1));
        try {
            // A conflated capacity combined with DROP_LATEST is rejected with
            // IllegalArgumentException.
            Channels.create(-1, BufferOverflow.DROP_LATEST, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void resultsTellSuccessFailureAndClose() {
        // Results are held as plain Objects and read through static methods that take the result
        // as their first argument.
        Object value = ChannelResult.Companion.success("x");
        Throwable cause = new IOException();
        Object closed = ChannelResult.Companion.closed(cause);
        // A failure carries neither value nor cause and counts as neither success nor closed.
        Object failed = ChannelResult.Companion.failure();
        assertTrue(ChannelResult.isSuccess(value));
        assertEquals("x", ChannelResult.getOrNull(value));
        assertFalse(ChannelResult.isSuccess(failed) || ChannelResult.isClosed(failed));
        assertTrue(ChannelResult.isClosed(closed));
        assertNull(ChannelResult.getOrNull(closed));
        assertSame(cause, ChannelResult.exceptionOrNull(closed));
        assertNull(ChannelResult.exceptionOrNull(failed));
        // Two closed results built with the same cause compare equal.
        assertEquals(closed, ChannelResult.Companion.closed(cause));
    }

    @Test
    public void cancelConsumedWrapsOnlyOtherCauses() {
        List<Object> seen = new ArrayList<>();
        // A proxy records the first argument of each call it receives, so the cause passed on by
        // cancelConsumed can be inspected.
        ReceiveChannel channel = (ReceiveChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ReceiveChannel.class}, (proxy, method, args) -> {
                    seen.add(args[0]);
                    return null;
                });
        IOException failure = new IOException();
        // A cause that is not a CancellationException is wrapped in one with a fixed message and
        // the failure as its cause.
        ChannelUtils.cancelConsumed(channel, failure);
        CancellationException wrapped = (CancellationException) seen.get(0);
        assertEquals("Channel was consumed, consumer had failed", wrapped.getMessage());
        assertSame(failure, wrapped.getCause());
        CancellationException cancel = new CancellationException();
        // A CancellationException goes through as is, and null stays null.
        ChannelUtils.cancelConsumed(channel, cancel);
        ChannelUtils.cancelConsumed(channel, null);
        assertSame(cancel, seen.get(1));
        assertNull(seen.get(2));
    }

    @Test
    public void cancelledSenderCellHandsItsElementToTheUndeliveredHandler() {
        List<Object> undelivered = new ArrayList<>();
        // Capacity 0 with a handler for undelivered elements; the cast relies on the factory
        // returning a BufferedChannel for this capacity.
        BufferedChannel channel = (BufferedChannel) Channels.create(0, BufferOverflow.SUSPEND, element -> {
            undelivered.add(element);
            return Unit.INSTANCE;
        });
        ChannelSegment segment = new ChannelSegment(0, null, channel, 0);
        Waiter waiter = (s, index) -> { };
        // Cell 3 holds element e with a waiter as its state, as if a send had suspended there.
        segment.setData(3, "e");
        segment.setState(3, waiter);
        // An index past SEGMENT_SIZE still lands on cell 3, as the checks show: e goes to the
        // handler, the data is cleared and the state becomes the done-receive marker.
        segment.onCancellation(ChannelConstants.SEGMENT_SIZE + 3, null, EmptyCoroutineContext.INSTANCE);
        assertEquals(List.of("e"), undelivered);
        assertNull(segment.getData(3));
        assertSame(ChannelConstants.stateDoneRcv(), segment.getState(3));

        // A cell state the cancellation does not recognise makes it throw IllegalStateException.
        segment.setState(4, "unknown");
        try {
            segment.onCancellation(4, null, EmptyCoroutineContext.INSTANCE);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void coroutinePassesSendAndReceiveToItsChannelAndCancelsIt() throws Exception {
        Channel channel = Channels.create(1, BufferOverflow.SUSPEND, null);
        // Java source cannot subclass it (the library's mangled members): a subclass with its constructor only
        String init = "(Lkotlin/coroutines/CoroutineContext;Lkotlinx/coroutines/channels/Channel;ZZ)V";
        // With flags 0, ASM computes neither frames nor maximum sizes, so visitMaxs below sets
        // them by hand.
        ClassWriter cw = new ClassWriter(0);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, "channels/Coroutine", null, "channels/ChannelCoroutine", null);
        MethodVisitor m = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", init, null, null);
        // Loads this and the two references with ALOAD and the two booleans with ILOAD, slots 0 to
        // 4, to pass all of them unchanged to the super constructor.
        for (int i = 0; i < 5; i++) {
            m.visitVarInsn(i < 3 ? Opcodes.ALOAD : Opcodes.ILOAD, i);
        }
        m.visitMethodInsn(Opcodes.INVOKESPECIAL, "channels/ChannelCoroutine", "<init>", init, false);
        m.visitInsn(Opcodes.RETURN);
        // Five stack entries and five locals: this plus the four arguments.
        m.visitMaxs(5, 5);
        // Lookup.defineClass puts the class in the lookup's package and loader, which is why the
        // generated name sits in package channels.
        Constructor<?> subclass = MethodHandles.lookup().defineClass(cw.toByteArray()).getConstructors()[0];
        ChannelCoroutine coroutine = (ChannelCoroutine) subclass.newInstance(EmptyCoroutineContext.INSTANCE, channel, false, true);
        // neither call suspends: the buffer has room, then holds the element
        assertSame(Unit.INSTANCE, coroutine.send("a", null));
        assertEquals("a", coroutine.receive(null));
        // Cancelling the coroutine cancels its channel too, which is then closed for receive.
        coroutine.cancel(null);
        assertTrue(coroutine.isCancelled() && channel.isClosedForReceive());

        // a producer that completed with an element still buffered: the consumer's cancel drops it
        Channel buffered = Channels.create(1, BufferOverflow.SUSPEND, null);
        ChannelCoroutine producer = (ChannelCoroutine) subclass.newInstance(EmptyCoroutineContext.INSTANCE, buffered, false, true);
        producer.send("b", null);
        // Completing the coroutine with Unit leaves "b" in the buffer, and the cancel that follows
        // must still close the channel for receive.
        producer.resumeWith(Unit.INSTANCE);
        assertTrue(producer.isCompleted());
        producer.cancel(null);
        assertTrue(buffered.isClosedForReceive());
    }
}
