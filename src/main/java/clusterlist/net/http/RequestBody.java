package clusterlist.net.http;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A request to the server: a command followed by key/value parameters.
 * <p>
 * GET: CMD.js?key_name=value[&amp;key_name=value]<br>
 * POST: CMD.js? with the body key_name=value[\nkey_name=value]
 * </p>
 */
public class RequestBody
{
    /** command suffix. */
    public static final String CMD_SUFFIX = ".js?";
    
    /** key/value relation. */
    private static final String LINK_CODE = "=";
    /** separator of two difference keys/values. */
    private static final String SEPARATOR = "&";
    
    /** separator of two difference keys/values, using in POST method. */
    private static final String SEPARATOR_POST = "\n";
    
    /** GET method. */
    public static final int GET = 0;
    
    /** POST method. */
    public static final int POST = 1;
    
    /** command String. */
    private String _command = null;
    
    /** list of parameters,key/value,key/value... */
    private Vector _params = new Vector();
    
    /** http request method, GET or POST. */
    private int _requestMethod = POST;
    
    /** Constructor. */
    public RequestBody()
    {
    }
    
    /**
     * Constructor.
     * 
     * @param cmd Command String
     */
    public RequestBody(String cmd)
    {
        if (cmd == null)
        {
            throw new IllegalArgumentException("Invalid parameters!");
        }
        this._command = cmd;
        // Setting a command discards parameters added earlier.
        _params.removeAllElements();
    }
    
    /**
     * Sets command string for this Body.
     * 
     * @param cmd command string of the request body
     */
    public void setCommand(String cmd)
    {
        if (cmd == null)
        {
            throw new IllegalArgumentException("Invalid parameters!");
        }
        _command = cmd;
        // Resets the parameters too, so call this before addParameter.
        _params.removeAllElements();
    }
    
    /**
     * Sets the request method which can only be the two constants GET and POST.
     * Any other value selects GET. The default is POST method.
     * 
     * @param type request method
     */
    public void setRequestMethod(int type)
    {
        if ((type > POST) || (type < GET))
        {
            // Out-of-range values fall back to GET, e.g. 5 -> GET.
            _requestMethod = GET;
        }
        else
        {
            _requestMethod = type;
        }
    }
    
    /**
     * Gets the request method of this request.
     * 
     * @return request method
     */
    public int getRequestMethod()
    {
        return _requestMethod;
    }
    
    /**
     * Get command String
     * 
     * @return command
     */
    public String getCommand()
    {
        return _command;
    }
    
    /** Get list of parameters,key/value,key/value....... */
    public Object[] getParameters()
    {
        int length = this._params.size();
        Object[] pArray = new Object[length];
        for (int i = 0; i < length; i++)
        {
            pArray[i] = this._params.get(i);
        }
        return pArray;
    }
    
    /**
     * Adds a request parameter besides the command name. A null value is
     * stored as an empty string.
     * 
     * @param name name of the new paramater
     * @param value value of the paramater
     * @return True if paramater inserted correctly
     */
    public boolean addParameter(String name, String value)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("Invalid parameters!");
        }
        // Name and value are stored as neighbours in one flat list; toString and toPostString read
        // them back in pairs. Both are joined as given, without encoding.
        this._params.add(name);
        String val = (value == null) ? "" : value;
        this._params.add(val);
        return true;
    }
    
    /**
     * Returns the CMD String which is used in the request to remote server.
     * 
     * @return byte content of the request
     */
    public byte[] getRequestContent()
    {
        String reqString = toString();
        if (reqString == null)
        {
            return null;
        }
        // getBytes() uses the platform default charset.
        return reqString.getBytes();
    }
    
    /**
     * Builds the request string to be sent to server. For POST only the
     * command part is returned. Returns null if no command is set.
     * 
     * @return CMDString
     */
    public String toString()
    {
        if (_command != null)
        {
            String reqString = null;
            String name = null;
            String value = null;
            boolean paramStart = false;
            reqString = _command + CMD_SUFFIX;
            // POST parameters are left out here; toPostString supplies them.
            if ( _requestMethod == POST )
            {
            	return reqString;
            }
            Enumeration elements = this._params.elements();
            while (elements.hasMoreElements())
            {
                name = (String) elements.nextElement();
                value = (String) elements.nextElement();
                if (paramStart)
                {
                    reqString += (SEPARATOR + name + LINK_CODE + value);
                }
                else
                {
                    paramStart = true;
                    // E.g. "Cmd.js?" followed by "a=1&b=2"; with no parameters the result ends in
                    // "?".
                    reqString += (name + LINK_CODE + value);
                }
            }
            paramStart = false;
            return reqString;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Builds the POST body to be sent to server. Returns an empty string if no
     * command is set or the method is GET.
     * 
     * @return POST body
     */
    public String toPostString()
    {
        String reqString = "";
        if ((_command == null) || (_requestMethod == GET))
        {
            return reqString;
        }
        String name = null;
        String value = null;
        Enumeration elements = this._params.elements();
        while (elements.hasMoreElements())
        {
            name = (String) elements.nextElement();
            value = (String) elements.nextElement();
            reqString += (name + LINK_CODE + value + SEPARATOR_POST);
        }
        if (!"".equals(reqString))
        {
            // Drops the trailing "\n", e.g. "a=1\nb=2\n" -> "a=1\nb=2".
            reqString = reqString.substring(0, reqString.length() - 1);
        }
        return reqString;
    }
}
