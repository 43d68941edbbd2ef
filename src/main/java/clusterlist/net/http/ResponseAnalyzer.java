package clusterlist.net.http;

import clusterlist.gui.util.CLMOptionPane;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Analyzes the response of the server and gives access to its name=value
 * pairs and arrays.
 * <p>
 * Lines starting with "//" are comments. Lines containing "=" are name/value
 * pairs; a name containing "[" is an array element, whose length is given by
 * the value of "name.Length". Structured values are separated by "," and may
 * contain double-quoted strings.
 * </p>
 */
public class ResponseAnalyzer
{
  /** Comment line begins with this. */
  private static final String COMMENT = "//";

  /** For string quote. */
  private static final char STRING_QUOTE = '"';

  /** String structure separator. */
  private static final char STRUCTURE_SEPARATOR = ',';

  /** key/value relation. */
  private static final char EQUAL = '=';

  /** natrual array sign, left. */
  private static final char ARRAY_SIGN_LEFT = '[';

  /** natrual array sign, right. */
  private static final char ARRAY_SIGN_RIGHT = ']';

  /** Reader of the response content. */
  private BufferedReader _in;

  /** NameHashTable includes result of the command without array. */
  private Hashtable _nameList;

  /** ArrayHashTable includes result of the command which are array. */
  private Hashtable _arrayList;

  /** currently handled line in BufferedReader, blank removed at both ends. */
  private String _currLine;

  private String enc;
  
  /** 字节数据，来自ResponseBody的getByteInput() */
  private byte[] byteData;
  
  /** data_Length 数据长度 */
  private int _length;
  
  
  /** Constructor.
   *
   *  @param resp ServerResponse ResponseBody.
   *  @throws HttpException
   */
  public ResponseAnalyzer(ResponseBody resp) throws HttpException
  {
    this._in = null;
    this._nameList = new Hashtable();
    this._arrayList = new Hashtable();
    this._currLine = null;
    this.enc = null;
    this.byteData = null;
    // Stays -1, and byteData null, with the StringReader constructor, so getFileContent works only
    // after the ResponseBody constructor.
    this._length = -1;

    if (resp == null)
    {
      throw new IllegalArgumentException("Invalid parameters: null ResponseBody");
    }
    
    StringReader srd = resp.getInput();
    if (srd == null)
    {
      throw new IllegalArgumentException("Invalid parameters: null Responsecontent");
    }
    this._in = new BufferedReader(srd);
    // getInput fills the body's byte buffer, so getByteInput must be called after it.
    this.initdata();
    
    this.byteData = resp.getByteInput();
    this._length = resp.getContentLength();
  }

  /** Constructor.
   *
   *  @param srd The input stream need to analyze
   */
  public ResponseAnalyzer(StringReader srd)
  {
    this._in = null;
    this._nameList = new Hashtable();
    this._arrayList = new Hashtable();
    this._currLine = null;
    this.enc = null;
    this.byteData = null;
    this._length = -1;

    if (srd == null)
    {
      throw new IllegalArgumentException("Invalid parameters: null StringReader");
    }
    this._in = new BufferedReader(srd);
    try
    {
      // A read error just stops the parse; what was parsed before is kept.
      this.initdata();
    }
    catch (HttpException e)
    {
      //ignore
    }
  }

  /** Analyze the response data,and build the NameHashTable & ArrayHashTable
   *  before use it.
   *
   *  @throws HttpException
   */
  private void initdata() throws HttpException
  {
    try
    {
      int index = 0;
      int length = 0;
      String[] array = null;
      while ((_currLine = _in.readLine()) != null)
      {
        _currLine = _currLine.trim();
        // Lines without "=" and lines starting with "//" carry no data.
        if (_currLine.indexOf(EQUAL) == -1 || _currLine.startsWith(COMMENT))
        {
          continue;
        }
        // An array must follow its "name.Length" line, and its elements must be consecutive. Lines
        // are counted, not indices, e.g. "A.Length=2", "A[0]=x", "A[1]=y" stores A = {x, y}. A
        // missing Length or a Length of 0 throws an unchecked exception.
        if (isArray())
        { // get array
          if (index == 0)
          { // first element, prepare the whole array.
            length = getArrayLength();
            array = new String[length];
          }
          array[getArrayIndex()] = getValue();
          if (++index >= length)
          { // array have been got completely, reset.
            _arrayList.put(getArrayName(), array);
            index = 0;
            length = 0;
            array = null;
          }
        }
        else
        { //get paramater (NOT ARRAY) value
          // A repeated name overwrites the earlier value.
          _nameList.put(getName(), getValue());
        }
      }
    }
    catch (IOException e)
    { //if "_in" block for IO Exceptions
      throw new HttpException(CLMOptionPane.ERR_CONNECT_FAIL);
    }
  }

