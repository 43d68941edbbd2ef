package clusterlist.gui.main;

import clusterlist.business.DirectoryManager;
import clusterlist.business.PollingManager;
import clusterlist.business.TaskCenter;
import clusterlist.business.TaskManager;
import clusterlist.business.TimeChecker;
import clusterlist.data.ConfigData;
import clusterlist.data.DataBean;
import clusterlist.data.DataCenter;
import clusterlist.gui.action.ActionManager;
import clusterlist.gui.property.PropertyMainPanel;
import clusterlist.gui.tree.TabTreePanel;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.io.CLMXMLWriter;
import clusterlist.io.FileIOException;
import clusterlist.io.XMLBean;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.net.http.FileManager;
import clusterlist.net.http.HttpException;
import clusterlist.net.udp.UDPReciever;
import clusterlist.util.SingletonInstance;

import java.awt.Frame;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.logging.Level;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The main class of CLM, shared by the application and the applet edition.<BR>
 * It loads the data, starts the background tasks, builds the main panel and
 * the menus, and holds the lock that allows one instance per user.
 */
public class CLMMain implements SingletonInstance {

    private static CLMMain instance = null;

    private boolean appletEdition = false;
    private boolean jwsMode = false;
    private URL rootURL = null;

    private CLMMainFrame mainFrame = null;
    private CLMMainApplet mainApplet = null;
    private JMenuBar menuBar = null;
    private CLMMainPanel mainPanel = null;

    /** the channel of the lock file, locked while running: closing it releases the lock */
    private FileChannel lockChannel = null;

    private CLMMain() {
    }

    /**
     * @return the singleton instance
     */
    public static CLMMain getInstance() {
        if (instance == null) {
            instance = new CLMMain();
        }
        return instance;
    }

