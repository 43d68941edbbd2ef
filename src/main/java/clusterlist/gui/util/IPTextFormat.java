package clusterlist.gui.util;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;

/**
 * This class is a component for the JTextField. It's used to format user's
 * input. It include detecting invalid character and some address operations.
 */
public class IPTextFormat extends PlainDocument
{
    // maximum lengths of an IP option with different type
    public static final int IPV6_STRLEN     = 49;
    public static final int IPV6_NO_NET_STRLEN     = 45;
    public static final int IPV4_STRLEN     = 18;
    public static final int IPV4_NO_NET_STRLEN     = 15;
    public static final int PORT_STRLEN     = 5;
    
    // different type of an IP option
    public static final int ANY             = 0;
    /**
     * isValid rejects any type outside ANY..IPV4_NO_NET, so a new type needs that range check
     * widened.
     */
    public static final int ANY_NO_NET      = 1;
    public static final int IPV6            = 2;
    public static final int IPV6_NO_NET     = 3;
    public static final int IPV4            = 4;
    public static final int IPV4_NO_NET     = 5;
    
    // regular expression matching the prefix of an IPv4 mapped IPv6 address
    private static final String ipv4MappedIPv6Regex = 
        "^[0:]+[f|F]{4}:\\d{1,3}[.]";
    
    /**
     * Regular expressions used to match invalid IPv6 address.
     * The first element of the String array indicates some invalid characters.
     * The second element of the String array indicate 
     * some invalid expression like ":::" or "/.", which the first expression can't be matched.
     * The third element is the separator; only the part before it is checked.
     */
    public static final String[] FmtIP6 = {
        ".*[^0-9a-fA-F\\.:/].*",
        ".*[^0-9a-fA-F\\.:/].*|^[\\./].*|.*[\\./:]$|.*/+.*/+.*|.*\\.{2,}.*|.*:{3,}.*|(.*:{2,}.*){2,}|.*[\\.:][/].*|[0-9a-zA-Z]*",
        "[%]"
    };
    
    /**
     * The first element of the String array indicates some invalid characters.
     * The second element of the String array indicate some invalid expression like ".." or "./", which the first expression can't be matched.
     * The third element is the separator; only the part before it is checked.
     */
    public static final String[] FmtIP4 = {
        ".*[^0-9\\.].*",
        ".*[^0-9\\.].*|.*[\\./]$|^[\\./].*|.*[\\./]{2,}.*|.+(\\..*){4,}.*",
        "[%]"
    };
    
    /**
     * The first element of the String array indicates some invalid characters.
     * The second element(not used now) of the String array indicate 
     * some invalid expression like "..", "./" and so on, which the first expression can't be matched.
     */
    public static final String[] FmtNumeric = {
        ".*[^0-9].*",
        null
    };
    
    // pattern object of the regular expression for detecting invalid characters
    private Pattern invalidPtn = null;
    // maximum length limit
    private int limit = 0;
    
    /**
     * Constructor of IPTextFormat
     * @param fmt the String array which contain a regular expression.
     * @param lim Maximum length limit.
     */
    public IPTextFormat(String[] fmt, int lim)
    {
        // A limit of 0 or less blocks every typed insert, because getLength() >= limit always
        // holds.
        limit = lim;
        // Without a first pattern, only the length limit is enforced.
        if (fmt != null && fmt[0] != null)
        {
            // compile the pattern object.
            invalidPtn = Pattern.compile(fmt[0]);
        }
    }
    
    /**
     * Overwrite the insertString method of super class to include the
     * processing pattern.
     * @param offset where we want to insert the String
     * @param str the input text
     * @param attributes the attributes
     */
    public void insertString(int offset, String str, AttributeSet attributes)
    {
        // directly return, if no need
        if (str == null || str.length() == 0)
        {
            return;
        }

        // if not composed text from an input method
        if (attributes == null || !attributes.isDefined(StyleConstants.ComposedTextAttribute))
        {
            // exceeds the length limit
            if (getLength() >= limit)
            {
                // Composed input-method text skips both the limit and the filter, so an unfinished
                // composition is never cut.
                return;
            }

            // exceeds the length limit(cut if does)
            if (getLength() + str.length() > limit)
            {
                // With limit 15, length 13 and "1.2.3" pasted, only "1." is kept, and that
                // truncated text is what gets filtered.
                str = str.substring(0, limit - getLength());
            }

            // matche the invalid pattern
            if (invalidPtn != null && invalidPtn.matcher(str).matches())
            {
                // The pattern is wrapped in ".*", so one bad character rejects the whole insert.
                // Pasting "1a" into an IPv4 field inserts nothing.
                return;
            }
        }

        try
        {
            super.insertString(offset, str, attributes);
        }
        catch (BadLocationException e)
        {
            // The document is left unchanged. The error is only printed.
            System.out.println(e.getLocalizedMessage());
        }
    }
    
