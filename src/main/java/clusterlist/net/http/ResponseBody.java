package clusterlist.net.http;

import clusterlist.gui.util.CLMOptionPane;
import clusterlist.log.ClsWebmanagerLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.logging.Level;

public class ResponseBody
{
  /** 从HttpConnection的Http连接中读取输入流. */
  private InputStream _in;

  /** 字节数据. */
  private byte[] byteData;

  /** 字符编码. */
  private String _charSet;

  /** the content length of the response. */
  private int _length;

  /** Constructor. */
  public ResponseBody(InputStream in, int length)
  {
    this._in = null;
    this.byteData = null;
    // "UTF8" is a charset alias that Java accepts.
    this._charSet = new String("UTF8");
    this._length = -1;

    // Only -1, the value for an unknown length, is rejected.
    if (in == null || length == -1)
    {
      throw new IllegalArgumentException("Invalid parameters: null InputStream");
    }
    this._in = in;
    this._length = length;
  }

  /** Change current Response Body's charset.
   *
   *  @param charSet the type of the character set.
   */
  public void setCharSet(String charSet)
  {
    if (charSet != null && !charSet.equals(""))
    {
      this._charSet = charSet;
    }
  }

  /** 返回服务器返回的输入流，字节方式转换成StringReader方式输出,
   *   以便于ResponseAnalyzer分析器处理.
   *
   *   @return 字符串输入读字节流
   *   @throws HttpException
   */
  public StringReader getInput() throws HttpException
  {
    try
    {
      // Each call allocates a new buffer of exactly _length bytes and reads the stream again.
      byteData = new byte[_length];
      int off = 0;
      int rdRet = 0;
      while (rdRet != -1)
      {
        // Stops at the end of the stream (-1) or once _length bytes are in; with _length 0, the
        // first read returns 0 and the loop ends.
        rdRet = _in.read(byteData, off, _length - off);
        if (rdRet >= 0)
        {
          off += rdRet;
        }
        if (off == _length)
        {
          break;
        }
      }
      // only the bytes received, if the stream ended early
      String result = new String(byteData, 0, off, this._charSet);

      // The whole decoded body is logged, including any binary file tail.
      ClsWebmanagerLog.getInstance().writeLog(Level.INFO, result);

      return new StringReader(result);

    }
    catch (IOException e)
    {
      throw new HttpException(CLMOptionPane.ERR_INPUT_STREAM);
    }
  }

  /**
   *  返回服务器返回的字节数据，
   *  以便于ResponseAnalyzer分析器处理.
   *  @return 字节数据
   */
  public byte[] getByteInput()
  {
    return byteData;
  }

  /** Get the content length of the response.
   * @return 内容长度
   */
  public int getContentLength()
  {
    return this._length;
  }
}