  /** Judge the current line is a array?
   *
   *  @return true if the current line is an array element
   */
  private boolean isArray()
  {
    // Only the text before the first "=" counts, so a "[" inside a value does not make the line an
    // array element.
    String value = subString(0, _currLine.indexOf(EQUAL));
    if (value.indexOf(ARRAY_SIGN_LEFT) == -1)
    {
      return false;
    }
    return true;
  }

  /** Gets the array index between "[" and "]" of the current line.
   *
   *  @return the current array index
   */
  private int getArrayIndex()
  {
    int posStart = _currLine.indexOf(ARRAY_SIGN_LEFT) + 1;
    int posEnd = _currLine.indexOf(ARRAY_SIGN_RIGHT);
    // Takes the text between the first "[" and the first "]"; a non-numeric index throws
    // NumberFormatException.
    return Integer.parseInt(_currLine.substring(posStart, posEnd));
  }

  /** Judge the form of String key separate by ",".
   *
   *  @param value the string form
   *  @return true if it has no quote or starts and ends a quoted part
   */
  private boolean isPair(String value)
  {
    // Examples: abc -> true, "a,b" -> true, "a -> false, x"y -> false (the quote is not first).
    if (value.indexOf(STRING_QUOTE) == -1)
    {
      return true;
    }
    else if (value.indexOf(STRING_QUOTE) != 0)
    {
      return false;
    }
    String str = value.substring(1, value.length());
    if (str.indexOf(STRING_QUOTE) == -1 )
    {
      return false;
    }
    return true;
  }

  /** Gets the array length.
   *
   * @return the current length of the array
   */
  private int getArrayLength()
  {
    // The raw Length value is used, without quote stripping.
    return Integer.parseInt((String) _nameList.get(getArrayName() + ".Length"));
  }

  /** Gets the value of the current line.
   *
   * @return value of the current line
   */
  private String getValue()
  {
    return subString(_currLine.indexOf(EQUAL) + 1, _currLine.length());
  }

  /** Remove the quota from the string,and return the string without quotes. */
  public String getContent(String value)
  {
    String str = value;
    int q = str.indexOf(STRING_QUOTE);
    // Strips the first and last characters, taken as quotes, only when the value starts with a
    // quote and no comma lies outside the quotes, e.g. "abc" -> abc.
    if (q == 0 && !commaDisquotedCheck(value))
    {
      return str.substring(1, str.length() - 1);
    }
    return str;
  }
  
  /**
   * Check if a comma lies outside the quotes.
   * @param value string form
   * @return true if some comma is outside a quoted part, false otherwise
   */
  private boolean commaDisquotedCheck(String value)
  {
    StringBuffer str = new StringBuffer();
    // The prefix is rebuilt without the commas. For "a","b" the first member "a" is a pair, so the
    // result is true. For "a,b" only "a is checked, giving false.
    String[] member = value.split(",");
    //parse over at the last char only when two or more values
    //with uncorrect quoted comma.
    for (int i = 0; i < member.length - 1; i++)
    {
      str.append(member[i]);
      if (isPair(str.toString()))
      {
        return true;
      }
    }
    
    return false;
  }

  /** Gets the array name of the current line.
   *
   *  @return array name
   */
  private String getArrayName()
  {
    String value = subString(0, _currLine.indexOf(EQUAL));
    // E.g. "Nodes[3]=x" -> "Nodes".
    return _currLine.substring(0, value.indexOf(ARRAY_SIGN_LEFT));
  }

  /** Gets the key name of the current line.
   *
   *  @return key_name in current line
   */
  private String getName()
  {
    return _currLine.substring(0, _currLine.indexOf(EQUAL));
  }