    /**
     * Check the input String whether matched the pattern.
     */
    public static boolean isInvalid(String[] fmt, String check)
    {
        // Without a second pattern, nothing counts as invalid, so FmtNumeric never fails here.
        if (fmt == null || fmt[1] == null)
        {
            return false;
        }
        
        // custom handling
        if (fmt.length > 2)
        {
            // extract effective string(some input maybe have prefix or suffix)
            check = check.split(fmt[2])[0];
        }
        
        // With the "[%]" separator, "fe80::1%eth0" is checked as "fe80::1". The part after '%' is
        // never pattern-checked.
        return check.matches(fmt[1]);
    }
    
    /**
     * Check an String whether is an valid IP address with specific type.
     * @param check the String that you want to check
     * @param type what type that you want to check
     * @return true, if the String is a valid IP address
     */
    public static boolean isValid(String check, int type)
    {   
        // Every exception, such as a prefix too long for parseInt or a null array, is reported as
        // not valid.
        try
        {
            boolean result = false;
            String[] str_net;
            
            if (check == null || check.equals(""))
            {
                return false;
            }
            
            // Types outside the known range are rejected before the switch.
            if (type > IPV4_NO_NET || type < ANY)
            {
                return result;
            }
            
            switch (type)
            {
                // any IP Address(v4 or v6) without mask
                case ANY_NO_NET :
                    // The colon alone chooses the family. The IPv6 branch here relies on
                    // formatAddress without the FmtIP6 pattern.
                    result = (check.indexOf(":") != -1 && formatAddress(check) != null
                            || check.indexOf(":") == -1 && isValid(check, IPV4_NO_NET));
                break;
                
                // any IP Address(v4 or v6) with mask
                case ANY :
                    result = (check.indexOf(":") != -1 && isValid(check, IPV6)
                            || check.indexOf(":") == -1 && isValid(check, IPV4));
                break;
                
                // IPv6 with mask
                case IPV6 :
                	// Only the part before '/' is parsed as an address. The prefix is checked
                	// separately below.
                	result = (!isInvalid(FmtIP6, check) && check.indexOf(":") != -1 && formatAddress(check.split("/")[0]) != null);
                    
                    // with mask if contains '/'
                    if (check.indexOf("/") != -1 && result == true)
                    {
                        str_net = check.split("/");
                        // The prefix must be plain digits. "fe80::/64" splits into "fe80::" and
                        // "64", while a second '/' or an empty prefix fails.
                        if (str_net.length != 2 || str_net[1].indexOf(".") != -1 || str_net[1].indexOf(":") != -1 || str_net[1].equals(""))
                        {
                            return false;
                        }
                        
                        int net = Integer.parseInt(str_net[1]);
                        // Accepted IPv6 prefixes are 1..127. Both /0 and /128 are rejected.
                        result = (net < 128 && net > 0) ? true : false;
                    }
                    
                break;
                
                // IPv6 without mask
                case IPV6_NO_NET :
                    result = (!isInvalid(FmtIP6, check) && check.indexOf("/") == -1 && check.indexOf(":") != -1 && formatAddress(check) != null);
                break;
                
                // IPv4 with mask
                case IPV4 :
                	if (!isInvalid(FmtIP4, check))
                    {                        
                        if (check.indexOf("/") != -1)
                        {
                            str_net = check.split("/");
                            
                            if (str_net.length != 2 || str_net[1].equals("") || str_net[1].indexOf(".") != -1)
                            {
                                return false;
                            }
                            
                            int net = Integer.parseInt(str_net[1]);
                            result = (isValid(str_net[0], IPV4_NO_NET) && net < 32 && net > 0) ? true : false;                            
                        }
                        else
                        {        
                            result = isValid(check, IPV4_NO_NET);
                        }
                    }
                    
                break;
                
                // IPv4 without mask
                case IPV4_NO_NET :
                    if (!isInvalid(FmtIP4, check) && check.indexOf("/") == -1)
                    {
                        // FmtIP4 has already rejected leading, trailing and doubled dots, so a
                        // count other than four parts means a wrong number of octets.
                        String[] str_ip = check.split("\\.");
                        int[] ip_arr;
                        
                        if (str_ip.length != 4)
                        {
                            return false;
                        }
                        
                        ip_arr = new int[str_ip.length];
                        for (int i = 0; i < str_ip.length; i++)
                        {
                            if (str_ip[i].equals(""))
                            {
                                return false;
                            }
                            
                            // Leading zeros are accepted, so "010" reads as 10. A digit run too
                            // long for int throws and is caught as false.
                            ip_arr[i] = Integer.parseInt(str_ip[i]);
                            
                            // IP boundary checking.
                            if (ip_arr[i] < 0 || ip_arr[i] > 255)
                            {
                                return false;
                            }
                        }
                        
                        // By now the text is four decimal octets, so InetAddress reads it as a
                        // literal.
                        result = (formatAddress(check) != null) ? true : false;
                    }
                
                break;
                
                default :
                break;
            }
            
            return result;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * Get the textual form of an IP address as returned by InetAddress.
     * @param addr an IP address
     * @return the IP address text, or null if it can't be resolved
     */
    public static String formatAddress(String addr)
    {
        if (addr == null || addr.equals(""))
        {
            return null;
        }
        
        InetAddress inetaddr;
        
        try
        {
            // A host name, not only a literal address, is resolved here, which can wait on a name
            // lookup.
            inetaddr = InetAddress.getByName(addr);
        }
        catch (UnknownHostException e)
        {
            return null;
        }
        
        return inetaddr.getHostAddress();
    }
    
    /**
     * Get the corresponding octet array of an specified IP address.
     * @param ipaddr an specified IP address
     * @return the corresponding octet array, return null if ipaddr is not a
     * valid IP address.
     */
    public static int[] getIPArray(String ipaddr)
    {
        if (ipaddr == null || "".equals(ipaddr))
        {
            return null;
        }
        
        int[] result = null;
        byte[] ip_array = null;
        InetAddress inetaddr;
        
        try
        {
            inetaddr = InetAddress.getByName(ipaddr);
            ip_array = inetaddr.getAddress();
        }
        catch (UnknownHostException e)
        {
            return null;
        }
        
        // The length is 4 for IPv4 and 16 for IPv6, which the compare and version helpers rely on.
        result = new int[ip_array.length];
        
        /**
         * Here, I use a mask(0xff) to prevent a negative number.
         * Because, the high bit(7th) of a byte may be a sign bit.
         */
        for (int i = 0; i < ip_array.length; i++)
        {
            // A byte of -1 gives 255, not -1.
            result[i] = ip_array[i] & 0xff;
        }
        
        return result;
    }
    
    /**
     * Compare two IP address.(Assume that, both of them have a valid format)
     * @param start_array start IP of range
     * @param stop_array stop IP of range
     * @return 1, if start_array bits < stop_array bits;
     * return 0, if start_array bits = stop_array bits;
     * return -1, if start_array bits > stop_array bits;
     * return -2, if invalid IP.
     */
    public static int compare(int[] start_array, int[] stop_array)
    {
        // Different lengths mean different versions, so IPv4 and IPv6 are never compared.
        if (start_array == null || stop_array == null || start_array.length != stop_array.length)
        {
            return -2;
        }
        
        // The first differing octet decides. Comparing [10,0,0,5] with [10,0,1,0] returns 1.
        for (int i = 0; i < start_array.length; i++)
        {
            if (start_array[i] < stop_array[i])
            {
                return 1;
            }
            else if (start_array[i] > stop_array[i])
            {
                return -1;
            }
        }
        
        return 0;
    }
    
    /**
     * Check whether two IP address are in the same version.
     * @param start_array start IP of range
     * @param stop_array stop IP of range
     * @return true, if they are in the same version;
     * return false, else.
     */
    public static boolean isVersionSame(int[] start_array, int[] stop_array)
    {
        if (start_array == null || stop_array == null || start_array.length != stop_array.length)
        {
            return false;
        }
        
        // Only the octet count distinguishes versions: 4 or 16.
        return true;
    }
    
    /**
     * Check whether the first half of two IPv6 addresses (8 octets) is equal;
     * IPv4 addresses always pass.
     * (Assume that, both of them have a same version)
     * @param start_array start IP of range
     * @param stop_array stop IP of range
     * @return true, if IPv4 or the first 8 octets (IPv6) are the same
     * return false, else.
     */
    public static boolean isFirstHalfBitsSame(int[] start_array, int[] stop_array)
    {
        if (start_array == null || stop_array == null || start_array.length != stop_array.length)
        {
            return false;
        }
        
        /**
         * The number of bits to be compared depends on
         * the version of the IP Address.
         */
        if (start_array.length == 4)
        {
            return true;
        }
        else
        {
            // These are the first 8 of 16 octets, that is, the leading 64 bits.
            for (int i = 0; i < 8; i++)
            {
                if (start_array[i] != stop_array[i])
                {
                    return false;
                }
            }
            
            return true;
        }
    }
    
    /**
     * Check whether an IPv6 address is a valid Multicast Address
     * @param addr the IPv6 address
     * @return true if it's a valid Multicast Adress;
     * return false if it's not.
     */
    public static boolean isMulticastAddr(int[] addr)
    {
        if (addr == null || addr.length != 16)
        {
            return false;
        }
        
        // The ff00::/8 range: only the first octet matters.
        if (addr[0] == 0xFF)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    
    public static final BigInteger NUM_256 = BigInteger.valueOf (256);
    
    /** 
     * Get a start IP and end IP of the specified range(IP including).
     * @param ip an IP address
     * @param mask1 the prefix length
     * @return a String array which contain the start IP and end IP.
     */
    public static String[] getIPRange(String ip, int mask1) throws UnknownHostException 
    {
        int mask = 0;
        if (ip.indexOf(":") >=0)
        {
            // mask is the count of host bits. IPv4 with a prefix of 24 gives 8.
            mask = 128 - mask1;
        }
        else
        {
            mask = 32 - mask1;
        }
        
        InetAddress ipAddr = InetAddress.getByName(ip);
        
        //
        // getAddress returns the address bytes, with the first octet
        // at index 0 and the last octet at the end.
        //
        byte[] tmp = ipAddr.getAddress();
        
        String[] retVal = new String[2];  
        BigInteger bi = BigInteger.ZERO;
        //
        // Calculate the numeric value of the IP
        //
        for (int i = 0; i < tmp.length; i++) 
        {
            // Use AND to get each octet as an unsigned value
            int bit = tmp[i] & 0xff;
            if (i == 0) 
            {
                bi = BigInteger.valueOf(bit);
            } 
            else 
            {
                // shiftLeft(8) means a factor of 256
                bi = bi.shiftLeft(8).add(BigInteger.valueOf(bit));
            }
        }
        
        //
        // Calculate the bound of the range
        //
        BigInteger biStart = bi.shiftRight(mask);
        biStart = biStart.shiftLeft(mask);
        // host part with all bits set, e.g. a mask value of 3 gives 111
        BigInteger maskAdd = BigInteger.ONE.shiftLeft(mask).subtract(BigInteger.ONE);
        BigInteger biStop = biStart.add(maskAdd);
        
        // Reusing the original byte count keeps IPv4 results at 4 bytes and IPv6 at 16.
        retVal[0] = BigIntToStrIP(biStart, tmp.length);
        retVal[1] = BigIntToStrIP(biStop, tmp.length);
        
        return retVal;
    }
    
    /**
     * Convert BigInteger to String IP Address
     */
    public static String BigIntToStrIP (BigInteger intIP, int byteCount) 
    throws UnknownHostException 
    {
        BigInteger ip = intIP;
        byte[] bt = new byte[byteCount];   
        
        for (int j = byteCount - 1; j >= 0; j--)
        {
            // The array fills from the last index, so index 0 ends up most significant. byteValue
            // turns 200 into -56, which getByAddress reads back as 200.
            bt[j] = ip.remainder(NUM_256).byteValue();       
            ip = ip.shiftRight(8);      
        }
        
        // getByAddress takes a raw 4- or 16-byte array and does no name lookup.
        InetAddress addr = InetAddress.getByAddress(bt); 
        
        return addr.getHostAddress();
    }
    
    /**
     * Convert String IP to BigInteger
     */
    public static BigInteger strIPToBigInt (String ip)
    throws UnknownHostException 
    {
        InetAddress ipAddr = InetAddress.getByName(ip);
        
        //
        // getAddress returns the address bytes, with the first octet
        // at index 0 and the last octet at the end.
        //
        byte[] tmp = ipAddr.getAddress();
        // Same big-endian accumulation as getIPRange, so the two stay comparable.
        BigInteger bi = BigInteger.ZERO;
        //
        // Calculate the numeric value of the IP
        //
        for (int i = 0; i < tmp.length; i++) 
        {
            // Use AND to get each octet as an unsigned value
            int bit = tmp[i] & 0xff;
            if (i == 0) 
            {
                bi = BigInteger.valueOf(bit);
            } 
            else 
            {
                // shiftLeft(8) means a factor of 256
                bi = bi.shiftLeft(8).add(BigInteger.valueOf(bit));
            }
        }
        
        return bi;
    }
    
    /**
     * Convert String IP to byte array.
     */
    public static byte[] strIPToByte(String ip) throws UnknownHostException
    {
        InetAddress ipAddr = InetAddress.getByName(ip);
        
        return ipAddr.getAddress();
    }
   
    
}
