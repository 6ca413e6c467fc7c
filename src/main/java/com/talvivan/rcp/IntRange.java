/*
 * Mutable pair of int bounds; nothing keeps minValue at most maxValue.
 */
package com.talvivan.rcp;

public class IntRange
{
	public int minValue;
	public int maxValue;
}
