package clusterlist.util;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* This class will convert ip address to long data. 
 * As for ipv4:
 *  get ipv4 addresses like 127.0.0.1 then concatenate each number to a long got.
 *  
 * As for ipv6:
 * before entrance to view, divide into two elements: prefix + this long number, 
 * which retain 64 bit to save the front hex-part. 
 * 
 * this concept is based on: BigInteger
 */
public class IPConverter
{
    public static final int IPV4 = 0;
    public static final int IPV6 = 1;

    public static final int NORMALIPV6 = 2;
    public static final int IPV4MAPPEDIPV6 = 3;
    public static final int IPV4COMPATIBLEIPV6 = 4;
    
    public static int ipVersion;
    public static int v6VersionType;
    public String prefix = null;
    
    private static final String ipv4MappedIPv6Regex = "^[0:]+[f|F]{4}:\\d{1,3}[.]";
    
    private static IPConverter instance = null;

    /**
     * the public access function
     * 
     * @return the shared converter
     */
    public static IPConverter getInstance()
    {
        if (instance == null) {
			instance = new IPConverter();
		}
        return instance;
    }
    
    /**
     * constructor
     */
    private IPConverter()
    {
    }

    /**
     * convert ipv4 string to a long integer.
     * 
     * @param ipv4Address
     *            one string divided by s ".", e.g. "127.0.0.1"
     * @return one long integer
     */
    public long ipv4ToLong(String ipv4Address)
    {
        long[] ip = new long[4];
        int position1 = ipv4Address.indexOf(".");
        int position2 = ipv4Address.indexOf(".", position1 + 1);
        int position3 = ipv4Address.indexOf(".", position2 + 1);
        ip[0] = Long.parseLong(ipv4Address.substring(0, position1));
        ip[1] = Long.parseLong(ipv4Address.substring(position1 + 1, position2));
        ip[2] = Long.parseLong(ipv4Address.substring(position2 + 1, position3));
        ip[3] = Long.parseLong(ipv4Address.substring(position3 + 1));
        return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
    }

    /**
     * convert a long integer back to ipv4 string.
     * 
     * @param longIp
     *            a long integer
     * @return one ipv4 string
     */
    public String longToIPv4(long longIp)
    {
        StringBuffer sb = new StringBuffer("");
        // The input must fit in 32 bits, because any higher bits end up in the first octet.
        sb.append(String.valueOf((longIp >>> 24)));
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
        sb.append(".");
        sb.append(String.valueOf((longIp & 0x000000FF)));
        return sb.toString();
    }

