/*
 * Checked exception for this package whose int constructor turns a numeric code into the message.
 */
package com.dalleria.ksdevice;

public class KSDException extends Exception
{
	private static final long serialVersionUID = 1L;

	public KSDException()
	{
		super();
	}
	
	public KSDException(String msg)
	{
		super(msg);
	}
	
	public KSDException(int err)
	{
		super(Integer.toString(err));
	}
}
