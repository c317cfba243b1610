/*
 * Walks the network interfaces in the order the system lists them and returns the first IPv4
 * address that is not loopback. When there is none, or listing fails with SocketException, it
 * answers 127.0.0.1.
 */
package com.solnenix.opalyer.rbrs.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceUtils {
    /** This device's IPv4 address, the loopback address when it has no other. */
    public static String getDeviceIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
