/*
 * Keeps several TCP connections, each keyed by a caller-chosen string id, and turns their traffic
 * into command models for one listener. connect runs on a single-thread executor that also runs
 * every send, so connects and writes happen one at a time in submission order. It opens the
 * socket, registers it for reads on a shared selector and creates a per-id encoder and decoder. A
 * dedicated thread polls that selector, drains readable channels and feeds the bytes to the id's
 * decoder. Every 10 seconds a Timer sends heartbeat command 0x7037 to each connected channel and
 * tears down ids whose heartbeat model reports not connected. init must run before connect or
 * send, and closeChannelAll stops all of it and allows init to run again.
 */
package com.galrenex.sdk.socket.channel.kit.tcp;

import android.util.Base64;

import com.galrenex.basic.common.utils.QuecHexStrBytesUtil;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.socket.channel.kit.model.HeartBeatModel;
import com.galrenex.sdk.socket.channel.kit.udp.QuecUdpSocketManager;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton obtained through getInstance; all state below is per instance but shared
 * by the caller, executor, selector and timer threads.
 */
public class QuecTcpSocketManager implements IQuecTcpSocketManager {
    /**
     * Shared between connect, which registers each new channel, and the read loop, which selects
     * on it.
     */
    private Selector selector;

    /**
     * In milliseconds; used both as the delay before the first heartbeat and as the period between
     * heartbeats.
     */
    private static final int HEART_BEAT_PERIOD = 10*1000;

    private SocketCallBackListener callBackListener = null;

    private Timer heartBeatTimer;
    private static QuecTcpSocketManager instance;

    /**
     * The four maps are keyed by socket id; the channel, encoder and decoder entries are created
     * in connect, the heartbeat model in sendHeartBeat. closeChannel, heartBeatResCheck and
     * closeChannelAll remove them.
     */
    private Map<String, SocketChannel> socketChannelMap = new ConcurrentHashMap<>();
    private Map<String, EncodeTools> encodeToolsMap = new ConcurrentHashMap<>();
    private Map<String, DecodeTools> decodeToolsMap = new ConcurrentHashMap<>();
    private Map<String, HeartBeatModel> heartBeatModelMap = new ConcurrentHashMap<>();

    /**
     * Volatile so the read thread sees closeChannelAll setting it to false and leaves its loop
     * after at most one 500 ms select.
     */
    private volatile boolean loopRead = false;

    /**
     * Guards init against running twice; closeChannelAll resets it so a later init builds a new
     * executor, selector, timer and read thread.
     */
    private boolean isInit = false;

    private ExecutorService executorService;

    private QuecTcpSocketManager() {
    }

