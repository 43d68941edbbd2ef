package clusterlist;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * The stand-in WebManager server, started as the README starts it, on a
 * clusters file of the test's own.
 */
public class Stub {

    private final File clusters;
    private final Process process;
    /**
     * A StringBuffer, because the reader thread appends while the test thread reads it in count.
     */
    private final StringBuffer log = new StringBuffer();

    public Stub(String name, String clustersText) throws Exception {
        String base = System.getProperty("basedir");
        clusters = new File(base, "target/" + name + ".txt");
        Files.writeString(clusters.toPath(), clustersText);
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, base + "/stubs/WebManagerStub.java", clusters.getPath(),
            base + "/config/clsmgr.pol").redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null;) {
                    log.append(line).append('\n');
                }
            } catch (IOException e) {
                // the stand-in stopped
            }
        });
        // A daemon, so it never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        long expected = clustersText.lines().filter(l -> l.startsWith("cluster ")).count();
        Gui.waitFor("the stand-in", () -> count("serving ") == expected);
    }

    /** Writes the clusters file anew: the stand-in reads it again. */
    public void update(String clustersText) throws Exception {
        long before = clusters.lastModified();
        Files.writeString(clusters.toPath(), clustersText);
        // The time stamp moves at least a second past the last one, so a rewrite within the same
        // second still shows as a change. A last stamp of 10,000 ms and a current time of 10,400
        // ms give 11,000 ms.
        clusters.setLastModified(Math.max(before + 1000, System.currentTimeMillis()));
    }

    /** How many lines of its output hold the words. */
    public int count(String words) {
        return (int) log.toString().lines().filter(l -> l.contains(words)).count();
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
