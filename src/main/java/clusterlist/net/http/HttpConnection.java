package clusterlist.net.http;

import clusterlist.data.DataCenter;
import clusterlist.gui.util.CLMOptionPane;
import clusterlist.log.ClsWebmanagerLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.logging.Level;

/**
 * The fields keep the state of the most recent request (connection, response code, content type),
 * so one instance serves one request at a time.
 */
public class HttpConnection
{
    private HttpURLConnection _connection = null;

    /** the return code from the server. */
    private int _responseCode = -1;

    /**
     * Cleared at the start of each request and set only after an HTTP 200, so it stays null after
     * a failed request.
     */
    private String _curRespContentType = null;

    private String host = null;

    private int port = 0;

    private ClsWebmanagerLog logger = ClsWebmanagerLog.getInstance();

    /**
     * Constructor.
     *
     * @param host
     *            The host of the server
     * @param port
     *            The port of the server
     */
    public HttpConnection(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    /**
     * Returns the type of content as may be required.
     *
     * @return ContentType of the last request data as string.
     */
    public String getRespContentType()
    {
        return _curRespContentType;
    }

    /**
     * Sends a request to the web server in a separate thread and waits for its
     * result, based on the configured connect timeout.
     *
     * @param req
     *            The request to send
     * @throws HttpException
     *             The HttpException will be thrown if any errors occurred or no
     *             result arrived in time
     * @return the analyzer of the response
     */
    public ResponseAnalyzer sendRequestWithTimeout(final RequestBody req) throws HttpException
    {
        // make the connection in other thread to avoid block the main thread
        final HttpRequestResult result = new HttpRequestResult();
        // The worker calls sendRequest on this same instance and hands its outcome back through
        // the volatile fields of result.
        Thread th = new Thread()
        {
            public void run()
            {
                try
                {
                    ResponseAnalyzer res = sendRequest(req);
                    result.setAnalyzer(res);
                    // The result code is set after the analyzer or exception, so once isFinished
                    // is true the waiting thread also sees those volatile values.
                    result.setResult(HttpRequestResult.RESULT_SUCCESS);
                }
                catch (HttpInterruptException e)
                {
                    result.setException(e);
                    result.setResult(HttpRequestResult.RESULT_INTERRUPT);
                }
                catch (HttpException e)
                {
                    result.setException(e);
                    result.setResult(HttpRequestResult.RESULT_EXCEPTION);
                }
            }
        };

        th.start();
        // timeout, in seconds: wait for it in steps of 0.01 s
        long timeout = DataCenter.getInstance().getConfigData().getConnectTimeout();
        // Seconds converted to 10 ms polls, e.g. 30 s * 1000 / 10 = 3000 polls. A timeout of zero
        // or less skips the loop and fails at once with ERR_CONNECT_FAIL.
        long time = timeout * 1000 / 10;
        for (int i = 0; i < time; i++)
        {
            // sleeping 0.01 s
            try
            {
                Thread.sleep(10);
            }
            catch (Exception e)
            {
                // Only the waiting thread stops here; the worker thread is not interrupted on this
                // path.
                throw new HttpInterruptException("Http connection request is terminated!");
            }
            // Checked after every sleep, so a finished request is noticed within about 10 ms.
            if (result.isFinished())
            {
                switch (result.getResult())
                {
                case HttpRequestResult.RESULT_SUCCESS:
                    return result.getAnalyzer();
                case HttpRequestResult.RESULT_EXCEPTION:
                    // Any other unchecked exception in the worker leaves the result at
                    // RESULT_INITIAL, so the caller waits for the whole timeout.
                    throw (HttpException) result.getException();
                case HttpRequestResult.RESULT_INTERRUPT:
                    throw (HttpInterruptException) result.getException();
                default:
                    // should never be here
                    break;
                }
                // should never be here
                break;
            }
        }
        // time out: the request is not waited for any more
        th.interrupt();
        // The interrupt only sets a flag; sendRequest looks at it between its steps and then
        // throws HttpInterruptException, which nobody is waiting for any more.
        throw new HttpException(CLMOptionPane.ERR_CONNECT_FAIL);
    }

    /**
     * Sends a request to web server with the WebManager servlet. The format for
     * all commands is: command=value
     *
     * @param req
     *            The request to send
     * @throws HttpException
     *             The HttpException will be thrown if any errors occurred
     * @return the analyzer of the response
     */
    public ResponseAnalyzer sendRequest(RequestBody req) throws HttpException
    {
        ResponseBody response = null;
        // A null host yields the unchecked HttpInterruptException, not HttpException.
        if (this.host == null)
        {
            throw new HttpInterruptException("host is empty");
        }

        String rootUrl = null;
        if (this.host.contains(":"))
        {
            rootUrl = "http://" + "[" + this.host + "]" + ":" + this.port + "/";
        }
        else
        {
            rootUrl = "http://" + this.host + ":" + this.port + "/";
        }
        // if the current thread is interrupted, throw HttpInterruptException
        if (Thread.currentThread().isInterrupted() || rootUrl == null)
        {
            throw new HttpInterruptException("Http connection request is terminated!");
        }

        URL httpUrl = null;
        // the type of the response content
        // clear before the response
        _curRespContentType = null;
        // Stays -1 when the server sends no Content-Length; ResponseBody rejects -1, which ends as
        // ERR_INPUT_STREAM.
        int contentLen = -1;
        try
        {
            // For POST, toString yields only "CMD.js?", so the URL carries no parameters; they are
            // sent in the body.
            httpUrl = new URL(rootUrl + req.toString());

            String requestContent;
            if (req.getRequestMethod() == RequestBody.GET)
            {
                requestContent = req.toString();
            }
            else
            {
                // Built only for the log line below.
                requestContent = req.toString() + "\n" + req.toPostString();
            }
            logger.writeLog(Level.INFO, rootUrl + requestContent);
        }
        catch (MalformedURLException e)
        {
            throw new HttpException(CLMOptionPane.ERR_URL_REQUEST);
        }

        try
        {
            // get connection
            _connection = (HttpURLConnection) httpUrl.openConnection();
            logger.writeLog(Level.FINEST, "{0} open connection successfully.", rootUrl);
            // set cache option
            _connection.setRequestProperty("Pragma", "no-cache");
            if (req.getRequestMethod() == RequestBody.POST)
            {
                _connection.setRequestMethod("POST");
                _connection.setDoOutput(true);
                _connection.setDoInput(true);
                PrintWriter out = new PrintWriter(_connection.getOutputStream());
                String post = req.toPostString();
                out.print(post);
                out.flush();
                out.close();
            }
            
            logger.writeLog(Level.INFO, "connect start: {0} {1}.", rootUrl, new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis()));
            if (DataCenter.getInstance().getConfigData() != null)
            {
            	// Seconds to milliseconds, e.g. 30 -> 30000. Without config data,
            	// HttpURLConnection keeps its own defaults.
            	_connection.setConnectTimeout((int) DataCenter.getInstance().getConfigData().getConnectTimeout() * 1000);
            	_connection.setReadTimeout((int) DataCenter.getInstance().getConfigData().getConnectTimeout() * 1000);
            }
            _connection.connect();

            // if the current thread is interrupted
            // throw HttpInterruptException
            if (Thread.currentThread().isInterrupted())
            {
                throw new HttpInterruptException(rootUrl + "Http connection request is terminated!");
            }

            // get return code.
            contentLen = _connection.getContentLength();
            _responseCode = _connection.getResponseCode();

            // if the current thread is interrupted
            // throw HttpInterruptException
            if (Thread.currentThread().isInterrupted())
            {
                throw new HttpInterruptException(rootUrl + "Http connection request is terminated!");
            }

            // analyze the response code.
            if (_responseCode != HttpURLConnection.HTTP_OK)
            {
                // error processing
                int id;
                // Maps the status to an error-message ID: 500..505 -> 16..21 (500 -> 16, 503 ->
                // 19), 400..415 -> 0..15 (404 -> 4), anything else -> 16, the same text as 500.
                if (_responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR
                        && _responseCode <= HttpURLConnection.HTTP_VERSION)
                {
                    id = _responseCode % HttpURLConnection.HTTP_INTERNAL_ERROR + 16;
                }
                else if (_responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
                        && _responseCode <= HttpURLConnection.HTTP_UNSUPPORTED_TYPE)
                {
                    id = _responseCode % HttpURLConnection.HTTP_BAD_REQUEST;
                }
                else
                {
                    // redirection or unknown error
                    id = 16;
                }
                String[] args = new String[2];
                args[0] = String.valueOf(_responseCode);
                args[1] = CLMOptionPane.getErrorMessage(id);
                String message = CLMOptionPane.getErrorMessage(CLMOptionPane.ERR_HTTP_FAIL, args);
                throw new HttpException(message);
            }
            _curRespContentType = _connection.getContentType();
        }
        catch (IOException e)
        {
            logger.writeLog(Level.INFO, "connect end failed: {0} {1} {2}", rootUrl, new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis()), e.toString());
            // if the current thread is interrupted
            // throw HttpInterruptException
            if (Thread.currentThread().isInterrupted())
            {
                throw new HttpInterruptException(rootUrl + "Http connection request is terminated!");
            }
            else
            {
                throw new HttpException(CLMOptionPane.ERR_CONNECT_FAIL);
            }
        }

