/*
 * Holds static helpers for the GUI. setLocation centres a dialog over a parent container, or over
 * the screen, and keeps it on screen. analyzeStructureToString splits separator-delimited text but
 * keeps a double-quoted field whole when it contains the separator, then strips the outer quotes.
 * getPatternMessage fills a MessageFormat pattern.
 */
package clusterlist.gui.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JDialog;

public class CLPGuiUtil
{

	public static final int ICONIFIED_SIZE	= -30000;
	private static final char STRING_QUOTE = '\"';
	/**
	 * The parent must be showing, since getLocationOnScreen throws IllegalComponentStateException
	 * otherwise. Example: a parent at (100,50) of size 800x600 and a 300x200 dialog give
	 * (350,250).
	 */
	public static void setLocation( Container parent, JDialog dlg )
	{
		if( dlg == null )
			throw new IllegalArgumentException( "Invalid parameters: null dialog" );

		int pointX			= 0;
		int pointY			= 0;
		Point pLocation		= null;
		Dimension pSize		= null;

		Dimension size 			= dlg.getSize();
		Dimension screenSize	= Toolkit.getDefaultToolkit().getScreenSize();

		if( parent != null )
		{
			pLocation	= parent.getLocationOnScreen();
			pSize		= parent.getSize();
		}
		else
		{
			pLocation	= new Point( 0, 0 );
			pSize		= screenSize;
		}

		// A parent whose coordinates are both below -30000 is treated as off-screen, so the dialog
		// centres on the screen instead.
		if( pLocation.x < ICONIFIED_SIZE && pLocation.y < ICONIFIED_SIZE )
		{
			pLocation	= new Point( 0, 0 );
			pSize		= screenSize;
		}

		pointX = pLocation.x + ( pSize.width / 2 ) - ( size.width / 2 );
		pointY = pLocation.y + ( pSize.height / 2 ) - ( size.height / 2 );

		// Clamps to the screen; a dialog larger than the screen ends with a negative coordinate
		// after the second check.
		if( pointX < 0 )
			pointX = 0;
		if( pointX +  size.width > screenSize.width )
			pointX = screenSize.width -size.width;

		if( pointY < 0 )
			pointY = 0;
		if( pointY +  size.height > screenSize.height )
			pointY = screenSize.height - size.height;

		dlg.setLocation( pointX, pointY );
	}



	/**
	 * With ',' the input a,"b,c",d gives a, b,c and d: the token "b opens a quote, c" closes it,
	 * and the joined "b,c" loses its outer quotes. An empty structure yields one empty field.
	 */
	public static String[] analyzeStructureToString( String structure, char separator)
	{
		if( structure == null )
			throw new IllegalArgumentException( "Invalid parameters: null string!" );

		// -1: empty fields are kept, also between two separators
		String[] token = structure.split( Pattern.quote( separator + "" ), -1 );

		Vector strs	= new Vector();
		String value = null;

		String content = null;
		boolean start = false;

		for( int i = 0; i < token.length; i++ )
		{
			value = token[i];
			if( isPair( value.trim() ) )
			{
				if (start) {
					content += (separator + value);
				}
				else {
					strs.add( getContent( value.trim(), separator ) );
				}
			}
			else {
				if (start) {
					content += (separator + value);
					strs.add( getContent( content.trim(), separator) );
					start = false;
					content = null;
				}
				else {
					start = true;
					content = value;
				}
			}
		}

		// a quote opened and not closed: keep what it holds
		if( start )
			strs.add( content );

		String[] ret = new String[strs.size()];
		strs.toArray( ret );

		return ret;
	}
	/**
	 * Returns true when the text has no quote, or starts with a quote that appears again later. A
	 * quote not at index 0, or a leading quote that never closes, returns false.
	 */
	private static boolean isPair( String value )
	{
		if( value.indexOf( STRING_QUOTE ) == -1 )
		{
			return true;
		}
		else if( value.indexOf( STRING_QUOTE ) == 0 )
		{
			String str = value.substring( 1, value.length() );
			if( str.indexOf( STRING_QUOTE ) != -1 )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Strips the first and last character only when the text starts with a quote and
	 * commaDisquotedCheck finds no earlier closed quote.
	 */
	private static String getContent( String value, char separator ) {

		String str = value;
		int q = str.indexOf(STRING_QUOTE);
		if(q == 0 && !commaDisquotedCheck( value,separator) ){
			return str.substring(1, str.length() - 1);
		}
		return str;
	}
	
	/**
	 * Joins all members except the last, without separators, and returns true once the running
	 * text passes isPair. With ',' the text "a,"x",b" gives "a (false), then "a"x" (true), so the
	 * quotes are kept.
	 */
	private static boolean  commaDisquotedCheck( String value, char separator ){
		
		StringBuffer str=new StringBuffer();
		String[] member=value.split(separator+"");
		for(int i=0;i<member.length-1;i++){
			str.append(member[i]);
			if(isPair(str.toString()))return true;
		}
		return false;
	}

	/**
	 * Returns null for null args instead of the pattern.
	 */
	public static String getPatternMessage(String pattern,Object [] args){
		String result = null;
		if (args != null)
			result = MessageFormat.format(pattern,args);
		return result;
	}

}
