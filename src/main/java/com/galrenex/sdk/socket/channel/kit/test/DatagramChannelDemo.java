/*
 * Two UDP demos, each running on its own thread. receiveDatagram binds port 6606 and answers every
 * datagram with a fixed UTF-8 greeting sent to the sender's address. sendDatagram sends that
 * greeting to one address every three seconds, and only an exception ends its loop.
 */
package com.galrenex.sdk.socket.channel.kit.test;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * UDP协议 通过 DatagramChannel实现
 * 接收数据的时候，需要bind指定端口
 * 发送数据的时候，不需要bind，直接每次都send(bytebuffer,remote)
 */
public class DatagramChannelDemo {


    /**
     * 测试1：接收
     */
    public static void receiveDatagram() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramChannel datagramChannel = DatagramChannel.open();
                    // Binding fixes the port that senders must target, while the sending side
                    // never binds and gets an ephemeral local port on its first send.
                    datagramChannel.bind(new InetSocketAddress(6606));
                    // 接收数据
                    ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                    while (true) {
                        ((Buffer) byteBuffer).clear();
                        // The channel stays in blocking mode, so receive waits for a datagram and
                        // returns its source address.
                        final SocketAddress receive = datagramChannel.receive(byteBuffer);
                        ((Buffer) byteBuffer).flip();
                        System.out.println("接收数据：发送者ip=" + receive.toString());
                        System.out.println("接收数据：" + Charset.forName("UTF-8").decode(byteBuffer));
                        // 向发送者的ip和端口回发数据
                        final InetSocketAddress sender = (InetSocketAddress) receive;
                        // The reply goes to the exact address and port that receive reported.
                        datagramChannel.send(ByteBuffer.wrap("你好,我是张三".getBytes(StandardCharsets.UTF_8)), sender);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 测试2：发送
     */
    public static void sendDatagram(String ip, int port) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 参数
                    DatagramChannel datagramChannel = DatagramChannel.open();
                    InetSocketAddress remote = new InetSocketAddress(ip, port);
                    remote.getAddress();
                    // This local port shadows the parameter and holds the same value, read back
                    // from the resolved address.
                    final int port = remote.getPort();
                    System.out.println("port=" + port);
                    // 循环发送
                    while (true) {
                        String info = "你好,我是张三";
                        ByteBuffer byteBuffer = ByteBuffer.wrap(info.getBytes(StandardCharsets.UTF_8));
                        datagramChannel.send(byteBuffer, remote);
                        System.out.println("发送数据：已经发送完成");
                        // The pause gives one send every 3000 ms, and an interrupt leaves the loop
                        // through the catch.
                        Thread.sleep(3000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
