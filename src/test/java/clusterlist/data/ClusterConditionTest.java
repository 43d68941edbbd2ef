/*
 * Loads the shipped settings and policy once, builds three clusters, and checks which of them
 * ClusterList.searchCluster keeps for each ClusterCondition, comparing the sorted names. The
 * clusters differ in name case, status, platform and address, so that each test isolates one kind
 * of condition: text fields as case-insensitive regular expressions, an inclusive address range
 * compared by number, platform and status lists, and the server versions that count as real-time.
 */
package clusterlist.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import clusterlist.TestFiles;
import clusterlist.io.XMLBean;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The conditions of Find, of the filters and of the search's pre-selection,
 * and which server versions are real-time.
 */
public class ClusterConditionTest {

    private static ClusterObject linux;
    private static ClusterObject windows;
    private static ClusterObject offline;

    @BeforeClass
    public static void loadPolicy() throws Exception {
        // The shipped settings and policy are put in the config folder first, so that
        // initConfigAndPolicyData has files to read.
        TestFiles.installConfig();
        XMLBean.getInstance().initConfigAndPolicyData();
        linux = cluster("Alpha", 0, "127.0.0.5", "CLUSTERPRO X 4.3 for Linux", "Linux");
        windows = cluster("beta", 3, "127.0.0.20", "CLUSTERPRO X 4.3 for Windows", "Windows");
        offline = cluster("gamma", 2, "127.0.1.1", "CLUSTERPRO X 4.3 for Linux", "Linux");
    }

    /**
     * Each cluster gets one server at its own address with the given product and platform, port
     * 29003, the comment "comment of <name>" and a null server version.
     */
    static ClusterObject cluster(String name, int status, String ip, String product, String platform) {
        ClusterObject c = new ClusterObject(name, status, ip, 29003, "comment of " + name, null);
        c.addServer(new ServerObject(name + "-s", new String[] { ip }, 29003, 1, product, platform, "4.3.0-1"));
        return c;
    }

    /**
     * A new ClusterList per call keeps the three clusters as the only input, and sorting makes the
     * result independent of the list's order.
     */
    private static List<String> matching(ClusterCondition cond) {
        ClusterList all = new ClusterList();
        all.addCluster(Arrays.asList(linux, windows, offline));
        List<String> names = new java.util.ArrayList<>();
        for (ClusterObject c : all.searchCluster(cond).getAllCluster()) {
            names.add(c.getName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void textConditionsAreCaseInsensitiveRegularExpressions() {
        ClusterCondition cond = new ClusterCondition();
        // An empty condition keeps every cluster.
        assertEquals(List.of("Alpha", "beta", "gamma"), matching(cond));
        // The anchored, lower-case pattern "^al" matches "Alpha" only because case is ignored.
        cond.setName("^al");
        assertEquals(List.of("Alpha"), matching(cond));
        cond = new ClusterCondition();
        cond.setProduct("windows");
        assertEquals(List.of("beta"), matching(cond));
        cond = new ClusterCondition();
        cond.setComment("of (beta|gamma)$");
        assertEquals(List.of("beta", "gamma"), matching(cond));
        // a cluster made by name only has an empty comment
        assertFalse(new ClusterObject("delta").matchCondition(cond));
    }

    @Test
    public void addressRangeIsInclusiveAndComparesNumbers() {
        ClusterCondition cond = new ClusterCondition();
        cond.setStartIPAddress("127.0.0.5");
        cond.setEndIPAddress("127.0.0.20");
        assertEquals(List.of("Alpha", "beta"), matching(cond));
        // Raising the start by one drops Alpha at .5, which shows the start bound itself is
        // included.
        cond.setStartIPAddress("127.0.0.6");
        assertEquals(List.of("beta"), matching(cond));
    }

    @Test
    public void platformsAndStatusGroups() {
        ClusterCondition cond = new ClusterCondition();
        cond.setPlatform(List.of("Linux"));
        assertEquals(List.of("Alpha", "gamma"), matching(cond));
        cond = new ClusterCondition();
        cond.setStatus(List.of(ClusterCondition.CLUSTER_STATUS_NORMAL));
        assertEquals(List.of("Alpha"), matching(cond));
        cond.setStatus(List.of(ClusterCondition.CLUSTER_STATUS_CAUTION));
        assertEquals(List.of("beta"), matching(cond));
        // error or offline: error, offline and unknown
        assertEquals(List.of(4, 2, 9), ClusterCondition.convertToClusterStatus(ClusterCondition.CLUSTER_STATUS_ERROR_STOPPED));
        cond.setStatus(List.of(ClusterCondition.CLUSTER_STATUS_ERROR_STOPPED));
        assertEquals(List.of("gamma"), matching(cond));
        // Within a list the statuses are alternatives (Alpha or beta), and the platform narrows
        // them further to beta.
        cond.setStatus(List.of(ClusterCondition.CLUSTER_STATUS_NORMAL, ClusterCondition.CLUSTER_STATUS_CAUTION));
        cond.setPlatform(List.of("Windows"));
        assertEquals(List.of("beta"), matching(cond));
    }

    @Test
    public void realTimeFromServerVersion21AndLater() {
        // Versions 2.1.1_1, 3_x and 3.0.0 count as real-time; 2.1_1 and a null version do not.
        assertTrue(new ClusterObject("a", 0, "127.0.0.1", 1, "", "ClusterListMgr2.1.1_1").supportRealtime());
        assertTrue(new ClusterObject("a", 0, "127.0.0.1", 1, "", "ClusterListMgr3_x").supportRealtime());
        assertTrue(new ClusterObject("a", 0, "127.0.0.1", 1, "", "ClusterListMgr3.0.0").supportRealtime());
        assertFalse(new ClusterObject("a", 0, "127.0.0.1", 1, "", "ClusterListMgr2.1_1").supportRealtime());
        assertFalse(new ClusterObject("a", 0, "127.0.0.1", 1, "", null).supportRealtime());
        // Parts compare as numbers: 10 is newer than 9, though the string "2.10" sorts before
        // "2.9".
        assertTrue(ClusterObject.isNewerThan("2.10", "2.9"));
    }
}
