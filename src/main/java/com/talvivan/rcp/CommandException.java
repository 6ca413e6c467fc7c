/*
 * Checked exception carrying a message and a byte code, which getCode returns unchanged.
 */
package com.talvivan.rcp;

public class CommandException extends Exception
{
	private static final long serialVersionUID = 3410467223017227934L;
	private byte code;
	
	public CommandException (String message, byte code)
	{
		super (message);
		this.code = code;
	}
	
	public byte getCode ()
	{
		return code;
	}
}
