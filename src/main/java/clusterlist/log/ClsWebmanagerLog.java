package clusterlist.log;

import clusterlist.business.DirectoryManager;
import clusterlist.data.DataCenter;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.net.http.FileManager;
import clusterlist.util.ResourceManager;
import clusterlist.util.SingletonInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The log of Cluster List Manager, a wrapper of java.util.logging.<br>
 * Messages go to the console until {@link #setLogconfig(int, int)} opens the
 * log file (clsmgr.log.%g in the log directory), which is done once the
 * edition, and so the log directory, is known.
 */
public class ClsWebmanagerLog implements SingletonInstance {

    /** the levels that may be chosen, from the most to the least severe */
    private static final Level[] LEVELS = { Level.SEVERE, Level.WARNING,
        Level.INFO, Level.FINE, Level.FINER, Level.FINEST };

    /** number of log files in the rotation */
    private static final int LOG_FILE_COUNT = 2;

    /** bytes in a unit of the log file size (MB) */
    private static final int LOG_SIZE_UNIT = 1024 * 1024;

    /** name of the archive made by collectLogs */
    private static final String LOG_ARCHIVE = "clsmgr_log_{0}.zip";

    private static ClsWebmanagerLog instance = null;

    private Logger logger = Logger.getLogger("clusterlist");

    /** handler of the log file, null until setLogconfig */
    private FileHandler fileHandler = null;

    private ResourceManager resMgr = new ResourceManager(this);

    private ClsWebmanagerLog() {
    }

    /**
     * @return the singleton instance
     */
    public static synchronized ClsWebmanagerLog getInstance() {
        if (instance == null) {
            instance = new ClsWebmanagerLog();
        }
        return instance;
    }

    /**
     * Writes a message to the log.
     * @param level level of the message
     * @param msg message, with MessageFormat parameters {0}, {1}...
     * @param params the parameters
     */
    public void writeLog(Level level, String msg, Object... params) {
        logger.log(level, msg, params);
    }

    /**
     * Judges whether the value is one of {@link #getLogLevel()}.
     * @param level log level
     * @return true if the level is valid
     */
    public static boolean validLogLevel(int level) {
        for (Level l : LEVELS) {
            if (l.intValue() == level) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the log levels, in the order of {@link #getLogTxt()}
     */
    public int[] getLogLevel() {
        int[] levels = new int[LEVELS.length];
        for (int i = 0; i < LEVELS.length; i++) {
            levels[i] = LEVELS[i].intValue();
        }
        return levels;
    }

    /**
     * @return the names of the log levels, in the order of {@link #getLogLevel()}
     */
    public String[] getLogTxt() {
        String[] texts = new String[LEVELS.length];
        for (int i = 0; i < LEVELS.length; i++) {
            texts[i] = resMgr.getString("level." + LEVELS[i].getName());
        }
        return texts;
    }

    /**
     * Applies the log level and (re)opens the log file with the size limit.
     * @param level log level, one of {@link #getLogLevel()}
     * @param size the maximum size of a log file in MB, 0 for no limit
     * @throws IOException if the log file can not be opened
     */
    public synchronized void setLogconfig(int level, int size) throws IOException {
        logger.setLevel(Level.parse(String.valueOf(level)));
        closeFileHandler();
        fileHandler = new FileHandler(FileManager.getInstance().getLogFileName(),
            size * LOG_SIZE_UNIT, LOG_FILE_COUNT, true);
        fileHandler.setFormatter(new SimpleFormatter());
        fileHandler.setLevel(Level.ALL);
        logger.addHandler(fileHandler);
    }

    /**
     * Writes sysinfo.log, packs it with the log files into one zip archive in
     * the log directory and tells the user where the archive is.
     */
    public void collectLogs() {
        File logDir = new File(DirectoryManager.getInstance().getLogDir());
        String name = MessageFormat.format(LOG_ARCHIVE,
            new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        File archive = new File(logDir, name);
        try {
            writeSysInfo();
            if (fileHandler != null) {
                fileHandler.flush();
            }
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
                for (File file : logDir.listFiles()) {
                    String fileName = file.getName();
                    if (fileName.equals(FileManager.FILE_CLUSTERLIST_SYSINFO)
                        || fileName.matches("clsmgr\\.log\\.\\d+")) {
                        zip.putNextEntry(new ZipEntry(fileName));
                        try (FileInputStream in = new FileInputStream(file)) {
                            in.transferTo(zip);
                        }
                        zip.closeEntry();
                    }
                }
            }
        }
        catch (IOException e) {
            writeLog(Level.SEVERE, "Failed to collect logs: {0}", e.getMessage());
            CLMOptionPane.showErrorDialog(CLMMain.getInstance().getTopFrame(),
                resMgr.getString("collect.fail", e.getMessage()));
            return;
        }
        writeLog(Level.INFO, "Logs collected in {0}", archive.toPath().toAbsolutePath().normalize());
        CLMOptionPane.showInfoDialog(CLMMain.getInstance().getTopFrame(),
            resMgr.getString("collect.complete", archive.toPath().toAbsolutePath().normalize()));
    }

    /**
     * Writes the system information: Java, OS, directories, policy, settings
     * and the number of registered clusters.
     * @throws IOException if the file can not be written
     */
    private void writeSysInfo() throws IOException {
        try (PrintWriter out = new PrintWriter(FileManager.getInstance().getSysInfoFileName(), "UTF-8")) {
            out.println("date=" + new Date());
            for (String key : new String[] { "java.version", "java.vendor",
                "os.name", "os.version", "os.arch", "user.dir", "user.home" }) {
                out.println(key + "=" + System.getProperty(key));
            }
            Runtime rt = Runtime.getRuntime();
            out.println("memory.free=" + rt.freeMemory() + " total=" + rt.totalMemory()
                + " max=" + rt.maxMemory());
            out.println("applet=" + CLMMain.getInstance().isApplet());
            out.println("config.dir=" + DirectoryManager.getInstance().getConfigDir());
            out.println("log.dir=" + DirectoryManager.getInstance().getLogDir());
            DataCenter dc = DataCenter.getInstance();
            if (dc.getPolicyData() != null) {
                out.println("policy.version=" + dc.getPolicyData().getVersion());
            }
            if (dc.getConfigData() != null) {
                out.println("config.loglevel=" + dc.getConfigData().getLogLevel()
                    + " logsize=" + dc.getConfigData().getLogFileSize()
                    + " polling=" + dc.getConfigData().getPollingInterval()
                    + " connecttimeout=" + dc.getConfigData().getConnectTimeout()
                    + " udpport=" + dc.getConfigData().getUdpPort());
            }
            out.println("clusters=" + dc.getClusterList().getAllCluster().size());
        }
    }

    /**
     * Closes the log file.
     */
    private void closeFileHandler() {
        if (fileHandler != null) {
            logger.removeHandler(fileHandler);
            fileHandler.close();
            fileHandler = null;
        }
    }

    /**
     * Closes the log file and drops the instance.
     */
    public synchronized void clean() {
        closeFileHandler();
        instance = null;
    }
}
