/*
 * Checks how IPTextFormat validates address text per type, compares the int arrays that getIPArray
 * produces, and turns an address with a prefix length into its first and last address, as
 * SearchCondition does for a segment search. IPConverter's round trip of IPv6 text through a
 * BigInteger is checked as well.
 */
package clusterlist.gui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import clusterlist.data.SearchCondition;
import clusterlist.util.IPConverter;

import java.math.BigInteger;

import org.junit.Test;

/**
 * The address checks and ranges of the register dialog.
 */
public class IPTextFormatTest {

    @Test
    public void addressesByType() {
        assertTrue(IPTextFormat.isValid("127.0.0.1", IPTextFormat.ANY_NO_NET));
        assertTrue(IPTextFormat.isValid("fe80::1", IPTextFormat.ANY_NO_NET));
        // A part of 256 and an address of only three parts are both refused.
        assertFalse(IPTextFormat.isValid("127.0.0.256", IPTextFormat.ANY_NO_NET));
        assertFalse(IPTextFormat.isValid("127.0.0", IPTextFormat.ANY_NO_NET));
        assertFalse(IPTextFormat.isValid("", IPTextFormat.ANY_NO_NET));
        assertFalse(IPTextFormat.isValid("fe80::1", IPTextFormat.IPV4_NO_NET));
        assertTrue(IPTextFormat.isValid("fe80::1/64", IPTextFormat.IPV6));
    }

    @Test
    public void orderVersionsAndMulticast() {
        int[] low = IPTextFormat.getIPArray("127.0.0.9");
        int[] high = IPTextFormat.getIPArray("127.0.0.10");
        // compare returns 1 when the first address is the lower one. Comparing 9 with 10 shows the
        // parts are compared as numbers, since as text the address ending in 9 would sort after
        // the one ending in 10.
        assertEquals(1, IPTextFormat.compare(low, high));
        assertEquals(-1, IPTextFormat.compare(high, low));
        assertEquals(0, IPTextFormat.compare(low, low));
        int[] v6 = IPTextFormat.getIPArray("fe80::1");
        assertFalse(IPTextFormat.isVersionSame(low, v6));
        // Only the first 64 bits count: the second address differs from the first only in its last
        // 64 bits, while the third differs in the fourth 16-bit group, inside the first 64.
        assertTrue(IPTextFormat.isFirstHalfBitsSame(v6, IPTextFormat.getIPArray("fe80::ffff:1")));
        assertFalse(IPTextFormat.isFirstHalfBitsSame(v6, IPTextFormat.getIPArray("fe80:0:0:1::1")));
        assertTrue(IPTextFormat.isMulticastAddr(IPTextFormat.getIPArray("ff02::1")));
        assertFalse(IPTextFormat.isMulticastAddr(v6));
    }

    @Test
    public void aSegmentIsTheRangeOfItsPrefix() throws Exception {
        assertArrayEquals(new String[] { "127.0.0.0", "127.0.0.255" }, IPTextFormat.getIPRange("127.0.0.77", 24));
        // Prefix 30 keeps all but the two low bits: 77 is 1001101 in binary, so the range runs
        // from 76, with those bits cleared, to 79, with them set.
        assertArrayEquals(new String[] { "127.0.0.76", "127.0.0.79" }, IPTextFormat.getIPRange("127.0.0.77", 30));
        // With prefix 31 only the lowest bit varies, giving 76 as the begin and 77 as the end.
        SearchCondition segment = new SearchCondition("127.0.0.77", 31, 29003, 29004);
        assertTrue(segment.isSegmentSearch());
        assertEquals("127.0.0.76", segment.getBeginIP());
        assertEquals("127.0.0.77", segment.getEndIP());
        assertNull(new SearchCondition("127.0.0.1", 29003).getEndIP());
    }

    @Test
    public void anIPv4CompatibleAddressWrittenInFullConverts() {
        IPConverter converter = IPConverter.getInstance();
        // The full form, with six zero groups and a dotted tail, survives the round trip unchanged
        // and gives the same number as the compressed form.
        BigInteger full = converter.ipv6ToBigInteger("0:0:0:0:0:0:127.0.0.1");
        assertEquals("0:0:0:0:0:0:127.0.0.1", converter.bigIntegerToIPv6(full));
        assertEquals(converter.ipv6ToBigInteger("::127.0.0.1"), full);
    }
}
