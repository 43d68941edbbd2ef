/*
 * Works out, once per process, the directory paths the application uses and creates missing ones
 * when the instance is first built. The lock directory always sits in the user's home folder. The
 * root, and so the config and log directories under it, depend on whether the main window reports
 * applet mode. Callers read the paths through the getters after getInstance, and clean drops the
 * instance so the next getInstance recomputes the paths and checks the directories again.
 */
package clusterlist.business;

import clusterlist.gui.main.CLMMain;
import clusterlist.util.SingletonInstance;

import java.io.File;

public class DirectoryManager implements SingletonInstance
{
    public static final String FOLDER_CLUSTERLIST = ".clusterlist";
    public static final String FOLDER_CONFIG = "config";
    public static final String FOLDER_LOG = "log";

    private static DirectoryManager instance = null;

    private String userHome = null;
    private String rootDir = null;
    private String configDir = null;
    private String logDir = null;
    private String lockDir = null;

    private DirectoryManager()
    {
        userHome = System.getProperty("user.home");
        lockDir = userHome + File.separator + FOLDER_CLUSTERLIST;

        File lockD = new File(lockDir);
        if(!lockD.exists())
        {
            lockD.mkdirs();
        }

        // In applet mode everything lives under the home-folder directory; otherwise the root is
        // the parent of the working directory, where the config folder is expected to exist
        // already and is not created.
        if(CLMMain.getInstance().isApplet())
        {
            rootDir = lockDir;
        }
        else
        {
            rootDir = "..";
        }

        configDir = rootDir + File.separator + FOLDER_CONFIG;
        File configFile = new File(configDir);
        if(!configFile.exists() && CLMMain.getInstance().isApplet())
        {
            configFile.mkdirs();
        }

        logDir = rootDir + File.separator + FOLDER_LOG;
        File logFile = new File(logDir);
        if(!logFile.exists())
        {
            logFile.mkdirs();
        }
    }

    public static DirectoryManager getInstance()
    {
        if (instance == null)
        {
            instance = new DirectoryManager();
        }

        return instance;
    }

    public String getUserHome()
    {
        return userHome;
    }

    public String getRootDir()
    {
        return rootDir;
    }

    public String getConfigDir()
    {
        return configDir;
    }

    public String getLogDir()
    {
        return logDir;
    }

    public String getLockDir()
    {
        return lockDir;
    }

    public void clean()
    {
        instance = null;
    }
}
