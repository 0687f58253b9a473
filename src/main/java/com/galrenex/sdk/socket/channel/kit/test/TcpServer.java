/*
 * Runs a single-threaded NIO TCP server on port 6607. startListen loops on a Selector, accepting
 * clients and registering them for reads, and readFromSocket passes each chunk read to one static
 * decoder shared by all connections. A decoded command 0x7032 is answered by sendRandom, which
 * encodes a fixed response and writes it back through doWrite. startListen only leaves its loop by
 * exception, so callers run it on its own thread, as TcpNioActivity does.
 */
package com.galrenex.sdk.socket.channel.kit.test;

import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.socket.channel.kit.cmdModelBuilder.CmdRandomRespModelBuilder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Set;

/**
 * 【server端】
 * 监听并处理请求
 */
public class TcpServer {

    // tcp的解码器
    private static DecodeTools tcpServerDecodeTool = new DecodeTools();

    private static int count = 1;

    /**
     * The buffer is sized exactly to the data, and flip sets position 0 and limit data.length so
     * write sends just those bytes.
     */
    private static void doWrite(SocketChannel channel, byte[] data) throws IOException {
        ByteBuffer writeBuffer = ByteBuffer.allocate(data.length);
        writeBuffer.put(data);
        ((Buffer) writeBuffer).flip();
        channel.write(writeBuffer);
    }

    /**
     * 接受处理 读事件
     */
    private static void readFromSocket(SelectionKey key) throws IOException {
        SocketChannel socketChannel = (SocketChannel) key.channel();
        // 创建读取的缓冲区
        ByteBuffer readBuffer = ByteBuffer.allocate(2048);
        // read returns -1 once the client has closed its side and 0 when nothing was waiting.
        // Input beyond 2048 bytes stays in the socket for a later readable event.
        int read = socketChannel.read(readBuffer);
        if (read < 0) {
            // Closing the channel and cancelling the key keep the selector from reporting this
            // client again.
            socketChannel.close();
            // 将通道从多路复用器上移除
            key.cancel();
            return;
        } else if (read == 0) {
            // 没有读取到内容，跳过
            return;
        }
        // 从buffer中，提取数据
        ((Buffer) readBuffer).flip();
        // Copies only the bytes read, so a read of 13 bytes passes a 13-byte array instead of the
        // whole 2048-byte backing array.
        byte[] bytes = Arrays.copyOf(readBuffer.array(), read);
        tcpServerDecodeTool.packetSlice(bytes, new IParseDataListener() {
            @Override
            public void onSuccess(QuecTtlvCommandModel model) {
                // Only command 0x7032 gets a reply, and any other decoded command is ignored.
                if (model.getCmd() == 0x7032) {
                    sendRandom(socketChannel);
                }
            }

            @Override
            public void onProcessing(String errorMsg) {
                QLog.i("onFail--:" + errorMsg);
            }

        });
    }

    /**
     * 发送 随机数据
     */
    private static void sendRandom(SocketChannel channel) {
        // Every reply carries the same fixed string, built into a response model and encoded to
        // bytes.
        QuecTtlvCommandModel build = CmdRandomRespModelBuilder.build("abcdefg");
        byte[] cmdData = EncodeTools.getInstance().startEncode(build).getCmdData();
        // A write failure is printed and swallowed, so it does not reach readFromSocket's caller.
        try {
            doWrite(channel, cmdData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 客户端连接监听处理
     * 【Nio方式】
     *
     * @throws IOException
     */
    public static void startListen() throws IOException {
        // 开启Socket通道
        ServerSocketChannel serverSocketChannel = ServerSocketChannel.open();
        // 绑定指定的端口号
        serverSocketChannel.bind(new InetSocketAddress(6607), 1024);
        // 设置非阻塞
        serverSocketChannel.configureBlocking(false);
        // 开启多路复用器
        Selector selector = Selector.open();
        // 将serverSocketChannel 注册到 selector 并且监听的事件为 接收连接
        serverSocketChannel.register(selector, SelectionKey.OP_ACCEPT);
        // 不停的轮询
        while (true) {
            // 最多阻塞1秒，等待事件发生
            int select = selector.select(1000L);
            // A timeout returns 0 and the loop simply polls again.
            if (select == 0) {
                // 没有就绪的事件则跳过
                continue;
            }
            // 获取selector的selectKeys集合
            Set<SelectionKey> selectionKeys = selector.selectedKeys();

            for (SelectionKey key : selectionKeys) {
                // A key cancelled earlier, such as by a closed client, is skipped.
                if (!key.isValid()) {
                    continue;
                }
                // 表示有连接进来了
                if (key.isAcceptable()) {
                    // 获取请求的socketChannel
                    System.out.println("连接成功！！！");
                    // The channel must be made non-blocking before register, or register throws
                    // IllegalBlockingModeException.
                    SocketChannel socketChannel = serverSocketChannel.accept();
                    // 设置非阻塞
                    socketChannel.configureBlocking(false);
                    socketChannel.register(selector, SelectionKey.OP_READ);
                }
                if (key.isReadable()) {
                    // 读取客户端数据
                    try {
                        // An IOException from one client closes only that client's channel, and
                        // the loop goes on serving the others.
                        readFromSocket(key);
                    } catch (IOException e) {
                        e.printStackTrace();
                        key.cancel();
                        key.channel().close();
                    }
                }
            }
            // 遍历后，需要清空selectedKeys集合
            // 因为select底层会用一个集合来保存所有的selectkey
            selectionKeys.clear();
        }
    }
}
