/*
 * Reports whether the host has any IPv4 address and any IPv6 address by scanning the addresses of
 * every network interface. The two single-version checks each rerun the full scan and read one
 * slot of its two-element result.
 */
package clusterlist.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * judge if support ipv4 and ipv6
 */
public class IPVersionJudgement
{

    public Boolean SupportIPV4()
    {
        return SupportIPVersion()[0];
    }

    
    public Boolean SupportIPV6()
    {
        return SupportIPVersion()[1];
    }
    
    public boolean [] SupportIPVersion()
    {
    	boolean ipv4 = false;
    	boolean ipv6 = false;
        InetAddress ip = null;
        try
        {
            for (Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface
                .getNetworkInterfaces(); allNetInterfaces.hasMoreElements();)
            {
                NetworkInterface netInterface = allNetInterfaces.nextElement();
                Enumeration<InetAddress> addresses = netInterface
                    .getInetAddresses();
                while (addresses.hasMoreElements())
                {
                    ip = addresses.nextElement();
                    if (!ipv4 && ip != null && ip instanceof Inet4Address)
                    {
                        ipv4 = true;

                    }
                    if (!ipv6 && ip != null && ip instanceof Inet6Address)
                    {
                        ipv6 = true;

                    }
                }
                // Interfaces stop being scanned once both kinds have been seen, but the inner loop
                // still reads all addresses of the current interface first.
                if (ipv6 && ipv4) {
					break;
				}
            }

        }
        catch (SocketException e)
        {
            // interfaces cannot be read; report what was found so far
        }
        // Slot 0 holds the IPv4 flag and slot 1 the IPv6 flag, and both stay false when no
        // interface carries such an address.
        boolean [] ret = new boolean[2];
        ret[0] = ipv4;
        ret[1] = ipv6;
        return ret;
    }
}
