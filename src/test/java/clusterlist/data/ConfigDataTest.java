/*
 * Checks that ConfigData and PolicyData setters return false and refuse values outside their
 * range, and that checkAllData throws a SAXException naming the first value still unset, until
 * every value, key lists included, is set.
 */
package clusterlist.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clusterlist.log.ClsWebmanagerLog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * The ranges of the settings and of the policy, and their checks.
 */
public class ConfigDataTest {

    @Test
    public void settersKeepTheValueWithinItsRange() {
        ConfigData c = new ConfigData();
        // 1 and 300 are the ends of the polling range; the refused 301 and 0 leave the last
        // accepted 300 in place.
        assertTrue(c.setPollingInterval(1));
        assertTrue(c.setPollingInterval(300));
        assertFalse(c.setPollingInterval(301));
        assertFalse(c.setPollingInterval(0));
        assertEquals(300, c.getPollingInterval());
        assertFalse(c.setUdpPort(65536));
        assertTrue(c.setUdpPort(65535));
        // The log file size takes 0 but not 2048, and the connect time-out takes 0 but not -1.
        assertFalse(c.setLogFileSize(2048));
        assertTrue(c.setLogFileSize(0));
        assertFalse(c.setFindResultViewPos(5));
        assertFalse(c.setBrowserOpenMode(3));
        assertFalse(c.setConnectTimeout(-1));
        assertTrue(c.setConnectTimeout(0));
        assertFalse(c.setLogLevel(-1));
        // Every level the log offers passes validLogLevel, and there is one text per level.
        for (int level : ClsWebmanagerLog.getInstance().getLogLevel()) {
            assertTrue(ClsWebmanagerLog.validLogLevel(level));
        }
        assertEquals(ClsWebmanagerLog.getInstance().getLogLevel().length,
            ClsWebmanagerLog.getInstance().getLogTxt().length);
    }

    /**
     * Fills every setting with an accepted value except the browser path, which the two
     * completeness tests leave out or set separately.
     */
    private static void fillButBrowserPath(ConfigData c) {
        c.setLogFileSize(10);
        c.setLogLevel(800);
        c.setUdpPort(29010);
        c.setConnectTimeout(10);
        c.setPollingInterval(30);
        c.setFindResultViewPos(2);
        c.setBrowserOpenMode(1);
    }

    /**
     * fail() throws an AssertionError, not a SAXException, so a check that passes is not swallowed
     * by the catch.
     */
    private static void assertIncomplete(ConfigData c, String what) {
        try {
            c.checkAllData();
            fail("complete without " + what);
        } catch (SAXException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(what));
        }
    }

    @Test
    public void settingsAreCompleteOnlyWithEveryValue() throws Exception {
        ConfigData c = new ConfigData();
        assertIncomplete(c, "log file size");
        fillButBrowserPath(c);
        assertIncomplete(c, "browser path");
        // An empty browser path counts as set.
        c.setBrowserPath("");
        c.checkAllData();
    }

    @Test
    public void thePolicyNeedsItsOwnValuesToo() throws Exception {
        PolicyData p = new PolicyData();
        fillButBrowserPath(p.getConfigData());
        p.getConfigData().setBrowserPath("");
        p.setVersion("3.0.0");
        p.setComment("Cluster List Manager");
        // 600 is the top of the UDP time-out range; 29 and 601 are refused.
        assertFalse(p.setUdpTimeout(29));
        assertFalse(p.setUdpTimeout(601));
        assertTrue(p.setUdpTimeout(600));
        p.setTcpConnectTimeout(10);
        p.setSaveInterval(0);
        assertFalse(p.setMaxThreadNum(0));
        assertFalse(p.setMaxThreadNum(1001));
        p.setMaxThreadNum(1);
        // Everything is set but the key lists, so the product key list is reported.
        try {
            p.checkAllData();
            fail("complete without key lists");
        } catch (SAXException e) {
            assertTrue(e.getMessage().contains("product key list"));
        }
        // an empty list is not taken
        p.setProductKeyList(new LinkedHashMap<>());
        // An empty map is not stored, so the list stays null and the policy stays incomplete.
        assertEquals(null, p.getProductKeyList());
        Map<String, String> keys = new LinkedHashMap<>();
        keys.put("(?i)linux", "Linux");
        p.setProductKeyList(keys);
        p.setPlatformKeyList(keys);
        p.checkAllData();
    }
}
