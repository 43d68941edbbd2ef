/*
 * STAND-IN: a small replacement of the clusters' WebManager servers, for trying
 * and testing Cluster List Manager. It is not the real WebManager.
 *
 * Run from source, JDK only:
 *     java stubs/WebManagerStub.java <clusters file> [<policy file>]
 *
 * It serves each cluster of the clusters file on the cluster's own address and
 * port (loopback addresses 127.0.0.x), answering what Cluster List Manager asks:
 * GetClusterProperty, GetCLMPollingStatus, UDPResponse (POST), GetClusterproInfo,
 * DownloadCLMFile (the policy file named on the command line) and main.htm.
 * Every client that sends its ClientPort is remembered. When the clusters file
 * changes, it is read again: each changed cluster gets a new polling token, and
 * each changed real-time cluster (one with a server version) sends the UDP notice,
 * from its own address, to every client remembered.
 *
 * The clusters file, one line each, '#' starts a comment:
 *     cluster <name> <status> <address> <port> <server version, or - for a polled cluster> <description>
 *     server <name> <status> <platform> <version> <address[,address...], or -> <port> <product>
 * A server line belongs to the cluster above it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebManagerStub {

    /** A server of a cluster, as the clusters file gives it. */
    record Server(String name, int status, String platform, String version, List<String> addresses,
            int port, String product) {
    }

    /** A cluster, as the clusters file gives it. */
    record Cluster(String name, int status, String address, int port, String serverVersion,
            String description, List<Server> servers) {
    }

    private final File clustersFile;
    private final File policyFile;
    private final Map<String, Cluster> clusters = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, HttpServer> servers = new HashMap<>();
    /** the clients that announced their UDP port */
    private final Set<InetSocketAddress> clients = ConcurrentHashMap.newKeySet();
    private int nextToken = 1;

    WebManagerStub(File clustersFile, File policyFile) {
        this.clustersFile = clustersFile;
        this.policyFile = policyFile;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs/WebManagerStub.java <clusters file> [<policy file>]");
            System.exit(2);
        }
        WebManagerStub stub = new WebManagerStub(new File(args[0]),
            args.length > 1 ? new File(args[1]) : null);
        long modified = stub.clustersFile.lastModified();
        stub.load();
        while (true) {
            Thread.sleep(500);
            if (stub.clustersFile.lastModified() != modified) {
                modified = stub.clustersFile.lastModified();
                stub.load();
            }
        }
    }

    /** Reads the clusters file, serves new clusters, stops removed ones, notifies changes. */
    synchronized void load() throws IOException {
        Map<String, Cluster> read = parse(Files.readAllLines(clustersFile.toPath(), StandardCharsets.UTF_8));
        for (String name : new ArrayList<>(clusters.keySet())) {
            Cluster old = clusters.get(name);
            Cluster now = read.get(name);
            if (now == null || !now.address().equals(old.address()) || now.port() != old.port()) {
                servers.remove(name).stop(0);
                clusters.remove(name);
            }
        }
        for (Cluster cluster : read.values()) {
            Cluster old = clusters.put(cluster.name(), cluster);
            if (old == null) {
                tokens.put(cluster.name(), nextToken++);
                serve(cluster);
            } else if (!old.equals(cluster)) {
                tokens.put(cluster.name(), nextToken++);
                System.out.println("changed: " + cluster.name());
                if (cluster.serverVersion() != null) {
                    notifyClients(cluster);
                }
            }
        }
    }

    static Map<String, Cluster> parse(List<String> lines) {
        Map<String, Cluster> read = new LinkedHashMap<>();
        Cluster current = null;
        for (String line : lines) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+", 8);
            if (f[0].equals("cluster")) {
                current = new Cluster(f[1], Integer.parseInt(f[2]), f[3], Integer.parseInt(f[4]),
                    f[5].equals("-") ? null : f[5], f.length > 6 ? line.split("\\s+", 7)[6] : "",
                    new ArrayList<>());
                read.put(current.name(), current);
            } else if (f[0].equals("server")) {
                List<String> addresses = f[5].equals("-") ? List.of() : List.of(f[5].split(","));
                current.servers().add(new Server(f[1], Integer.parseInt(f[2]), f[3], f[4], addresses,
                    Integer.parseInt(f[6]), f[7]));
            }
        }
        return read;
    }

    /** Starts the HTTP listener of a cluster on its address and port. */
    private void serve(Cluster cluster) throws IOException {
        HttpServer http = HttpServer.create(
            new InetSocketAddress(InetAddress.getByName(cluster.address()), cluster.port()), 16);
        http.createContext("/", exchange -> {
            try {
                handle(cluster.name(), exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        http.start();
        servers.put(cluster.name(), http);
        System.out.println("serving " + cluster.name() + " on " + cluster.address() + ":" + cluster.port());
    }

    private void handle(String name, HttpExchange exchange) throws IOException {
        Cluster cluster = clusters.get(name);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            addParams(params, query.split("&"));
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            addParams(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        }
        System.out.println(exchange.getRemoteAddress().getAddress().getHostAddress() + " -> "
            + cluster.address() + ":" + cluster.port() + " " + exchange.getRequestMethod() + " " + path + " " + params);
        if (params.containsKey("ClientPort")) {
            clients.add(new InetSocketAddress(exchange.getRemoteAddress().getAddress(),
                Integer.parseInt(params.get("ClientPort"))));
        }
        String requested = params.get("ClusterName");
        boolean other = requested != null && !requested.equals(name);

        byte[] body;
        String type = "application/x-javascript";
        switch (path) {
            case "/GetClusterProperty.js":
                body = other ? bytes("ErrorCode=2\n") : bytes(property(cluster));
                break;
            case "/GetCLMPollingStatus.js":
                body = bytes("ErrorCode=0\nClusterProStatus=0\nCLMPollingStatus=\"" + tokens.get(name) + "\"\n");
                break;
            case "/UDPResponse.js":
                body = other || "1".equals(params.get("ResponseCode")) ? bytes("ErrorCode=3\n") : bytes(property(cluster));
                break;
            case "/GetClusterproInfo.js":
                body = bytes("ErrorCode=0\nDescription=\"" + cluster.description() + "\"\n");
                break;
            case "/DownloadCLMFile.js":
                body = download(params.get("FileName"));
                break;
            case "/main.htm":
            case "/main.jnlp":
                type = "text/html";
                body = bytes("<html><body>WebManager stand-in of " + name + "</body></html>\n");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static void addParams(Map<String, String> params, String[] pairs) {
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** The answer of GetClusterProperty and UDPResponse. */
    private String property(Cluster c) {
        StringBuilder b = new StringBuilder("ErrorCode=0\n");
        if (c.serverVersion() != null) {
            b.append("ServerVersion=\"").append(c.serverVersion()).append("\"\n");
        }
        b.append("CLMPollingStatus=\"").append(tokens.get(c.name())).append("\"\n");
        b.append("ClusterList.Length=1\n");
        b.append("ClusterList[0]=\"").append(c.name()).append("\",").append(c.status()).append(",\"")
            .append(c.address()).append("\",").append(c.port()).append(',').append(c.servers().size());
        if (c.serverVersion() != null) {
            b.append(",\"").append(c.description()).append('"');
        }
        b.append("\nServerList.Length=").append(c.servers().size()).append('\n');
        for (int i = 0; i < c.servers().size(); i++) {
            Server s = c.servers().get(i);
            b.append("ServerList[").append(i).append("]=\"").append(s.name()).append("\",").append(s.status())
                .append(",\"").append(s.platform()).append("\",\"").append(s.product()).append("\",\"")
                .append(s.version()).append("\",\"").append(String.join("|", s.addresses())).append("\",")
                .append(s.port()).append('\n');
        }
        return b.toString();
    }

    /** The answer of DownloadCLMFile: the header, then the bytes of the policy file. */
    private byte[] download(String fileName) throws IOException {
        if (policyFile == null || !policyFile.isFile()) {
            return bytes("ErrorCode=-1\n");
        }
        byte[] content = Files.readAllBytes(policyFile.toPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytes("ErrorCode=0\nFile=\"" + fileName + "\"," + content.length + "\n"));
        out.write(content);
        return out.toByteArray();
    }

    /** Sends the UDP notice of a changed cluster, from its address, to every client. */
    private void notifyClients(Cluster c) throws IOException {
        byte[] notice = bytes("Version=" + c.serverVersion() + "\nMsgType=1\nClsName=" + c.name()
            + "\n\nCLMPollingStatus=" + tokens.get(c.name()) + "\n");
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(c.address()), 0))) {
            for (InetSocketAddress client : clients) {
                socket.send(new DatagramPacket(notice, notice.length, client));
                System.out.println("UDP notice of " + c.name() + " to " + client);
            }
        }
    }
}
