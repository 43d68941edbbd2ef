/*
 * Restricts what a Swing text field built on this PlainDocument accepts. Each constructor picks
 * one mode: an allowed character set, an inclusive range of character codes, a set of excluded
 * characters, or no character filter, each optionally capped at a maximum length. insertString
 * copies the incoming text one character at a time until the cap or the first rejected character,
 * then inserts only that accepted prefix.
 */
package clusterlist.gui.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AnkDocument extends PlainDocument
{
	public static String FILTER_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	public static String FILTER_NUMBER = "0123456789";
	public static String FILTER_IPADDRESS = FILTER_NUMBER + ".";
	public static String FILTER_HEX = FILTER_NUMBER + "ABCDEFabcdef";
	public static String FILTER_PARTITION_NAME = FILTER_ALPHABET + FILTER_NUMBER + "-_ .";
	public static String FILTER_BOOTPATH = FILTER_NUMBER + "/.";
	public static String EXCLUDED_CLUSTERPRO_NAME = "&=#";

	private final int FILTER_TYPE_SETS  = 0;
	private final int FILTER_TYPE_RANGE = 1;
	private final int FILTER_TYPE_FREE  = 2;
	public static final int FILTER_TYPE_EXCLUDE = 3;

	private int _nFilterType = FILTER_TYPE_FREE;

	private int _nStart = 0;
	private int _nEnd = 0;

	private String _validValues = "";

	private String _inValidValues = "";
	
	private int _nMaxLength = -1;

	private boolean _bSingleLine = true;

	/**
	 * A null or empty set selects free mode, where only the length cap applies.
	 */
	public AnkDocument( String filterString)
	{
		if( filterString == null || filterString.length() == 0)
		{
			_nFilterType	= FILTER_TYPE_FREE;
		}
		else
		{
			_nFilterType	= FILTER_TYPE_SETS;
			_validValues	= filterString;
		}
	}

	/**
	 * Only FILTER_TYPE_EXCLUDE is accepted and any other value throws, so this constructor always
	 * builds a document that rejects the characters of EXCLUDED_CLUSTERPRO_NAME.
	 */
	public AnkDocument( int filterType)
	{
		if(filterType != FILTER_TYPE_EXCLUDE) {
			throw new IllegalArgumentException("Invalid parameters: invalid parameter");
		}
		_nFilterType = filterType;
		_inValidValues = EXCLUDED_CLUSTERPRO_NAME;
	}

	public AnkDocument( String filterString, int nMaxLength )
	{
		this( filterString );
		_nMaxLength	= nMaxLength;
	}

	/**
	 * Bounds are inclusive character codes and are swapped if given in reverse, e.g. (57, 48)
	 * stores 48..57, the digits '0' to '9'.
	 */
	public AnkDocument( int nStart, int nEnd )
	{
		_nFilterType	= FILTER_TYPE_RANGE;

		if( nStart < nEnd )
		{
			_nStart	= nStart;
			_nEnd	= nEnd;
		}
		else
		{
			_nStart		= nEnd;
			_nEnd		= nStart;
		}
	}

	public AnkDocument( int nMaxLength, boolean bSingleLine )
	{
		_nFilterType = FILTER_TYPE_FREE;
		_nMaxLength = nMaxLength;
		_bSingleLine = bSingleLine;
	}

	public AnkDocument( int nStart, int nEnd, int nMaxLength, boolean bSingleLine )
	{
		this( nStart, nEnd );
		_nMaxLength	= nMaxLength;
		_bSingleLine = bSingleLine;
	}


	@Override
	public void insertString( int offset, String str, AttributeSet a )
	{
		if( str == null || str.length() == 0)
			return;

		String sInsert = "";

		switch( _nFilterType )
		{
			case FILTER_TYPE_SETS:

				for( int i = 0; i < str.length(); i++ )
				{
					// getLength() is the length before this insert, so with 8 characters present
					// and a max of 10, inserting "abc" keeps "ab". A max of zero or less means no
					// cap.
					if( _nMaxLength > 0 && getLength() + i >= _nMaxLength )
						break;

					char temp = str.charAt( i );

					// The first rejected character ends the copy, so the rest of str is dropped
					// too: with FILTER_NUMBER, pasting "12a3" inserts only "12".
					if( _validValues.indexOf( temp ) == -1 )
						break;

					sInsert += temp;
				}
				break;
			case FILTER_TYPE_RANGE:
				for( int i = 0; i < str.length(); i++ )
				{
					if( _nMaxLength > 0 && getLength() + i >= _nMaxLength )
						break;

					char temp = str.charAt( i );
					if( temp < _nStart || temp > _nEnd )
					{
						break;
					}
					sInsert += temp;
				}
				break;
			case FILTER_TYPE_EXCLUDE:
				for( int i = 0; i < str.length(); i++ )
				{
					if( _nMaxLength > 0 && getLength() + i >= _nMaxLength )
						break;

					char temp = str.charAt( i );

					if( _inValidValues.indexOf( temp ) != -1 )
						break;

					sInsert += temp;
				}
				break;
			default:

				for( int i = 0; i < str.length(); i++ )
				{
					if( _nMaxLength > 0 && getLength() + i >= _nMaxLength )
						break;

					char temp = str.charAt( i );


					sInsert += temp;
				}
				break;
		}

		// An invalid offset makes the superclass throw BadLocationException; it is caught here, so
		// nothing is inserted and the caller is not told.
		try
		{
			super.insertString( offset, sInsert, a );
		}
		catch( BadLocationException e )
		{
		}
	}
}