  /** Return a sub part of the String that is delimits by the parameter.
   *
   *  @param start start position
   *  @param end end position
   *  @return the sub part of the String, or null if the range is invalid
   */
  private String subString(int start, int end)
  {
    try
    {
      // An invalid range yields null instead of an exception.
      return _currLine.substring(start, end);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /*********************below is the public method************************/

  /** give this string key_value by key_name.
   *
   *  @param name the key to getas key_name
   *  @return the key_value of the key
   */
  public String getValueByName(String name)
  {
    if (name == null)
    {
      throw new IllegalArgumentException("Invalid parameters: null key!");
    }
    String str = (String)(_nameList.get(name));
    if (str == null)
    {
      return null;
    }
    return getContent(str);
  }

  /** Get the int value of a name.
   *
   *  @param name the key of key_name
   *  @return the int value of the key
   */
  public int getIntByName(String name)
  {
    String value = getValueByName(name);
    if (value == null)
    {
      throw new IllegalArgumentException("Invalid parameters!");
    }
    // A missing name throws IllegalArgumentException; a non-integer value throws
    // NumberFormatException.
    return Integer.parseInt(value);
  }

  /** Gets the values of an array as strings.
   *
   *  @param arrayName the name of the array
   *  @return the string value of the array
   */
  public String[] getArrayToString(String arrayName)
  {
    if (arrayName == null)
    {
      throw new IllegalArgumentException("Invalid parameters: null key!");
    }
    String[] strs = null;
    String[] strsn = null;
    int i = 0;
    // Returns null when neither the array nor its Length exists, an empty array when only the
    // Length exists (e.g. Length=0), and otherwise a copy.
    if ((strs = (String[]) _arrayList.get(arrayName)) == null)
    {// maybe it is a struct
      if (getValueByName(arrayName + ".Length") != null)
      {// struct found
        strsn = new String[0];
      }
    }
    else
    { // array found
      i = strs.length;
      strsn = new String[i];
      for (i = 0; i < strs.length; i++)
      {
        strsn[i] = strs[i];
      }
    }
    return strsn;
  }

  /** Gets the values of an array as integers.
   *
   *  @param arrayName the name of the array
   *  @return the int value of the array
   */
  public int[] getArrayToInteger(String arrayName)
  {
    if (arrayName == null)
    {
      throw new IllegalArgumentException("Invalid parameters: null key!");
    }
    String[] array = null;
    int[] arrayn = null;
    int i = 0;
    if ((array = (String[]) _arrayList.get(arrayName)) == null)
    {// maybe it is a struct
      if (getValueByName(arrayName + ".Length") != null)
      {
        arrayn = new int[0];
      }
    }
    else
    {
      i = array.length;
      arrayn = new int[i];
      for (i = 0; i < array.length; i++)
      {
        arrayn[i] = Integer.parseInt(array[i]);
      }
    }
    return arrayn;
  }

  /** Splits a structure string by "," into its members, keeping commas that
   *  are inside double-quoted parts.
   *
   *  @param structure structure string form
   *  @return the string array of the value
   */
  public String[] analyzeStructureToString(String structure)
  {
    if (structure == null)
    {
      throw new IllegalArgumentException("Invalid parameters: null string!");
    }
    // StringTokenizer drops empty tokens, so "a,,b" gives two members.
    StringTokenizer token = new StringTokenizer(structure, "" + STRUCTURE_SEPARATOR, false);
    Vector strs = new Vector();
    String value = null;
    String content = null;
    boolean start = false;
    while (token.hasMoreTokens())
    {
      value = token.nextToken();
      // E.g. 1,"x,y",3 -> tokens 1 / "x / y" / 3 -> result {"1", "x,y", "3"}. A quoted part that
      // is still open at the end is dropped.
      if (isPair(value.trim()))
      { // token is complete in itself
        if (start)
        { // inside a quoted part
          content += (STRUCTURE_SEPARATOR + value);
        }
        else
        {
          strs.add(getContent(value.trim()));
        }
        continue;
      }
      else
      { // token opens or closes a quoted part
        if (start)
        { // closes the quoted part
          content += (STRUCTURE_SEPARATOR + value);
          strs.add(getContent(content.trim()));
          start = false;
          content = null;
          continue;
        }
        else
        { // opens a quoted part
          start = true;
          content = value;
        }
      }
    }
    String[] ret = new String[strs.size()];
    strs.toArray(ret);

    return ret;
  }
  
  /**
   * get file size in response content.
   * @return file size
   */
  public int getFileSize()
  {
    String[] fileinfo = analyzeStructureToString(getValueByName("File"));
    // E.g. File=name,1024 -> 1024. A missing "File" value makes analyzeStructureToString throw
    // IllegalArgumentException.
    return Integer.parseInt(fileinfo[1]);
  }
  
  /**
   * get file bytes in response content; they are the last bytes of the data.
   * @return byte[]
   */
  public byte[] getFileContent()
  {
    int binSize = getFileSize();
    byte[] sb = new byte[binSize];
    int sizeAll = 0;
    sizeAll = this._length;
    for (int i = 0; i < binSize; i++)
    {
      // The file bytes are the last binSize bytes of the _length-byte buffer, e.g. _length 1200
      // and size 1024 -> bytes 176..1199.
      sb[i] = byteData[sizeAll - binSize + i];
    }
    return sb;
  }
  
}
