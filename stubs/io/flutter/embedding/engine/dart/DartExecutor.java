// Stand-in for Flutter's embedding (not served here). It plays the Dart side too: dispatchFromDart
// hands a message to the platform handler of its channel, and what the platform sends goes to
// the Dart listener.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    public interface DartListener {
        void onMessage(String channel, ByteBuffer message);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (dartListener != null) {
            dartListener.onMessage(channel, message);
        }
        if (callback != null) {
            // The callback always gets null at once, after the listener runs; in Flutter it gets,
            // later, whatever the Dart side replies.
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        handlers.put(channel, handler);
    }

    /** Returns false when no platform handler listens on the channel. */
    public boolean dispatchFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
