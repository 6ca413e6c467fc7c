/*
 * Holds the protocol's named numbers as static final fields, grouped by prefix: frame delimiters
 * and codes, command bytes, int settings with a few bounds, status bytes and result bytes. Byte
 * fields above 0x7F need a (byte) cast and hold negative values, while the int groups keep their
 * plain values, so a field's type decides how it compares with other data. Several hex values
 * appear under more than one name.
 */
package com.talvivan.rcp;

public class ProtocolConstants
{
	/**
	 * (byte) 0xBB is stored as -69 and (byte) 0x7E as 126; a byte read from a stream compares
	 * equal directly, but an unsigned int such as 187 from b & 0xFF does not equal FRAME_START.
	 */
	public static final byte FRAME_START = (byte) 0xBB;
	public static final byte FRAME_END = (byte) 0x7E;
	/**
	 * DEFAULT_CODE, TYPE_0 and KIND_0 all hold zero, so a byte compare cannot tell them apart.
	 */
	public static final byte DEFAULT_CODE = (byte) 0x00;
	public static final byte TYPE_0 = (byte) 0x00;
	public static final byte TYPE_1 = (byte) 0x01;
	public static final byte TYPE_2 = (byte) 0x02;
	public static final byte TYPE_3 = (byte) 0x03;
	public static final byte TYPE_4 = (byte) 0x04;
	public static final byte KIND_0 = (byte) 0x00;
	public static final byte KIND_1 = (byte) 0x01;
	public static final byte KIND_2 = (byte) 0x02;
	public static final byte KIND_3 = (byte) 0x03;
	
	/**
	 * The CODE_ names spell their hex value; CODE_01 sits after CODE_08 but its value follows its
	 * name.
	 */
	public static final byte CODE_06 = (byte) 0x06;
	public static final byte CODE_07 = (byte) 0x07;
	public static final byte CODE_08 = (byte) 0x08;
	public static final byte CODE_01 = (byte) 0x01;
	public static final byte CODE_0B = (byte) 0x0B;
	public static final byte CODE_0C = (byte) 0x0C;
	public static final byte CODE_0D = (byte) 0x0D;
	public static final byte CODE_0E = (byte) 0x0E;
	public static final byte CODE_11 = (byte) 0x11;
	/**
	 * (byte) 0xAA is -86; COMMAND_AA equals it, as CODE_AB and COMMAND_AB do at -85, so one switch
	 * cannot list both names of a pair as separate cases.
	 */
	public static final byte CODE_AA = (byte) 0xAA;
	public static final byte CODE_12 = (byte) 0x12;
	public static final byte CODE_AB = (byte) 0xAB;
	public static final byte CODE_13 = (byte) 0x13;
	public static final byte CODE_14 = (byte) 0x14;
	public static final byte CODE_B3 = (byte) 0xB3;
	public static final byte CODE_B2 = (byte) 0xB2;
	public static final byte CODE_17 = (byte) 0x17;
	/**
	 * CODE_B0 matches COMMAND_B0 below, both -80 as bytes.
	 */
	public static final byte CODE_B0 = (byte) 0xB0;
	
