/*
 * Loads the policy, the settings and the user data from the files TestFiles installs, checking the
 * values read, the fallbacks, and the FileIOException type for each broken case. Each test starts
 * from installConfig and emptied DataBean and DataCenter singletons, and initConfigAndPolicyData
 * is called before initUserData. The last test writes user data with CLMXMLWriter, clears
 * everything and reads it back.
 */
package clusterlist.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clusterlist.TestFiles;
import clusterlist.data.ClusterCondition;
import clusterlist.data.ClusterFilterObject;
import clusterlist.data.ClusterObject;
import clusterlist.data.ConfigData;
import clusterlist.data.DataBean;
import clusterlist.data.DataCenter;
import clusterlist.data.FavouriteObject;
import clusterlist.data.PolicyData;
import clusterlist.data.ServerObject;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Loading of the policy, the settings and the user data.
 */
public class XMLBeanTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, since several tests rewrite or delete the files and all of them
        // fill DataCenter.
        TestFiles.installConfig();
        reset();
    }

    private static void reset() {
        DataBean.getInstance().clean();
        DataCenter.getInstance().clean();
    }

    /**
     * Calls the chosen loader and fails the test if it returns normally; otherwise the exception's
     * type code must equal type.
     */
    private static void assertFails(int type, boolean userData) {
        try {
            if (userData) {
                XMLBean.getInstance().initUserData();
            } else {
                XMLBean.getInstance().initConfigAndPolicyData();
            }
            fail("no FileIOException");
        } catch (FileIOException e) {
            assertEquals(type, e.getExceptionType());
        }
    }

    @Test
    public void loadsThePolicyAndTheSettings() throws Exception {
        XMLBean.getInstance().initConfigAndPolicyData();
        PolicyData policy = DataCenter.getInstance().getPolicyData();
        assertEquals("3.0.0", policy.getVersion());
        assertEquals(60, policy.getUdpTimeout());
        assertEquals(20, policy.getMaxThreadNum());
        // The keys are compared in order, so the iteration order of the platform key map is part
        // of what is checked.
        assertEquals(Arrays.asList("(?i)windows", "(?i)linux", "(?i)solaris", "(?i)hp-ux"),
            Arrays.asList(policy.getPlatformKeyList().keySet().toArray()));
        ConfigData cfg = DataCenter.getInstance().getConfigData();
        // The port from the settings file wins over the policy's 29010.
        assertEquals(TestFiles.UDP_PORT, cfg.getUdpPort());
        assertEquals(29010, policy.getUdpPort());
        // an empty element is empty, not the value of the element before it
        assertEquals("", cfg.getBrowserPath());
        // a text that an entity splits into pieces is read whole
        TestFiles.write("clsmgr.cfg", TestFiles.read("clsmgr.cfg").replace("<browserpath></browserpath>",
            "<browserpath>/opt/a &amp; b/firefox</browserpath>"));
        // Loading again replaces the settings read before with those of the rewritten file.
        XMLBean.getInstance().initConfigAndPolicyData();
        assertEquals("/opt/a & b/firefox", DataCenter.getInstance().getConfigData().getBrowserPath());
    }

    @Test
    public void withoutSettingsTheyAreACopyOfThePolicyDefaults() throws Exception {
        new File(TestFiles.configDir(), "clsmgr.cfg").delete();
        XMLBean.getInstance().initConfigAndPolicyData();
        ConfigData cfg = DataCenter.getInstance().getConfigData();
        // Without a settings file the policy's port is used, held in a ConfigData that is a
        // different object from the one the policy holds.
        assertEquals(29010, cfg.getUdpPort());
        assertNotSame(DataCenter.getInstance().getPolicyData().getConfigData(), cfg);
    }

    @Test
    public void aMissingOrIncompletePolicyIsAnError() throws Exception {
        String policy = TestFiles.read("clsmgr.pol");
        // Removing one element is enough to fail, and so is a missing file; both give the policy
        // error type.
        TestFiles.write("clsmgr.pol", policy.replaceAll("<maxthreadnum>.*</maxthreadnum>", ""));
        assertFails(FileIOException.POLICY_FILE_READ_EXCEPTION, false);
        new File(TestFiles.configDir(), "clsmgr.pol").delete();
        assertFails(FileIOException.POLICY_FILE_READ_EXCEPTION, false);
    }

    @Test
    public void brokenSettingsAreAnError() throws Exception {
        // one invalid value is replaced by the policy default
        String cfg = TestFiles.read("clsmgr.cfg");
        TestFiles.write("clsmgr.cfg", cfg.replace("<pollingtime>30<", "<pollingtime>0<"));
        XMLBean.getInstance().initConfigAndPolicyData();
        assertEquals(30, DataCenter.getInstance().getConfigData().getPollingInterval());
        // two are not
        TestFiles.write("clsmgr.cfg", cfg.replace("<pollingtime>30<", "<pollingtime>0<")
            .replace("<udpport>" + TestFiles.UDP_PORT + "<", "<udpport>x<"));
        // Adding a second invalid value, a UDP port that is not a number, makes the whole file
        // refused.
        assertFails(FileIOException.CONFIG_FILE_READ_EXCEPTION, false);
        // A file cut off inside an element is a read error as well.
        TestFiles.write("clsmgr.cfg", "<clsmgr><log>");
        assertFails(FileIOException.CONFIG_FILE_READ_EXCEPTION, false);
    }

    @Test
    public void userDataMissingOrBroken() throws Exception {
        XMLBean.getInstance().initConfigAndPolicyData();
        XMLBean.getInstance().initUserData();
        // A missing data file is not an error: the cluster list is simply empty.
        assertTrue(DataCenter.getInstance().getClusterList().getAllCluster().isEmpty());
        // A cluster given only a name is refused with the data file error.
        TestFiles.write("clsmgr_data.xml", "<clsmgr><clusterlist><cluster name=\"a\"/></clusterlist></clsmgr>");
        assertFails(FileIOException.DATA_FILE_READ_EXCEPTION, true);
    }

    @Test
    public void savedUserDataIsReadBack() throws Exception {
        XMLBean.getInstance().initConfigAndPolicyData();
        DataCenter dc = DataCenter.getInstance();
        // The comment holds a comma and the server has two public addresses, so the reload checks
        // that both survive the writer and the reader.
        ClusterObject c1 = new ClusterObject("cluster1", 0, "127.0.0.1", 29003, "first, cluster",
            "ClusterListMgr3.0.0_1");
        c1.addServer(new ServerObject("server1", new String[] { "127.0.0.2", "127.0.0.3" }, 29005, 1,
            "CLUSTERPRO X 4.3 for Linux", "Linux", "4.3.0-1"));
        dc.addCluster(c1);
        dc.addCluster(new ClusterObject("cluster2", 3, "127.0.0.4", 29004, "second", null));
        // The root filter has an empty condition, and its one child sets a name pattern, an
        // address range, two platforms and two status values.
        ClusterFilterObject root = new ClusterFilterObject("Filters");
        root.setClusterCondition(new ClusterCondition());
        ClusterFilterObject child = new ClusterFilterObject("linux");
        ClusterCondition cond = new ClusterCondition();
        cond.setName("clu.*");
        cond.setStartIPAddress("127.0.0.1");
        cond.setEndIPAddress("127.0.0.9");
        cond.setPlatform(Arrays.asList("Linux", "Windows"));
        cond.setStatus(Arrays.asList(1, 3));
        child.setClusterCondition(cond);
        root.addChildFilter(child);
        dc.setRootFilter(root);
        // folder1 holds cluster1, and the Favourite root holds cluster2 directly, both stored
        // under the tab key tab1.
        FavouriteObject fav = new FavouriteObject("Favourite");
        FavouriteObject folder = new FavouriteObject("folder1");
        folder.addCluster(c1);
        fav.addChildFavourite(folder);
        fav.addCluster(dc.getCluster("cluster2"));
        dc.addFavouriteTab("tab1", fav);
        // Writes the data file that initUserData reads back after the reset.
        CLMXMLWriter.getInstance().writeUserData();

        reset();
        XMLBean.getInstance().initConfigAndPolicyData();
        XMLBean.getInstance().initUserData();
        dc = DataCenter.getInstance();
        assertEquals(2, dc.getClusterList().getAllCluster().size());
        ClusterObject r1 = dc.getCluster("cluster1");
        assertEquals("first, cluster", r1.getComment());
        assertEquals("127.0.0.1", r1.getManagementIP());
        assertEquals(29003, r1.getPortNumber());
        assertTrue(r1.supportRealtime());
        ServerObject s1 = r1.getServerAt(0);
        assertEquals("server1", s1.getName());
        assertEquals(Arrays.asList("127.0.0.2", "127.0.0.3"), s1.getPublicIPList());
        assertEquals(29005, s1.getPortNumber());
        assertEquals(ServerObject.PLATFORM_TYPE_LINUX, s1.getPlatformType());
        assertEquals("CLUSTERPRO X 4.3 for Linux", s1.getProduct());

        ClusterFilterObject rRoot = dc.getRootFilter();
        assertEquals("Filters", rRoot.getFilterName());
        ClusterCondition rCond = rRoot.getChildFilter().get(0).getClusterCondition();
        assertEquals("linux", rRoot.getChildFilter().get(0).getFilterName());
        assertEquals("clu.*", rCond.getName());
        assertEquals("127.0.0.1", rCond.getStartIPAddress());
        assertEquals("127.0.0.9", rCond.getEndIPAddress());
        assertEquals(Arrays.asList("Linux", "Windows"), rCond.getPlatform());
        assertEquals(Arrays.asList(1, 3), rCond.getStatus());

        FavouriteObject rFav = dc.getFavouriteTabList().get("tab1");
        assertEquals("Favourite", rFav.getFavouriteName());
        // Clusters directly under the tab root are also resolved to the registered objects, not
        // copies.
        assertSame(dc.getCluster("cluster2"), rFav.getClusterList().get(0));
        FavouriteObject rFolder = rFav.getChildFavourite().get(0);
        assertEquals("folder1", rFolder.getFavouriteName());
        List<ClusterObject> inFolder = rFolder.getClusterList();
        // the favourites hold the registered clusters themselves, so they follow their updates
        assertSame(r1, inFolder.get(0));
    }
}
