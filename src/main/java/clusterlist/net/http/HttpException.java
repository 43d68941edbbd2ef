package clusterlist.net.http;

import clusterlist.gui.util.CLMOptionPane;

public class HttpException extends Exception
{
    /** detail error information. */
    private String _message;

    /** error ID. */
    private int _errorID;

    /**
     * Constructor.
     *
     * @param errID
     *            error ID
     */
    public HttpException(int errID)
    {
        _errorID = errID;
        // _message is always null at this point, so the text always comes from the error table for
        // errID.
        if (this._message == null)
        {
            this._message = CLMOptionPane.getErrorMessage(this._errorID);
        }
    }

    /**
     * Constructor.
     * <p>Get message from string parameter.</p>
     *
     * @param msg
     *            error message
     */
    public HttpException(String msg)
    {
        this._message = msg;
        // -1 marks an exception that carries only text and no error ID.
        this._errorID = -1;
    }

    /**
     * Returns detailed message information.
     *
     * @return descriptions of the error
     */
    public String getMessage()
    {
        return _message;
    }

    /**
     * Returns ID of the error.
     *
     * @return error ID
     */
    public int getErrorID()
    {
        return _errorID;
    }
}
