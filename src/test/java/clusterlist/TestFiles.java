package clusterlist;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The config folder of the tests: the desktop edition reads ../config,
 * relative to the working folder of the tests (target/run).
 */
public class TestFiles {

    /** UDP port of the tests, apart from the shipped one */
    public static final int UDP_PORT = 29110;

    public static File configDir() {
        // Relative to the working folder, so the tests must run in target/run.
        return new File(System.getProperty("user.dir"), "../config");
    }

    /**
     * Empties the config folder and puts the shipped policy and settings in it.
     */
    public static void installConfig() throws IOException {
        File dir = configDir();
        // Made first, so listFiles gives a list rather than null on the first run.
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        File shipped = new File(System.getProperty("basedir"), "config");
        Files.copy(new File(shipped, "clsmgr.pol").toPath(), new File(dir, "clsmgr.pol").toPath());
        String cfg = Files.readString(new File(shipped, "clsmgr.cfg").toPath());
        // Only the exact text "<udpport>29010<" is replaced; if the shipped file differs, the port
        // stays as shipped.
        write("clsmgr.cfg", cfg.replace("<udpport>29010<", "<udpport>" + UDP_PORT + "<"));
    }

    public static void write(String name, String content) throws IOException {
        Files.writeString(new File(configDir(), name).toPath(), content);
    }

    /** A cluster of clsmgr_data.xml, at an address where no server answers. */
    public static String cluster(String name, String ip, String platform) {
        // Port 29299 at the given address; the one server is named after the cluster plus "-s".
        return "<cluster name=\"" + name + "\" comment=\"\" port=\"29299\" server_version=\"\" management_ip=\"" + ip
            + "\"><server name=\"" + name + "-s\" product=\"CLUSTERPRO X 4.3 for " + platform
            + "\" interval_version=\"4.3.0-1\" platform=\"" + platform + "\" ip=\"" + ip + "\" port=\"29299\"/></cluster>\n";
    }

    public static String read(String name) throws IOException {
        return Files.readString(new File(configDir(), name).toPath());
    }
}
