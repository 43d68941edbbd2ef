package clusterlist.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import clusterlist.Gui;
import clusterlist.Stub;
import clusterlist.TestFiles;
import clusterlist.TestProgram;
import clusterlist.data.DataCenter;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.tree.ClusterTree;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Keeping the status current: the Abnormal tab, UDP notices, polling,
 * Refresh, the UDP time-out check and auto-save, against the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateTest {

    static String clusters(int status1, int status2) {
        // cluster1 has a server version and takes UDP notices; cluster2 has "-" and is polled.
        return "cluster cluster1 " + status1 + " 127.0.0.1 29211 ClusterListMgr3.0.0_1 Real-time cluster\n"
            + "server server1 1 Linux 4.3.0-1 127.0.0.1 29211 CLUSTERPRO X 4.3 for Linux\n"
            + "cluster cluster2 " + status2 + " 127.0.0.2 29211 - Polled cluster\n"
            + "server server2 1 Windows 4.3.0-1 127.0.0.2 29211 CLUSTERPRO X 4.3 for Windows\n";
    }

    static final String DATA = "<clsmgr><clusterlist>"
        + "<cluster name=\"cluster1\" comment=\"\" port=\"29211\" server_version=\"ClusterListMgr3.0.0_1\""
        + " management_ip=\"127.0.0.1\"/>"
        + "<cluster name=\"cluster2\" comment=\"\" port=\"29211\" server_version=\"\" management_ip=\"127.0.0.2\"/>"
        + "</clusterlist><favourite_tab_list/></clsmgr>";

    private static Stub stub;
    private static ClusterTree abnormal;

    @BeforeClass
    public static void startProgram() throws Exception {
        stub = new Stub("update", clusters(0, 0));
        TestFiles.installConfig();
        // poll every second, check the UDP time-out every 30 s, save every 2 s
        TestFiles.write("clsmgr.cfg", TestFiles.read("clsmgr.cfg").replace("<pollingtime>30<", "<pollingtime>1<"));
        // 30 is the lowest UDP time-out the policy accepts (29 is refused). Each replace takes
        // effect only if the shipped text matches exactly.
        TestFiles.write("clsmgr.pol", TestFiles.read("clsmgr.pol").replace("<udptimeout>60<", "<udptimeout>30<")
            .replace("<saveinterval>300<", "<saveinterval>2<"));
        TestFiles.write("clsmgr_data.xml", DATA);
        TestProgram.start();
        abnormal = TestProgram.trees(TestProgram.TAB_ABNORMAL).get(0);
    }

    @AfterClass
    public static void stopStub() throws Exception {
        stub.stop();
    }

    private static int status(String name) {
        return DataCenter.getInstance().getCluster(name).getStatus();
    }

    @Test
    public void j11_theAbnormalTabFollowsTheStatus() throws Exception {
        // loaded clusters start unknown, until the first update
        Gui.waitFor("the first update", () -> status("cluster1") == 0 && status("cluster2") == 0);
        Gui.waitFor("an empty Abnormal tab", () -> TestProgram.children(abnormal).isEmpty());
        // the tree follows with nothing selected in it, as after a Ctrl+click on the selection
        Gui.edt(abnormal::clearSelection);

        // A status of 3 is enough to list cluster1 in the Abnormal tab.
        stub.update(clusters(3, 0));
        Gui.waitFor("cluster1 abnormal", () -> TestProgram.children(abnormal).equals(List.of("cluster1")));
        assertEquals(3, status("cluster1"));

        // Back at 0, cluster1 leaves the tab while cluster2 at 4 enters it.
        stub.update(clusters(0, 4));
        Gui.waitFor("cluster2 abnormal", () -> TestProgram.children(abnormal).equals(List.of("cluster2")));
        assertEquals(0, status("cluster1"));
    }

    @Test
    public void j14_udpPollingRefreshTimeOutCheckAndAutoSave() throws Exception {
        // a change of the real-time cluster comes by the UDP notice, answered by UDPResponse
        int answers = stub.count("POST /UDPResponse.js");
        // The counts are taken before the change, so only requests that follow it count.
        stub.update(clusters(4, 4));
        Gui.waitFor("the UDP notice", () -> status("cluster1") == 4);
        assertTrue(stub.count("POST /UDPResponse.js") > answers);

        // the polled cluster is asked again and again
        int polls = stub.count("ClusterName=cluster2");
        // Two more polls show repetition, not one late answer.
        Gui.waitFor("polling", () -> stub.count("ClusterName=cluster2") >= polls + 2);

        // without news, the real-time cluster is checked after the UDP time-out
        int checks = stub.count("GetCLMPollingStatus");
        // The 30 s time-out alone exceeds the default 20 s wait.
        Gui.waitFor("the time-out check", 95000, () -> stub.count("GetCLMPollingStatus") > checks);

        // Refresh asks every cluster at once
        int asked = stub.count("GetCLMPollingStatus");
        Gui.action(ActionManager.MENUITEM_TOOL_REFRESH);
        Gui.waitFor("the refresh", () -> stub.count("GetCLMPollingStatus") > asked);

        // auto-save writes the user data
        File data = new File(TestFiles.configDir(), "clsmgr_data.xml");
        // Deleted, so only a new save can make it exist again.
        data.delete();
        Gui.waitFor("the auto-save", data::exists);

        // with the stand-in stopped, the clusters turn unknown at their next update
        stub.stop();
        Gui.action(ActionManager.MENUITEM_TOOL_REFRESH);
        // 9 is the status both clusters take without an answer, and it counts as abnormal, as the
        // tab of two shows.
        Gui.waitFor("unknown clusters", () -> status("cluster1") == 9 && status("cluster2") == 9);
        Gui.waitFor("both abnormal", () -> TestProgram.children(abnormal).size() == 2);
    }
}