	/**
	 * Values 0x22 to 0x65 fit a byte unchanged; those from 0x82 on become negative, for example
	 * COMMAND_82 is -126.
	 */
	public static final byte COMMAND_22 = (byte) 0x22;
	public static final byte COMMAND_23 = (byte) 0x23;
	public static final byte COMMAND_24 = (byte) 0x24;
	public static final byte COMMAND_25 = (byte) 0x25;
	public static final byte COMMAND_27 = (byte) 0x27;
	public static final byte COMMAND_28 = (byte) 0x28;
	public static final byte COMMAND_29 = (byte) 0x29;
	public static final byte COMMAND_2A = (byte) 0x2A;
	public static final byte COMMAND_2E = (byte) 0x2E;
	public static final byte COMMAND_2F = (byte) 0x2F;
	public static final byte COMMAND_30 = (byte) 0x30;
	public static final byte COMMAND_31 = (byte) 0x31;
	public static final byte COMMAND_32 = (byte) 0x32;
	public static final byte COMMAND_33 = (byte) 0x33;
	public static final byte COMMAND_34 = (byte) 0x34;
	public static final byte COMMAND_35 = (byte) 0x35;
	public static final byte COMMAND_36 = (byte) 0x36;
	public static final byte COMMAND_37 = (byte) 0x37;
	public static final byte COMMAND_38 = (byte) 0x38;
	public static final byte COMMAND_39 = (byte) 0x39;
	public static final byte COMMAND_46 = (byte) 0x46;
	public static final byte COMMAND_47 = (byte) 0x47;
	public static final byte COMMAND_48 = (byte) 0x48;
	public static final byte COMMAND_4D = (byte) 0x4D;
	public static final byte COMMAND_58 = (byte) 0x58;
	public static final byte COMMAND_65 = (byte) 0x65;
	public static final byte COMMAND_82 = (byte) 0x82;
	public static final byte COMMAND_84 = (byte) 0x84;
	public static final byte COMMAND_85 = (byte) 0x85;
	public static final byte COMMAND_AA = (byte) 0xAA;
	public static final byte COMMAND_AB = (byte) 0xAB;
	public static final byte COMMAND_AC = (byte) 0xAC;
	public static final byte COMMAND_AD = (byte) 0xAD;
	public static final byte COMMAND_AF = (byte) 0xAF;
	public static final byte COMMAND_B7 = (byte) 0xB7;
	public static final byte COMMAND_C5 = (byte) 0xC5;
	public static final byte COMMAND_C6 = (byte) 0xC6;
	public static final byte COMMAND_CE = (byte) 0xCE;
	public static final byte COMMAND_D2 = (byte) 0xD2;
	public static final byte COMMAND_D3 = (byte) 0xD3;
	public static final byte COMMAND_D4 = (byte) 0xD4;
	public static final byte COMMAND_D8 = (byte) 0xD8;
	public static final byte COMMAND_D9 = (byte) 0xD9;
	/**
	 * COMMAND_FF is -1 as a byte, the same value as RESULT_FF.
	 */
	public static final byte COMMAND_FF = (byte) 0xFF;
	public static final byte COMMAND_B0 = (byte) 0xB0;
	public static final byte COMMAND_B1 = (byte) 0xB1;
	public static final byte COMMAND_DD = (byte) 0xDD;
	
