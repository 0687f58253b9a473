/*
 * Finds the broadcast address of the non-loopback interface that owns a given local IP. It returns
 * that address as a string, or an empty string when no address matches or interface enumeration
 * fails.
 */
package com.galrenex.sdk.socket.channel.kit.util;

import android.util.Log;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class BroadcastUtil {


    //获取广播地址
    public static String getBroadcastIp(String selfIP) {
        //广播地址
        String broadcastIp = "";
        //强制设置使用IPv4的通道，避免了 IPv6通道的影响,获取广播地址没毛病
        System.setProperty("java.net.preferIPv4Stack", "true");
        try {
            //获取本机网络接口
            Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
            while (niEnum.hasMoreElements()) {
                //不能是Loopback地址, 且支持Broadcast
                NetworkInterface ni = niEnum.nextElement();
                if (!ni.isLoopback()) {
                    for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                        if (interfaceAddress.getBroadcast() != null) {
                            if (selfIP.equalsIgnoreCase(interfaceAddress.getAddress().toString().substring(1))) {
                                broadcastIp = interfaceAddress.getBroadcast().toString().substring(1);
                                // Leaves only the inner loop; later interfaces are still scanned,
                                // and a later match would overwrite the result.
                                break;
                            }
                        }

                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        Log.i("BroadcastUtil", "局域网广播地址：" + broadcastIp);
        return broadcastIp;
    }
}