    public static QuecTcpSocketManager getInstance() {
        if (instance == null) {
            synchronized (QuecTcpSocketManager.class) {
                if (instance == null) {
                    instance = new QuecTcpSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the executor and selector before starting the timer and the read thread, because
     * both of those use the selector and the timer's sends use the executor. If Selector.open
     * fails, the exception is only printed and the instance is still returned.
     */
    public synchronized QuecTcpSocketManager init() {
        try {
            if (!isInit) {
                isInit = true;
                executorService = Executors.newSingleThreadExecutor();
                selector = Selector.open();
                socketsHeartbeat();
                loopRead();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public void removeCallbackListener() {
        callBackListener = null;
    }

    @Override
    public QuecTcpSocketManager setCallbackListener(SocketCallBackListener callBackListener) {
        if (this.callBackListener == null) {
            this.callBackListener = callBackListener;
        }
        return instance;
    }

    @Override
    public synchronized void connect(String socketId, String ip, int port) {
        executorService.execute(() -> {
            SocketChannel socketChannel = null;
            try {
                // open(address) blocks until the connection completes or fails.
                socketChannel = SocketChannel.open(new InetSocketAddress(ip, port));
                socketChannel.configureBlocking(false);
                SelectionKey selectionKey = socketChannel.register(selector, SelectionKey.OP_READ);
                // The id is attached to the key so the read loop can map a ready key back to its
                // id and maps.
                selectionKey.attach(socketId);
                if (socketChannel.isConnected()) {
                    String port1 = socketChannel.getRemoteAddress().toString();
                    QLog.i(socketId + "tcp connect,连接成功，对方地址是address=" + port1);
                    // The channel, encoder and decoder for this id are stored only after the
                    // connection is confirmed.
                    socketChannelMap.put(socketId, socketChannel);
                    encodeToolsMap.put(socketId, new EncodeTools());
                    decodeToolsMap.put(socketId, new DecodeTools());
                    Thread.sleep(50);
                    callBackListener.onConnect(socketId);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // A failed connect closes what it opened and is reported like a lost connection.
                try {
                    if (socketChannel != null) socketChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (callBackListener != null) callBackListener.onDisConnect(socketId, "socket 连接失败");
            }
        });
    }

    /**
     * The Base64 key and the IV are applied identically to the id's encoder and decoder, then
     * encryption is switched on for both. If the id has not connected, both get calls return null
     * and the method throws a NullPointerException.
     */
    public void openChannelEncrypt(String socketId, String aesKey, String aesIV) {
        byte[] aesKeyBytes = Base64.decode(aesKey, Base64.DEFAULT);
        EncodeTools encodeTools = encodeToolsMap.get(socketId);
        encodeTools.setEncryptAesKey(aesKeyBytes);
        encodeTools.setEncryptAesIV(aesIV);
        encodeTools.openEncryptSwitch();


        DecodeTools decodeTools = decodeToolsMap.get(socketId);
        decodeTools.setEncryptAesKey(aesKeyBytes);
        decodeTools.setEncryptAesIV(aesIV);
        decodeTools.openEncryptSwitch();
    }

    @Override
    public synchronized void send(String socketId, QuecTtlvCommandModel quecTtlvCommandModel) {
        executorService.execute(new SendDataTask(socketId, quecTtlvCommandModel));
    }

    /**
     * Carries one id and command to the executor thread.
     */
    class SendDataTask implements Runnable{
        private String socketId;
        private QuecTtlvCommandModel quecTtlvCommandModel;
        SendDataTask(String socketId, QuecTtlvCommandModel quecTtlvCommandModel) {
            this.socketId = socketId;
            this.quecTtlvCommandModel = quecTtlvCommandModel;
        }

        @Override
        public void run() {
            runSendData(socketId, quecTtlvCommandModel);
        }
    }

    private void runSendData(String socketId, QuecTtlvCommandModel quecTtlvCommandModel) {
        sendData(socketId, quecTtlvCommandModel);
    }

    /**
     * @des 不断线程读取
     */
    private synchronized void loopRead() {
        loopRead = true;
        new Thread(new CleanupTask()).start();
    }

    class CleanupTask implements Runnable {
        @Override
        public void run() {
            loopReadBody();
        }
    }

    /**
     * Each pass waits up to 500 ms for a readable key. A timeout only logs and loops again, which
     * is how a cleared loopRead flag is noticed. Any exception is printed and the loop keeps
     * running.
     */
    private void loopReadBody() {
        while (loopRead) {
            try {
                int total = selector.select(500);
                if (total == 0) {
                    QLog.i("无事件发生线程名称="+Thread.currentThread().getName());
                    continue;
                }
                QLog.i("有事件发生,事件个数" + total+"线程名称="+Thread.currentThread().getName());
                Set<SelectionKey> selectionKeys = selector.selectedKeys();
                Iterator<SelectionKey> iterator = selectionKeys.iterator();
                while (iterator.hasNext()) {
                    SelectionKey selectionKey = iterator.next();
                    // The selector never clears its selected-key set itself, so each key is
                    // removed here before it is handled.
                    iterator.remove();
                    if (selectionKey.isValid() && selectionKey.isReadable()) {
                        SocketChannel socketChannel = (SocketChannel) selectionKey.channel();
                        String socketId = (String) selectionKey.attachment();
                        if (socketChannel == null || !socketChannel.isConnected()) {
                            QLog.i(socketId + "socket还未建立成功" + "  loopRead");
                            continue;
                        }
                        QLog.i(socketId + "socket建立成功" + "  loopRead");
                        socketChannelMap.put(socketId, socketChannel);
                        read(socketId, socketChannel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads everything currently available, then decodes it with the id's decoder. Example: with
     * 2500 bytes waiting, the chunks are 1024, 1024 and 452 bytes, then read returns 0 and the
     * 2500 bytes are decoded together.
     */
    private synchronized void read(String socketId, SocketChannel socketChannel) {
        try {
            if (socketChannel.isConnected()) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                int count = 0;
                // Reads 1024-byte chunks and appends them in order until read() returns 0 (nothing
                // more available now) or -1 (end of stream, handled after the data).
                while ((count = socketChannel.read(byteBuffer)) > 0) {
                    byteBuffer.flip();
                    byte[] bytes = new byte[count];
                    byteBuffer.get(bytes,0,count);
                    byteBuffer.clear();
                    byteArrayOutputStream.write(bytes);
                }
                byte[] bytes = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                QLog.i("tcp读取数据成功，message=" + QuecHexStrBytesUtil.bytes2HexStr(bytes));
                // Bytes read for an id without a decoder, for example after closeChannel, are
                // discarded here.
                if (decodeToolsMap == null || decodeToolsMap.isEmpty() || !decodeToolsMap.containsKey(socketId))
                    return;
                // An empty read, also the case when only end of stream was seen, pauses this
                // thread for 300 ms. The empty array is still passed to the decoder.
                if (bytes.length == 0) {
                    Thread.sleep(300);
                }

                DecodeTools decodeTools = decodeToolsMap.get(socketId);
                if (decodeTools == null) return;
                // The decoder calls onSuccess once for each complete command it assembles from
                // these bytes.
                decodeTools.packetSlice(bytes, new IParseDataListener() {
                    @Override
                    public void onProcessing(String result) {

                    }

                    @Override
                    public void onSuccess(QuecTtlvCommandModel commandModel) {
                        QLog.i("tcp socket 读取数据成功，channelId=" + socketId +"线程名称="+Thread.currentThread().getName());
                        QLog.i("tcp socket 读取数据成功，cmd=" + commandModel.getCmd());
                        QLog.i("tcp socket 读取数据成功，data=" + commandModel.getPayloads());
                        if (commandModel.getCmd() == 0x7038) {
                            // Heartbeat replies only update the pong time on the id's heartbeat
                            // model and are never passed to the listener.
                            heartBeatModelMap.get(socketId).setPongTime(System.currentTimeMillis());
                        } else {
                            if (callBackListener != null)
                                callBackListener.onMessage(socketId, commandModel);
                        }
                    }
                });
                // -1: the peer has closed the connection, after any data read above.
                if (count < 0) throw new EOFException();
            }
        } catch (IOException exception) {
            // A closed or reset connection is dropped, which also cancels its selector key.
            closeChannel(socketId);
            // The listener hears about the loss only after the channel and its map entries are
            // gone.
            if (callBackListener != null) callBackListener.onDisConnect(socketId, "socket 丢失连接");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * The 200 ms pause happens on the executor thread, so two queued sends start at least 200 ms
     * apart. A null command, a missing encoder or a missing or disconnected channel ends the call
     * silently. A missing channel is checked after encoding, so the encoder has already processed
     * the command when the send is dropped.
     */
    private synchronized void sendData(String socketId, QuecTtlvCommandModel quecTtlvCommandModel) {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (encodeToolsMap == null || encodeToolsMap.isEmpty()) return;
        if (quecTtlvCommandModel == null) return;
        EncodeTools encodeTools = encodeToolsMap.get(socketId);
        if (encodeTools == null) return;
        byte[] data = encodeTools.startEncode(quecTtlvCommandModel, true).getCmdData();
        QLog.i("发送tcp消息socketId=" + socketId + ",data=" + QuecHexStrBytesUtil.bytes2HexStr(data));
        SocketChannel socketChannel = socketChannelMap.get(socketId);
        if (socketChannel == null || !socketChannel.isConnected()) {
            QLog.i(socketId + "socket还未建立成功");
            return;
        }
        QLog.i(socketId + " socket建立成功" + " send");
        String s = null;
        try {
            // The remote address is read before writing so the failure log can name it; a failed
            // write is logged and not reported to the listener.
            s = socketChannel.getRemoteAddress().toString();
            write(socketChannel, data);
        } catch (Exception e) {
            e.printStackTrace();
            QLog.i("****socket exception**** address=" + s + ",socketId=" + socketId);
        }
    }

    /**
     * @des 心跳
     */
    private synchronized void sendHeartBeat() {
        // Builds one 0x7037 command with empty payloads per connected channel and queues it like
        // any other send.
        if (socketChannelMap == null || socketChannelMap.isEmpty()) return;
        for (Map.Entry<String, SocketChannel> entry : socketChannelMap.entrySet()) {
            String socketId = entry.getKey();
            SocketChannel socketChannel = entry.getValue();
            if (socketChannel != null && socketChannel.isConnected()) {
                QLog.i("tcp socket" + ",sendHeartBeat 发送心跳包，socketId=" + socketId);
                QuecTtlvCommandModel quecTtlvCommandModel = new QuecTtlvCommandModel();
                quecTtlvCommandModel.setCmd(0x7037);
                quecTtlvCommandModel.setPayloads(new ArrayList<>());
                send(socketId, quecTtlvCommandModel);

                QuecUdpSocketManager.getInstance().getThreadName();
                // An existing model is reused so its recorded pong time survives; a new model is
                // created the first time an id gets a heartbeat.
                HeartBeatModel heartBeatModel = heartBeatModelMap.containsKey(socketId) ? heartBeatModelMap.get(socketId) : new HeartBeatModel();
                heartBeatModel.setSocketChannel(socketChannel);
                heartBeatModelMap.put(socketId, heartBeatModel);
            }
        }
    }

    /**
     * @des 关闭心跳
     */
    private void closeHeartBeat() {
        // Cancelling the Timer also discards the task. A cancelled TimerTask cannot be scheduled
        // again, so clearing the field lets socketsHeartbeat build a new one.
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
            heartBeatTask = null;
        }
    }

    /**
     * Created lazily by socketsHeartbeat and cleared with the timer by closeHeartBeat.
     */
    TimerTask heartBeatTask;

    /**
     * Does nothing while a timer exists, so repeated calls never start a second heartbeat
     * schedule.
     */
    private void socketsHeartbeat() {
        if (heartBeatTimer == null) {
            heartBeatTimer = new Timer();
            if (heartBeatTask == null) {
                heartBeatTask = new TimerTask() {
                    @Override
                    public void run() {
                        sendHeartBeat();
                        heartBeatResCheck();
                    }
                };
            }
            // Each run first queues the heartbeats, then checks the models. The check runs before
            // the queued writes go out, so it sees the replies received up to this tick.
            heartBeatTimer.schedule(heartBeatTask, HEART_BEAT_PERIOD, HEART_BEAT_PERIOD);
        }
    }

    /**
     * Tears down every id whose model reports not connected. It drops the encoder, decoder and
     * channel entries, closes the channel, removes the model through the iterator (which the map
     * permits during iteration), then reports onDisConnect.
     */
    private void heartBeatResCheck() {
        Iterator<Map.Entry<String, HeartBeatModel>> iterator = heartBeatModelMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, HeartBeatModel> next = iterator.next();
            String socketId = next.getKey();
            HeartBeatModel value = next.getValue();
            // Only ids that have received at least one heartbeat have a model, so a connection
            // younger than one period is never checked here.
            if (value == null || value.isConnect()) continue;
            SocketChannel socketChannel = value.getSocketChannel();
            socketChannelMap.remove(socketId);
            encodeToolsMap.remove(socketId);
            decodeToolsMap.remove(socketId);
            try {
                socketChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            iterator.remove();
            if (callBackListener != null) callBackListener.onDisConnect(socketId, "socket 丢失连接");
        }
    }

    /**
     * Example: with 300 bytes and a socket buffer that accepts 200, the first write leaves 100
     * remaining and the loop writes again. Synchronized on the manager, like read and sendData, so
     * only one of them runs at a time.
     */
    private synchronized void write(SocketChannel channel, byte[] data) throws IOException {
        if (channel == null) return;
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        // On a non-blocking channel a single write() may send only part of the buffer, so it is
        // repeated until nothing remains.
        while (byteBuffer.hasRemaining()) channel.write(byteBuffer);
        QLog.i("tcp socket 发送数据成功" + QuecHexStrBytesUtil.bytes2HexStr(data));
    }

    /**
     * Closing the channel also cancels its selector key, so the read loop stops seeing it. All
     * four per-id entries are removed, and the listener is not notified.
     */
    public void closeChannel(String socketId) {
        try {
            if (socketChannelMap != null && !socketChannelMap.isEmpty()) {
                SocketChannel socketChannel = socketChannelMap.get(socketId);
                if (socketChannel != null)
                    socketChannel.close();
                socketChannelMap.remove(socketId);
                heartBeatModelMap.remove(socketId);
                encodeToolsMap.remove(socketId);
                decodeToolsMap.remove(socketId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also closes the UDP manager, stops the heartbeat timer and signals the read thread to stop,
     * then closes every TCP channel. The finally block runs even if a close throws, so the maps
     * are always emptied and init can run again.
     */
    public void closeChannelAll() {
        try {
            QuecUdpSocketManager.getInstance().close();
            closeHeartBeat();
            loopRead = false;
            if (socketChannelMap == null || socketChannelMap.isEmpty()) return;
            for (Map.Entry<String, SocketChannel> entry : socketChannelMap.entrySet()) {
                SocketChannel value = entry.getValue();
                if (value != null)
                    value.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            QLog.i("停止tcp出错" + e.getLocalizedMessage());
        } finally {
            isInit = false;
            heartBeatModelMap.clear();
            encodeToolsMap.clear();
            decodeToolsMap.clear();
            socketChannelMap.clear();
            // shutdown still runs tasks already queued. A connect or send made before the next
            // init is rejected by the executor with RejectedExecutionException.
            if (executorService != null) executorService.shutdown();
        }
    }


}