        // if the current thread is interrupted
        // throw HttpInterruptException
        if (Thread.currentThread().isInterrupted())
        {
            throw new HttpInterruptException(rootUrl + "Http connection request is terminated!");
        }

        // successful,now get all information of ResponseBody.
        if ("application/x-javascript".equals(_curRespContentType))
        {
            try
            {
                InputStream in = _connection.getInputStream();
                // The whole body is read here; any failure, including an unknown content length,
                // is reported as ERR_INPUT_STREAM.
                response = new ResponseBody(in, contentLen);
            }
            catch (Exception e)
            {
                throw new HttpException(CLMOptionPane.ERR_INPUT_STREAM);
            }
            return new ResponseAnalyzer(response);
        }
        // not valid ContentType
        else
        {
            throw new HttpException(CLMOptionPane.ERR_RESPONSE_CONTENT);
        }
    }

    /**
     * This class maintains all informations of the result of an Http
     * connection.<p>Includes result, exception, response analyzer etc.</p>
     */
    class HttpRequestResult
    {
        /** thread interrupt. */
        public static final int RESULT_INTERRUPT = -1;

        /** exception occurs. */
        public static final int RESULT_EXCEPTION = -2;

        /** success. */
        public static final int RESULT_SUCCESS = 0;

        /** initial. */
        public static final int RESULT_INITIAL = 1;

        /** current result of the Http connection,-1:thread interrupt 0:success
         *  1:initial -2:exception occurs. */
        private volatile int _result;

        /** the result of the Http connection. */
        private volatile ResponseAnalyzer _analyzer;

        /** the exception information when an exception occurs. */
        private volatile Exception _exp;

        /** Constructor. */
        public HttpRequestResult()
        {
            this._result = RESULT_INITIAL;
            this._analyzer = null;
            this._exp = null;
        }

        /**
         * Sets the current result of the connection.
         *
         * @param result
         *            current result of the Http connection
         */
        public void setResult(int result)
        {
            // Accepts exactly the range of the four constants, -2..1.
            if (result < RESULT_EXCEPTION || result > RESULT_INITIAL)
            {
                throw new IllegalArgumentException("Invalid parameters!");
            }
            _result = result;
        }

        /**
         * Sets analyzer of the response.
         *
         * @param analyzer
         *            analyzer of the response
         */
        public void setAnalyzer(ResponseAnalyzer analyzer)
        {
            _analyzer = analyzer;
        }

        /**
         * Sets when exception occurs.
         *
         * @param exp
         *            the exception that occurs due to stopping the thread
         *            (HttpInterruptException) or a detected error
         *            (HttpException)
         */
        public void setException(Exception exp)
        {
            _exp = exp;
        }

        /**
         * Gets the analyzer of the response when get the response successfully.
         *
         * @return analyzer of the response
         */
        public ResponseAnalyzer getAnalyzer()
        {
            return _analyzer;
        }

        /**
         * Gets the exception that occurs due to an interruption or detected an
         * error.
         *
         * @return exception
         */
        public Exception getException()
        {
            return _exp;
        }

        /**
         * Gets current result of the connection. If succeed, the result is 0. If
         * not, see the definition of the result constants.
         *
         * @return current result of the connection
         */
        public int getResult()
        {
            return _result;
        }

        /**
         * Returns true if the connection has finished, otherwise returns false.
         *
         * @return true if the connection is finished, otherwise returns false
         */
        public boolean isFinished()
        {
            // Any value other than RESULT_INITIAL, including an error result, counts as finished.
            return _result != RESULT_INITIAL;
        }
    }
}
