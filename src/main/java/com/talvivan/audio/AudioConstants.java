/*
 * Symbol codes shared by the audio encoder for its zero, one and stop waveforms, plus two boolean
 * flag values.
 */
package com.talvivan.audio;

public class AudioConstants {
	public static final byte SYMBOL_ZERO = 0;
	public static final byte SYMBOL_ONE = 1;
	public static final byte SYMBOL_STOP = 2;

	public static final boolean FLAG_ON = true;
	public static final boolean FLAG_OFF= false;
}
