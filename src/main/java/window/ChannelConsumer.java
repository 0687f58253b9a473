/*
 * Adapts a Consumer to a coroutine producer. Each accepted object is cast to WindowLayoutInfo and
 * offered to the channel with trySend, which does not suspend the caller.
 */
package window;

import function.Consumer;

import kotlinx.coroutines.channels.ProducerScope;

public final class ChannelConsumer implements Consumer {
    public final ProducerScope producerScope;

    public ChannelConsumer(ProducerScope producerScope) {
        this.producerScope = producerScope;
    }

    public final void accept(Object obj) {
        this.producerScope.trySend_JP2dKIU((WindowLayoutInfo) obj);
    }
}
