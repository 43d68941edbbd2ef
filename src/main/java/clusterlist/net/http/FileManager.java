package clusterlist.net.http;

import clusterlist.business.DirectoryManager;
import clusterlist.gui.main.CLMMain;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.log.ClsWebmanagerLog;
import clusterlist.util.SingletonInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

/**
 * This class defines all necessary names of files used by clsmgr and handles
 * the download of the policy file.
 * <p>
 * This class is the implementation of Singleton pattern.
 * </p>
 */
public class FileManager implements SingletonInstance
{
    /** Command to download policy file. */
    public static final String HTTP_CMD_DOWNLOAD_FILE = "DownloadCLMFile";

    /** Policy file name in local machine. */
    public static final String FILE_CLUSTERLIST_POLICY = "clsmgr.pol";

    /** Configuration file. */
    public static final String FILE_CLUSTERLIST_CONFIG = "clsmgr.cfg";

    /** Data file. */
    public static final String FILE_CLUSTERLIST_DATA = "clsmgr_data.xml";

    /** Log file. */
    public static final String FILE_CLUSTERLIST_LOG = "clsmgr.log.%g";

    /** System information log file. */
    public static final String FILE_CLUSTERLIST_SYSINFO = "sysinfo.log";

    /** Lock file. */
    public static final String FILE_CLUSTERLIST_LOCK = "lock.lck";

    /** File used to destroy clsmgr. */
    public static final String FILE_DESTROY_LOCK = "destroy.lck";

    /** Policy file name in web server. */
    public static final String FILE_SERVER_POLICY = "webmgr/policy/clsmgr.pol";

    /** Instance of FileManager. */
    private static FileManager instance = null;

    /**
     * Gets a unique instance.
     *
     * @return the unique instance of FileManager
     */
    public static FileManager getInstance()
    {
        if (instance == null)
        {
            instance = new FileManager();
        }
        return instance;
    }

    /** Restricts the default constructor to be used. */
    private FileManager()
    {
    }

    /**
     * Downloads the policy file to the configuration directory.
     *
     * @return true if downloads task is successful; false otherwise
     */
    public boolean downloadPolicyFile()
    {
        // The path is rebuilt from the config directory on every call, so a directory change made
        // before this call is honoured.
        File policyFile = new File(getInstance().getPolicyFileName());
        try
        {
            // The whole file is fetched before the local file is opened, so a failed download
            // leaves an existing policy file untouched.
            byte[] file = downloadFile(FILE_SERVER_POLICY);
            // Opening the stream truncates any existing file; try-with-resources closes it even
            // when the write fails.
            try (FileOutputStream outputStream = new FileOutputStream(policyFile))
            {
                outputStream.write(file);
                outputStream.flush();
            }
            ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Policy file(\"{0}\") succeed!",
                    policyFile.getAbsolutePath());
            return true;
        }
        catch (HttpException e)
        {
            // Every checked failure is logged and turned into false; callers never see the
            // exception.
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, e.getMessage());
            return false;
        }
        catch (FileNotFoundException e)
        {
            // Raised by FileOutputStream when the file cannot be created or opened, e.g. the
            // config directory does not exist.
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, e.getMessage());
            return false;
        }
        catch (IOException e)
        {
            ClsWebmanagerLog.getInstance().writeLog(Level.SEVERE, e.getMessage());
            return false;
        }
    }

    /**
     * Downloads file that specified in parameter from server.
     *
     * @param fileName
     *            name of the file to be downloaded from server
     * @return file content
     * @throws HttpException
     *             The HttpException will be thrown if any errors occurred
     */
    private byte[] downloadFile(String fileName) throws HttpException
    {
        ClsWebmanagerLog.getInstance().writeLog(Level.INFO,
                "Begin connect server to download " + fileName + ".");
        // creates the request
        RequestBody command = new RequestBody(HTTP_CMD_DOWNLOAD_FILE);
        // GET puts the parameter in the URL, e.g.
        // "DownloadCLMFile.js?FileName=webmgr/policy/clsmgr.pol".
        command.setRequestMethod(RequestBody.GET);
        command.addParameter("FileName", fileName);
        URL rootURL = CLMMain.getInstance().getRootURL();
        HttpConnection connect = new HttpConnection(rootURL.getHost(), rootURL.getPort());
        // Plain sendRequest without the polling thread; the only limits are the connect and read
        // timeouts from the config data.
        ResponseAnalyzer analyzer = connect.sendRequest(command);

        ClsWebmanagerLog.getInstance().writeLog(Level.INFO, "Get" + fileName + " from server.");

        // a negative error code means the request failed
        if (analyzer.getIntByName("ErrorCode") < 0)
        {
            // A missing or non-numeric ErrorCode makes getIntByName throw an unchecked exception
            // instead, which downloadPolicyFile does not catch.
            throw new HttpException(CLMOptionPane.ERR_FILE_DOWNLOAD_FAIL);
        }
        // The content is the tail of the raw response bytes, sized by the second member of the
        // "File" value.
        return analyzer.getFileContent();
    }

    /**
     * Get the full path of the policy file the name under the current
     * directory.
     *
     * @return the full name of the policy file
     */
    public String getPolicyFileName()
    {
        return DirectoryManager.getInstance().getConfigDir() + File.separator + FILE_CLUSTERLIST_POLICY;
    }

    /**
     * Gets the full path of the configuration file the name under the current
     * directory.
     *
     * @return the full name of the configuration file
     */
    public String getConfigFileName()
    {
        return DirectoryManager.getInstance().getConfigDir() + File.separator + FILE_CLUSTERLIST_CONFIG;
    }

    /**
     * Gets the full path of the data file the name under the current directory.
     *
     * @return the full name of the data file
     */
    public String getDataFileName()
    {
        return DirectoryManager.getInstance().getConfigDir() + File.separator + FILE_CLUSTERLIST_DATA;
    }

    /**
     * Gets the full path of the log file the name under the current directory.
     *
     * @return the full name of the log file
     */
    public String getLogFileName()
    {
        // "%g" is the java.util.logging FileHandler generation number, so the files are named e.g.
        // clsmgr.log.0, clsmgr.log.1.
        return DirectoryManager.getInstance().getLogDir() + File.separator + FILE_CLUSTERLIST_LOG;
    }

    /**
     * Gets the full path of the system information log file the name under the
     * current directory.
     *
     * @return the full name of the system information log file
     */
    public String getSysInfoFileName()
    {
        return DirectoryManager.getInstance().getLogDir() + File.separator + FILE_CLUSTERLIST_SYSINFO;
    }

    /**
     * Gets the full path of the lock file the name under the current directory.
     *
     * @return the full name of the lock file
     */
    public String getLockFileName()
    {
        return DirectoryManager.getInstance().getLockDir() + File.separator + FILE_CLUSTERLIST_LOCK;
    }

    /**
     * Gets the full path of the destroy lock file the name under the current
     * directory.
     *
     * @return the full name of the destroy lock file
     */
    public String getDestroyLockFileName()
    {
        return DirectoryManager.getInstance().getLockDir() + File.separator + FILE_DESTROY_LOCK;
    }

    /**
     * {@inheritDoc}
     */
    public void clean()
    {
        // The next getInstance call creates a fresh instance; references already held stay usable.
        instance = null;
    }
}
