package clusterlist.gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clusterlist.TestFiles;
import clusterlist.business.TaskManager;

import java.io.File;
import java.net.DatagramSocket;
import java.net.SocketException;

import org.junit.Test;

/**
 * One instance per user: a second one is refused while the first holds the
 * lock; Exit stops the tasks and releases the lock.
 */
public class CLMMainLockTest {

    /** The second instance: prints whether another one runs. */
    public static void main(String[] args) {
        // Runs in a separate JVM, so this checks the per-user lock and not the singleton in
        // memory.
        System.out.print(CLMMain.getInstance().existInstance());
        System.exit(0);
    }

    private static String otherInstance() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The same class path and user.home, so the child sees the same lock as this JVM.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "-Duser.home=" + System.getProperty("user.home"), CLMMainLockTest.class.getName())
            .directory(new File(System.getProperty("user.dir"))).start();
        // All output is read before waitFor, so the child never blocks on a full pipe.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void secondInstanceRefusedWhileTheFirstRunsAndFreeAfterExit() throws Exception {
        TestFiles.installConfig();
        CLMMain main = CLMMain.getInstance();
        // Before start nothing holds the lock.
        assertEquals("false", otherInstance());
        assertTrue(main.start());
        TaskManager.getInstance().start();
        assertTrue(main.existInstance());
        assertEquals("true", otherInstance());
        // Binding the same port must fail while the receiver holds it; a successful bind means the
        // port was free.
        try (DatagramSocket taken = new DatagramSocket(TestFiles.UDP_PORT)) {
            fail("the UDP receiver does not hold its port");
        } catch (SocketException e) {
            // held by the running instance
        }
        // what Exit does: the tasks stop, and the port and the lock are free again
        main.finalizeInstance();
        assertEquals("false", otherInstance());
        // Throws if the port is still held; otherwise it binds and frees the port at once.
        new DatagramSocket(TestFiles.UDP_PORT).close();
    }
}
