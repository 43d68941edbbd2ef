/*
 * Tests how WebManager answers are read. The answer text holds name=value lines, arrays announced
 * by a .Length line with indexed entries, and comma-separated structures. Broken answers must
 * raise exceptions, and the body of a file download ends with the file's bytes. Two tests go
 * further: one sends a timed request to a local socket, and one builds a cluster with its servers
 * through HttpRequestManager. Those two first install the test config and load the policy through
 * XMLBean, which the request and analysis code read.
 */
package clusterlist.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clusterlist.TestFiles;
import clusterlist.business.HttpRequestManager;
import clusterlist.data.ClusterObject;
import clusterlist.data.ServerObject;
import clusterlist.data.udp.DetailCluster;
import clusterlist.gui.util.CLPGuiUtil;
import clusterlist.io.XMLBean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The parsing of the WebManager's answers.
 */
public class ResponseAnalyzerTest {

    /**
     * Shared answer with a comment line, a blank line and the server entries in reverse order, so
     * parsing must skip non-values and place entries by index.
     */
    static final String PROPERTY = "ErrorCode=0\n"
        + "// a comment\n\n"
        + "ServerVersion=\"ClusterListMgr3.0.0_1\"\n"
        + "CLMPollingStatus=\"5\"\n"
        + "ClusterList.Length=1\n"
        + "ClusterList[0]=\"cluster1\",3,\"\",29003,2,\"Demo, stand-in\"\n"
        + "ServerList.Length=2\n"
        + "ServerList[1]=\"server2\",2,\"Linux\",\"CLUSTERPRO X 4.3 for Linux\",\"4.3.0-1\",\"127.0.0.3|127.0.0.4\",29005\n"
        + "ServerList[0]=\"server1\",1,\"Windows\",\"CLUSTERPRO X 4.3 for Windows\",\"4.3.0-1\",\"\",29004\n";

    /**
     * Each analyzer reads its whole answer from a StringReader at construction.
     */
    private static ResponseAnalyzer analyzer(String body) {
        return new ResponseAnalyzer(new StringReader(body));
    }

    @Test
    public void valuesArraysAndStructures() {
        ResponseAnalyzer a = analyzer(PROPERTY);
        assertEquals(0, a.getIntByName("ErrorCode"));
        assertEquals("ClusterListMgr3.0.0_1", a.getValueByName("ServerVersion"));
        assertNull(a.getValueByName("Description"));
        String[] servers = a.getArrayToString("ServerList");
        // ServerList[0] comes last in the text yet is element 0, so indices decide the order, not
        // line order.
        assertTrue(servers[0].startsWith("\"server1\""));
        // quoted fields keep their commas, an empty field is "" and stays in place
        assertEquals(Arrays.asList("cluster1", "3", "", "29003", "2", "Demo, stand-in"),
            Arrays.asList(a.analyzeStructureToString(a.getArrayToString("ClusterList")[0])));
        // Unlike a quoted "" field, an unquoted empty field between two commas is dropped, giving
        // two fields, not three.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(a.analyzeStructureToString("a,,b")));
        // a server's address list keeps its empty fields and the separators that a quote holds
        assertEquals(Arrays.asList("a", "", "b||c"), Arrays.asList(CLPGuiUtil.analyzeStructureToString("a||\"b||c\"", '|')));
        // A length of zero yields an empty array rather than null.
        assertEquals(0, analyzer("ErrorCode=0\nList.Length=0\n").getArrayToString("List").length);
    }

    @Test
    public void brokenAnswersAreErrors() {
        try {
            // Without an ErrorCode line, asking for it as an int throws IllegalArgumentException
            // instead of returning a default.
            analyzer("Count=1\n").getIntByName("ErrorCode");
            fail("a missing ErrorCode is not an error code");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            // The constructor itself fails with NumberFormatException when an indexed entry has no
            // .Length line.
            analyzer("ErrorCode=0\nClusterList[0]=\"x\"\n");
            fail("an array without its length");
        } catch (NumberFormatException e) {
            // expected
        }
    }

    @Test
    public void theFileOfADownloadIsTheLastBytesOfTheBody() throws Exception {
        // The File line gives 6 as the length, and the last 6 bytes of the body, "<x/>\n\n", are
        // the file, trailing blank lines included.
        byte[] body = "ErrorCode=0\nFile=\"webmgr/policy/clsmgr.pol\",6\n<x/>\n\n".getBytes(StandardCharsets.UTF_8);
        // The byte constructor is given the total body length so it can count back from the end.
        ResponseAnalyzer a = new ResponseAnalyzer(new ResponseBody(new ByteArrayInputStream(body), body.length));
        assertArrayEquals("<x/>\n\n".getBytes(StandardCharsets.UTF_8), a.getFileContent());
    }

    @Test
    public void aRequestWithTimeOutWaitsTheConnectTimeOutInSeconds() throws Exception {
        TestFiles.installConfig();
        XMLBean.getInstance().initConfigAndPolicyData();
        // Port 0 picks any free port; backlog 1 suffices for the single request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads the request header up to its blank line before answering.
                    while (!in.readLine().isEmpty()) {
                        // the request's lines
                    }
                    // The late answer means the request must still wait after connecting; 300 ms
                    // must stay within the connect timeout.
                    Thread.sleep(300);
                    // Content-Length 12 is exactly the length of "ErrorCode=0\n".
                    s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: application/x-javascript\r\n"
                        + "Content-Length: 12\r\n\r\nErrorCode=0\n").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    // the request fails, and so the test
                }
            });
            answer.start();
            RequestBody request = new RequestBody();
            request.setRequestMethod(0);
            request.setCommand("GetClusterproInfo");
            HttpConnection connection = new HttpConnection("127.0.0.1", server.getLocalPort());
            assertEquals(0, connection.sendRequestWithTimeout(request).getIntByName("ErrorCode"));
        }
    }

    @Test
    public void aClusterAndItsServersFromAnAnswer() throws Exception {
        TestFiles.installConfig();
        XMLBean.getInstance().initConfigAndPolicyData();
        DetailCluster detail = HttpRequestManager.analyzeClusterList(analyzer(PROPERTY), null, "127.0.0.9", 29003);
        ClusterObject c = detail.getClsObj();
        assertEquals("cluster1", c.getName());
        assertEquals(3, c.getStatus());
        // no management address in the answer: the address connected to
        assertEquals("127.0.0.9", c.getManagementIP());
        assertEquals("Demo, stand-in", c.getComment());
        assertTrue(c.supportRealtime());
        assertEquals("5", detail.getPollingStatus());
        ServerObject s1 = c.getServerAt(0);
        ServerObject s2 = c.getServerAt(1);
        assertEquals("server1", s1.getName());
        // An empty quoted address field gives zero public addresses.
        assertEquals(0, s1.getPublicIPCount());
        assertEquals(ServerObject.PLATFORM_TYPE_WINDOWS, s1.getPlatformType());
        // The quoted address field is split at '|' into separate addresses.
        assertEquals(List.of("127.0.0.3", "127.0.0.4"), s2.getPublicIPList());
        assertEquals(29005, s2.getPortNumber());
        // the policy's product keys tell the SSS edition
        assertFalse(s1.isSSSEdition());
        // Only the product string changes, so the SSS result comes from the product alone.
        String sss = PROPERTY.replace("X 4.3 for Windows", "X SSS 4.3 for Windows");
        c = HttpRequestManager.analyzeClusterList(analyzer(sss), null, "127.0.0.9", 29003).getClsObj();
        assertTrue(c.getServerAt(0).isSSSEdition());
    }
}
