package clusterlist.util;

import clusterlist.gui.main.CLMMain;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * This class is used to load the resource properties file for specified object
 */
public class ResourceManager
{

    private static final String POST_SUFFIX = ".properties";

    private static final String RESOURCE_PREFIX = "clusterlist.resources";

    private static final String IMG_PREFIX = "/clusterlist/gui/img/";

    private static final int BRAND_ICON = 0;

    private static final int ROOT_ICON = 1;

    private static ImageIcon rootIcon;

    private Locale _locale;

    private String _fileName = null;

    private PropertyResourceBundle _res = null;

    // Platform specified suffix
    private final String SUFFIX_LINUX = ".linux";

    private final String SUFFIX_WINDOWS = ".windows";

    // icon list cache
    private static Hashtable<String, ImageIcon> iconList = new Hashtable<String, ImageIcon>();

    /**
     * constructor
     * 
     */
    public ResourceManager(Object obj)
    {
        _locale = Locale.getDefault();
        if (_locale == null)
        {
            _locale = Locale.getDefault();
        }

        setResourceBundle(obj);
    }

    /**
     * Set the specified resource bundle according to obj
     * 
     * @param obj: the bundle name, or an object whose class name selects the bundle
     */
    private void setResourceBundle(Object obj)
    {
        if (obj == null)
        {
            throw new IllegalArgumentException("Invalid parameters: null obj");
        }

        // get the resource name
        if (obj instanceof String)
        {
            _fileName = (String) obj;
        }
        else
        {
            // The bundle name comes from the class name. For example, clusterlist.gui.main.CLMMain
            // becomes "clusterlist.resources.gui.main.CLMMain". The substring keeps the leading
            // dot.
            String name = obj.getClass().getName();
            int n = "clusterlist".length();
            _fileName = RESOURCE_PREFIX + name.substring(n, name.length());
        }

        // load the resource
        try
        {
            // Only properties-file bundles are accepted, because of this cast.
            _res = (PropertyResourceBundle) ResourceBundle.getBundle(_fileName,
                _locale);
        }
        catch (MissingResourceException e)
        {
            // this means current locale resource properties not found, try
            // english.
            try
            {
                // If this lookup also fails, _res stays null and every getString call on this
                // manager fails.
                _res = (PropertyResourceBundle) ResourceBundle.getBundle(
                    _fileName, Locale.ENGLISH);
            }
            catch (MissingResourceException ev)
            {
                System.out.println("The resource file " + _fileName
                    + " is not found!");
            }
        }
    }

    /**
     * Get the string resource conttained in the resource file according to the
     * given key.
     * 
     * @param key: the specified key used to retrieve the value in the resouce
     *        file.
     * @return the string resource
     */
    public String getString(String key)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Invalid parameters: null key!");
        }

        // An unknown key throws MissingResourceException.
        return _res.getString(key);
    }

    /**
     * overload to support parameter subsititution
     */
    public String getString(String key, Object... argv)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Invalid parameters: null key!");

        }
        String pattern = _res.getString(key);
        if (pattern == null)
        {
            throw new IllegalArgumentException(
                "Invalid parameters: null pattern");
        }
        // Placeholders are {0}, {1} and so on; a literal single quote in the pattern must be
        // doubled.
        return MessageFormat.format(pattern, argv);
    }

    
    // falls back to the linux specific key when the plain key is missing
    public String getString(String key, CLMMain mainWin)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Invalid parameters: null key!");
        }

        if (mainWin == null)
        {
            throw new IllegalArgumentException("Invalid parameters: null mainWin");
        }
        
        // Any failure, including a missing key, falls through to key + ".linux". If that key is
        // missing too, the exception propagates. mainWin is only checked for null.
        try {return _res.getString(key);}
        catch (Exception e)
        {
            // using linux as default.
            return _res.getString(key + SUFFIX_LINUX);
        }
    }
    
    /**
     * Get the resource icon instance according to the specified resource file
     * name
     * 
     * @param name: the specified resource file name
     * @return the icon instance
     */
    public static ImageIcon getImageIcon(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException(
                "Invalid parameters: null file name!");
        }

        // The cache is keyed by file name and shared by all managers. Two threads may both load
        // the same icon, and the later put wins.
        ImageIcon icon = iconList.get(name);
        if (icon == null)
        {
            icon = new ImageIcon(ResourceManager.class.getResource(IMG_PREFIX
                + name));
            iconList.put(name, icon);
        }

        return icon;
    }

}