    /**
     * This function will check the type of the given ipv6 address firstly, if the coming address is in a suitable
     * format, that address can be converted to big integer.
     * 
     * @param ipv6Address: a coming address, may be ipv4 mapped ipv6 or ipv4 compatible ipv6 or normal ipv6.
     * @return a result of the converted value.
     */
    public BigInteger ipv6ToBigInteger(String ipv6Address)
    {
        // Sets the static ipVersion and this instance's prefix, which bigIntegerToIPv6 reads. Each
        // conversion must be paired with its reverse before the next one, since the one shared
        // instance holds a single prefix.
        BigInteger ipLong = BigInteger.valueOf(0);
        Pattern pattern = Pattern.compile(ipv4MappedIPv6Regex);
        Matcher matcher = pattern.matcher(ipv6Address);
        if (matcher.find()) 
        {
        	ipVersion = IPV4MAPPEDIPV6;
            // Mapped form: the prefix is everything up to the last colon, e.g. "::ffff:", and the
            // value holds only the 32-bit IPv4.
            prefix = ipv6Address.substring(0, ipv6Address.lastIndexOf(":") + 1);
            String ipv4 = ipv6Address.substring(ipv6Address.lastIndexOf(":") + 1);
            ipLong = BigInteger.valueOf(ipv4ToLong(ipv4));
            // finish ipv4 mapped ipv6
        }
        else if (ipv6Address.contains("."))
        {   // ipv4 compatible ipv6.
        	ipVersion = IPV4COMPATIBLEIPV6;
            String ipv4 = ipv6Address.substring(ipv6Address.lastIndexOf(":") + 1);
            String[] ips = ipv6Address.split(":+");
            int len = ips.length;
            if (len < 7)
            {            
                String replace = null;
                if (ipv6Address.startsWith("::")) 
                {
                    replace = "0:";
                }
                else {
                    // A "::" that is not at the start is replaced starting with ":" so that the
                    // groups on both sides stay separated.
                    replace = ":";
                }
                for (int i = 0 ; i < 7 - len ; i++) {
                    replace = replace + "0:";
                }
                ipv6Address = ipv6Address.replaceAll("::", replace);
            }
            // also an address written out in full, without "::"
            ips = ipv6Address.split(":");
            prefix = ips[0] + ":" + ips[1] + ":" + ips[2] + ":" + ips[3] + ":";

            // Value is group 4 shifted left 48, plus group 5 shifted left 32, plus the IPv4. It
            // fits in 64 bits.
            ipLong = (new BigInteger(ips[4], 16)).shiftLeft(48).add((new BigInteger(ips[5],16)).shiftLeft(32)).add(BigInteger.valueOf(ipv4ToLong(ipv4)));
        }else {
        	// normal ipv6
        	ipVersion = NORMALIPV6;
        	// Normal form has eight groups. Example: "aaaa::23" splits into 2 parts, so "::"
        	// becomes ":0:0:0:0:0:0:", giving "aaaa:0:0:0:0:0:0:23".
        	String[] ips = ipv6Address.split(":+");
            int len = ips.length;
            if (len < 8)
            {            
                String replace = null;
                if (ipv6Address.startsWith("::")) 
                {
                    replace = "0:";
                }
                else {
                    replace = ":";
                }
                for (int i = 0 ; i < 8 - len ; i++) {
                    replace = replace + "0:";
                }
                ipv6Address = ipv6Address.replaceAll("::", replace);
                
            }
            // Strips the separator left at either end when "::" stood at the start or end of the
            // address.
            if (ipv6Address.startsWith(":")) {
				ipv6Address = ipv6Address.substring(1);
			}
            if (ipv6Address.endsWith(":")) {
				ipv6Address = ipv6Address.substring(0, ipv6Address.lastIndexOf(":"));
			}
            ips = ipv6Address.split(":");
        	// first operate prefix.
        	System.out.println("prefix:" + prefix);
            // The first four groups are kept as text; the value holds the last four, 16 bits each.
            prefix = ips[0] + ":" + ips[1] + ":" + ips[2] + ":" + ips[3] + ":";

        	System.out.println(new BigInteger(ips[6], 16).shiftLeft(16));
            
        	// de facto value.
            ipLong = (new BigInteger(ips[4], 16)).shiftLeft(48).add((new BigInteger(ips[5],16)).shiftLeft(32))
                    .add((new BigInteger(ips[6],16)).shiftLeft(16)).add(new BigInteger(ips[7], 16));
        }
         
        return ipLong;
    }

    // rebuild the address from the stored prefix and the value; the lower groups are written in hex.
    public String bigIntegerToIPv6(BigInteger longIP)
    {
        // Uses the prefix and ipVersion from the last ipv6ToBigInteger call. Hex groups come back
        // without leading zeros, so "0010" returns as "10".
        StringBuffer sb = new StringBuffer(prefix);
        if (ipVersion == IPV4MAPPEDIPV6) {
			sb.append(longToIPv4(longIP.longValue()));
		}
        else if (ipVersion == IPV4COMPATIBLEIPV6) {
			sb.append(longIP.shiftRight(48).toString(16));
			sb.append(":");
			// Masking to 48 bits and then shifting right by 32 isolates group 5.
			sb.append(longIP.and(BigInteger.valueOf(0xFFFFFFFFFFFFL)).shiftRight(32).toString(16));
			sb.append(":");
			sb.append(longToIPv4(longIP.and(BigInteger.valueOf(0xFFFFFFFFL)).longValue()));
		}
        else
        {
			sb.append(longIP.shiftRight(48).toString(16));
			sb.append(":");
			sb.append(longIP.and(BigInteger.valueOf(0xFFFFFFFFFFFFL)).shiftRight(32).toString(16));
			sb.append(":");
			sb.append(longIP.and(BigInteger.valueOf(0xFFFFFFFFL)).shiftRight(16).toString(16));
			sb.append(":");
			sb.append(longIP.and(BigInteger.valueOf(0xFFFFL)).toString(16));
		}
        return sb.toString();
    }
    
    public static void main(String[] args)
    {
        String ip1 = "::ffff:192.168.56.10";
        String ip2 = "0:0:0:0:0:ffff:192.168.56.10";
        String ip3 = "::ffff:0:192.168.56.10";
        String ip4 = "::0010:23";
        String ip5 = "FFFF::";
        String ip6 = "aaaa::23";
        String ip7 = "1111:1111:1111:1111:1111:1111:1111::";
    }
    
}
