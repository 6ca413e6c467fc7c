/*
 * Byte array sized by capacity, with length set to it and position zero.
 */
package com.talvivan.rcp;

public class FrameBuffer
{
	public byte data[];
	public int position;
	public int length;
	
	public FrameBuffer (int capacity)
	{
		length = capacity;
		data = new byte [length];
	}
	
}