	/**
	 * From here the fields are int, apart from the STATUS_ and RESULT_ groups; passing one where a
	 * byte is needed requires an explicit cast.
	 */
	public static final int MODE_0 = 0x00;
	public static final int MODE_1 = 0x01;
	public static final int LEVEL_0 = 0x00;
	public static final int LEVEL_1 = 0x01;
	public static final int LEVEL_2 = 0x02;
	public static final int LEVEL_3 = 0x03;
	public static final int LEVEL_4 = 0x04;
	/**
	 * The AREA_ values are written in hex, so AREA_11 is 17 and AREA_52 is 82 in decimal.
	 */
	public static final int AREA_11 = 0x11;
	public static final int AREA_21 = 0x21;
	public static final int AREA_31 = 0x31;
	public static final int AREA_41 = 0x41;
	public static final int AREA_51 = 0x51;	
	public static final int AREA_52 = 0x52; 
	public static final int OPTION_0 = 0x00;
	public static final int OPTION_1 = 0x01;
	public static final int OPTION_2 = 0x02;
	public static final int OPTION_3 = 0x03;
	public static final int OPTION_4 = 0x04;
	public static final int STATE_0 = 0x00;
	public static final int STATE_1 = 0x01;
	public static final int STATE_2 = 0x02;
	public static final int STATE_3 = 0x03;
	public static final int SELECT_0 = 0x00;
	public static final int SELECT_1 = 0x01;
	public static final int ACTION_0 = 0x00;
	public static final int ACTION_1 = 0x01;
	public static final int TARGET_0 = 0x00;
	/**
	 * TARGET_1 and the groups after it are written in decimal; the value is the same as 0x01.
	 */
	public static final int TARGET_1 = 1;
	public static final int SESSION_0 = 0;
	public static final int SESSION_1 = 1;
	public static final int SESSION_2 = 2;
	public static final int SESSION_3 = 3;
	public static final int GROUP_0 = 0;
	public static final int GROUP_1 = 1;
	public static final int GROUP_2 = 2;
	public static final int GROUP_3 = 3;
	public static final int SWITCH_0 = 0;
	public static final int SWITCH_1 = 1;
	/**
	 * LIMIT_MIN and LIMIT_MAX hold 0 and 15, which fit in four bits.
	 */
	public static final int LIMIT_MIN = 0;
	public static final int LIMIT_MAX = 15;
	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;
	public static final int TOGGLE_0 = 0;
	public static final int TOGGLE_1 = 1;
	public static final int CHOICE_0 = 0;
	public static final int CHOICE_1 = 1;
	/**
	 * SCALE_MAX and SIZE_MAX are 255, the largest unsigned byte value; cast to a signed byte, 255
	 * becomes -1.
	 */
	public static final int SCALE_MIN = 0;
	public static final int SCALE_MAX = 255;
	public static final int SETTING_0 = 0;
	public static final int SETTING_1 = 1;
	public static final int SIZE_MAX = 255;
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	/**
	 * SPAN_MIN starts at 1, not 0, unlike the other minimums here; SPAN_MAX is 255.
	 */
	public static final int SPAN_MIN = 0x01;
	public static final int SPAN_MAX = 0xFF;
	public static final int INDEX_MIN = 0x00;
	public static final int INDEX_MAX = 0x09;
	public static final int OUTPUT_0 = 0x00;
	public static final int OUTPUT_1 = 0x01;
	public static final int INPUT_0 = 0x00;
	public static final int INPUT_1 = 0x01;
	public static final int PHASE_0 = 0x00;
	public static final int PHASE_1 = 0x01;
	public static final int PHASE_2 = 0x02;
	public static final int PHASE_3 = 0x03;
	public static final int PHASE_4 = 0x04;
	public static final int PHASE_5 = 0x05;
	public static final int PHASE_6 = 0x06;
	/**
	 * STATUS_ values fit a byte without a cast, so they are declared byte like the frame codes but
	 * unlike their int neighbours.
	 */
	public static final byte STATUS_0 = 0x00;
	public static final byte STATUS_1 = 0x01;
	public static final byte STATUS_2 = 0x02;
	public static final byte STATUS_3 = 0x03;
	public static final byte STATUS_4 = 0x04;
	public static final byte STATUS_5 = 0x05;
	public static final byte STATUS_6 = 0x06;
	public static final byte STATUS_7 = 0x07;
	public static final byte STATUS_8 = 0x08;
	/**
	 * RESULT_F0, RESULT_F1 and RESULT_F5 become -16, -15 and -11 as bytes.
	 */
	public static final byte RESULT_F0 = (byte)0xF0;
	public static final byte RESULT_F1 = (byte)0xF1;
	public static final byte RESULT_F5 = (byte) 0xF5;
	/**
	 * Some RESULT_ values are written with a single hex digit; RESULT_0B is 11 and RESULT_10 is
	 * 16, not ten.
	 */
	public static final byte RESULT_09 = (byte) 0x9;
	public static final byte RESULT_10 = (byte) 0x10;
	public static final byte RESULT_0B = (byte) 0xB;
	public static final byte RESULT_0D = (byte) 0xD;
	public static final byte RESULT_0E = (byte) 0xE;
	public static final byte RESULT_12 = (byte) 0x12;
	public static final byte RESULT_13 = (byte) 0x13;
	public static final byte RESULT_15 = (byte) 0x15;
	public static final byte RESULT_18 = (byte) 0x18;
	/**
	 * RESULT_FF and RESULT_FE hold -1 and -2; comparing them with an int built by masking a byte,
	 * such as 255, fails.
	 */
	public static final byte RESULT_FF = (byte) 0xFF;
	public static final byte RESULT_FE = (byte) 0xFE;
}