    /**
     * Sets the look and feel of the platform.
     */
    public void setCLMUI() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            ClsWebmanagerLog.getInstance().writeLog(Level.WARNING,
                "Failed to set the look and feel: {0}", e.getMessage());
        }
    }

    /**
     * Tells whether another instance is running: in this JVM, or in another
     * process that holds the lock file.
     * @return true if another instance is running
     */
    public boolean existInstance() {
        if (JVMLock.isRunning()) {
            return true;
        }
        try (RandomAccessFile file = new RandomAccessFile(FileManager.getInstance().getLockFileName(), "rw")) {
            FileLock testLock = file.getChannel().tryLock();
            if (testLock == null) {
                return true;
            }
            testLock.release();
            return false;
        } catch (OverlappingFileLockException e) {
            return true;
        } catch (IOException e) {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE,
                "Failed to check the lock file: {0}", e.getMessage());
            return false;
        }
    }

    /**
     * Loads the policy, the settings and the user data, creates the UDP
     * receiver, starts the auto save and takes the instance lock.
     * The applet edition downloads the policy file first.
     * @return true if the program may go on
     */
    public boolean start() {
        ClsWebmanagerLog log = ClsWebmanagerLog.getInstance();
        DataCenter dataCenter = DataCenter.getInstance();
        try {
            if (appletEdition && !FileManager.getInstance().downloadPolicyFile()) {
                throw new FileIOException(FileIOException.POLICY_FILE_DOWNLOAD_EXCEPTION);
            }
            dataCenter.initConfigData();
            ConfigData config = dataCenter.getConfigData();
            log.setLogconfig(config.getLogLevel(), config.getLogFileSize());
            dataCenter.initUserData();
        } catch (IOException e) {
            log.writeLog(Level.SEVERE, e.getMessage());
            CLMOptionPane.showErrorDialog(null, e.getMessage());
            return false;
        }

        try {
            TaskManager.getInstance().init();
        } catch (SocketException e) {
            log.writeLog(Level.SEVERE, "Failed to open the UDP port {0}: {1}",
                String.valueOf(dataCenter.getConfigData().getUdpPort()), e.getMessage());
            CLMOptionPane.showErrorDialog(null, CLMOptionPane.ERR_PORT_INVALID);
            return false;
        }
        dataCenter.startAutoSave();

        try {
            lockChannel = new RandomAccessFile(FileManager.getInstance().getLockFileName(), "rw").getChannel();
            lockChannel.tryLock();
        } catch (IOException e) {
            log.writeLog(Level.WARNING, "Failed to lock {0}: {1}",
                FileManager.getInstance().getLockFileName(), e.getMessage());
        }
        JVMLock.startRunning();
        log.writeLog(Level.INFO, "Cluster List Manager started.");
        return true;
    }

    /**
     * Builds the menu bar and the main panel, and fills the menus and the tool bar.
     */
    public void initComponent() {
        menuBar = new JMenuBar();
        mainPanel = new CLMMainPanel(this);
        ActionManager.getInstance().init(this, menuBar, mainPanel.getToolBar());
    }

    /**
     * Stops the background tasks and the auto save, and releases the lock.
     */
    public void finalizeInstance() {
        TaskManager.getInstance().stop();
        DataCenter.getInstance().stopAutoSave();
        try {
            if (lockChannel != null) {
                lockChannel.close();
            }
        } catch (IOException e) {
            ClsWebmanagerLog.getInstance().writeLog(Level.WARNING,
                "Failed to release the lock: {0}", e.getMessage());
        }
        lockChannel = null;
        JVMLock.stopRunning();
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Cluster List Manager stopped.");
    }

    /**
     * Drops every singleton, so that the next start in this JVM begins anew.
     */
    public void finalizeSingletonInstance() {
        try {
            UDPReciever.getInstance().clean();
        } catch (SocketException e) {
            ClsWebmanagerLog.getInstance().writeLog(Level.WARNING, e.getMessage());
        }
        SingletonInstance[] singletons = { ActionManager.getInstance(),
            PollingManager.getInstance(), TimeChecker.getInstance(),
            TaskCenter.getInstance(), TaskManager.getInstance(),
            FileManager.getInstance(), CLMXMLWriter.getInstance(),
            XMLBean.getInstance(), DataBean.getInstance(),
            DataCenter.getInstance(), DirectoryManager.getInstance(),
            ClsWebmanagerLog.getInstance(), this };
        for (SingletonInstance singleton : singletons) {
            singleton.clean();
        }
    }

    /**
     * Drops the instance.
     */
    public void clean() {
        instance = null;
    }

    /**
     * Writes a message to the status bar.
     * @param str the message
     */
    public void output(String str) {
        if (mainPanel != null) {
            mainPanel.output(str);
        }
    }

    /**
     * @return the frame that holds the program: the main frame, or the frame
     *         of the applet
     */
    public Frame getTopFrame() {
        if (appletEdition) {
            return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, mainApplet);
        }
        return mainFrame;
    }

    public CLMMainPanel getMainPanel() {
        return mainPanel;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public TabTreePanel getTabTreePanel() {
        return mainPanel.getTabTreePanel();
    }

    public PropertyMainPanel getPropertyMainPanel() {
        return mainPanel.getPropertyMainPanel();
    }

    public boolean isApplet() {
        return appletEdition;
    }

    public void setAppletEdition(boolean applet) {
        appletEdition = applet;
    }

    /**
     * Sets the URL of the WebManager server that the applet came from.
     * @param url code base of the applet
     * @param applet the applet
     * @throws HttpException if the URL is not an http URL with a host
     */
    public void setRootURL(URL url, CLMMainApplet applet) throws HttpException {
        if (url == null || !"http".equals(url.getProtocol()) || url.getHost().length() == 0) {
            throw new HttpException(CLMOptionPane.ERR_URL_ROOT);
        }
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        try {
            rootURL = new URL(url.getProtocol(), url.getHost(), port, url.getFile());
        } catch (MalformedURLException e) {
            throw new HttpException(CLMOptionPane.ERR_URL_ROOT);
        }
    }

    public URL getRootURL() {
        return rootURL;
    }

    public void setJwsMode(boolean mode) {
        jwsMode = mode;
    }

    public boolean getJwsMode() {
        return jwsMode;
    }

    public void setMainFrame(CLMMainFrame frame) {
        mainFrame = frame;
    }

    public void setMainApplet(CLMMainApplet applet) {
        mainApplet = applet;
    }

    public CLMMainApplet getMainApplet() {
        return mainApplet;
    }
}
