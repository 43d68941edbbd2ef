package clusterlist.net.http;

/**
 * Unchecked, so it passes catch (HttpException) blocks; callers must catch it separately.
 */
public class HttpInterruptException extends RuntimeException
{
    /**
     * Constructor.
     *
     * @param msg
     *            detail message of the exception
     */
    public HttpInterruptException(String msg)
    {
        super(msg);
    }
}
