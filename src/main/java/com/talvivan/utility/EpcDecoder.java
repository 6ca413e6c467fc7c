/*
 * Turns a tag, read as an int array with one byte per entry, into text: hex of all entries,
 * printable ASCII, a filter.company.item.serial string, or a 13-digit EAN-13. The two numeric
 * forms skip a header of 2, 4 or 6 entries chosen by getHeaderOffset and require the next entry to
 * be 0x30. They then expand the following entries into a bit string, whose partition field sets
 * how many bits getCompanyPrefix, getItemReference and getSerial take. Input that fails these
 * checks yields "NON-SGTIN96".
 */
package com.talvivan.utility;

import android.annotation.SuppressLint;

public class EpcDecoder {

    public static final int TYPE_HEX = 0;
    public static final int TYPE_ASCII = 1;
    public static final int TYPE_SGTIN96 = 2;
    public static final int TYPE_EAN13 = 3;

    private static final int SGTIN_HEADER = 0x30;

    /**
     * Company prefix bit widths indexed by partition 0-6; the item reference gets the rest of 44
     * bits.
     */
    private static final int PARTITION_COMPANY_BITS[] = {
            40, 37, 34, 30, 27, 24, 20
    };

    private static final int CHECK_WEIGHTS[] = {
            1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3
    };

    /**
     * Reads the first 12 characters as decimal digits, weights them alternately by 1 and 3, and
     * appends the digit that brings the sum up to a multiple of 10. For "000000000001" the sum is
     * 3, so "7" is appended.
     */
    private static String appendCheckDigit(String value) {
        int sum = 0;
        for (int i = 0; i < 12; ++i)
            sum += Integer.parseInt(value.substring(i, i + 1)) * CHECK_WEIGHTS[i];
        int check = 10 - (sum % 10);
        // A sum already divisible by 10 gives 10 here, which becomes check digit 0.
        if (check == 10)
            check = 0;
        return value + Integer.toString(check);
    }

    private static String getCompanyPrefix(String bin) {
        int partition = getPartition(bin);
        // Company bits start after the 3 filter bits and 3 partition bits.
        String value = Long.toString(Long.parseLong(bin.substring(6, 6 + getPartitionBits(partition)), 2));
        // Padded to 12 - partition digits; partition 5 reads 24 bits and pads to 7 digits.
        return padLeft(value, 12 - partition, "0");
    }

    private static int getPartitionBits(int partition) {
        // A 3-bit partition can be 7, which has no table entry and maps to 0 bits.
        if (partition < 0 || partition > 6)
            return 0;
        return PARTITION_COMPANY_BITS[partition];
    }

    private static int getHeaderOffset(int[] tag) {
        int epc_offset = 2;
        // Bit 0x02 of entry 0 selects a 4-entry header, widened to 6 when bit 0x08 of entry 2 is
        // also set; otherwise the header is 2 entries.
        if ((tag[0] & 0x02) == 0x02) {
            if ((tag[2] & 0x08) == 0x08)
                epc_offset = 6;
            else
                epc_offset = 4;
        }
        return epc_offset;
    }

    private static String getFilter(String bin) {
        String str = bin.substring(0, 3);
        return Integer.toString(Integer.parseInt(str, 2));
    }

    private static String getItemReference(String bin) {
        int partition = getPartition(bin);
        int company_offset = 6;
        int company_bits = getPartitionBits(partition);
        // Item reference bits follow the company prefix and together fill 44 bits; partition 5
        // gives 20 item bits padded to 6 digits.
        String value = Long.toString(Long.parseLong(bin.substring(company_offset + company_bits, company_offset + company_bits + (44 - company_bits)), 2));
        return padLeft(value, partition + 1, "0");
    }

    private static int getPartition(String bin) {
        String str = bin.substring(3, 6);
        return Integer.parseInt(str, 2);
    }

    private static String getSerial(String bin) {
        int partition = getPartition(bin);
        // The serial always starts at bit 50 (6 + 44) and spans 38 bits.
        int offset = 6 + getPartitionBits(partition) + (44 - getPartitionBits(partition));
        return Long.toString(Long.parseLong(bin.substring(offset, offset + 38), 2));
    }

    private static String padLeft(String s, int count, String pad) {
        StringBuilder ps = new StringBuilder();
        if (s.length() < count) {
            for (int i = 0; i < count - s.length(); ++i)
                ps.append(pad);
        }
        ps.append(s);
        return ps.toString();
    }

    public static String toAscii(int[] tag) {
        StringBuilder ascii = new StringBuilder(tag.length);
        int header_offset = getHeaderOffset(tag);
        for (int i = header_offset; i < tag.length; ++i) {
            // Values 1-126 become their character, while others become spaces, so the output has
            // one character per entry after the header.
            if (tag[i] > 0 && tag[i] < 127)
                ascii.append(Character.toString((char)(tag[i] & 0xff)));
            else
                ascii.append(" ");
        }
        return ascii.toString();
    }

    private static String getBinaryPayload(int[] tag) {
        // 14 entries cover the smallest header of 2, the 0x30 entry and 11 payload bytes: 88 bits
        // of 3 filter, 3 partition, 44 company plus item, and 38 serial.
        if (tag.length < 14)
            return "";
        int header_offset = getHeaderOffset(tag);
        // Larger headers need correspondingly more entries for the same 12.
        if (tag.length < header_offset + 12)
            return "";
        if (tag[header_offset] != SGTIN_HEADER)
            return "";
        StringBuffer binstring = new StringBuffer();
        for (int i = header_offset + 1; i < tag.length; ++i) {
            // Each entry is masked to a byte and left-padded to 8 bits so field offsets in the bit
            // string stay fixed.
            String binbyte = Integer.toBinaryString(tag[i] & 0xFF);
            if (binbyte.length() < 8) {
                for (int j = 0; j < 8 - binbyte.length(); ++j)
                    binstring.append('0');
            }
            binstring.append(binbyte);
        }
        return binstring.toString();
    }

    public static String decodeEan13(int[] tag) {
        String bin = getBinaryPayload(tag);
        if (bin.length() == 0)
            return "NON-SGTIN96";
        else
            return appendCheckDigit(getCompanyPrefix(bin) + getItemReference(bin).substring(1));
    }

    @SuppressLint("DefaultLocale")
    public static String toHex(int[] tag) {
        StringBuffer hexstring = new StringBuffer();
        for (int i = 0; i < tag.length; ++i) {
            // Masking yields two uppercase hex digits per entry, header entries included.
            String hex = Integer.toHexString(tag[i] & 0xFF).toUpperCase();
            if (hex.length() < 2)
                hexstring.append('0');
            hexstring.append(hex);
        }
        return hexstring.toString();
    }

    public static String toSgtinUrn(int[] tag) {
        String bin = getBinaryPayload(tag);
        if (bin.length() == 0)
            return "NON-SGTIN96";
        else
            return getFilter(bin) + "." + getCompanyPrefix(bin) + "." + getItemReference(bin) + "." + getSerial(bin);
    }

    public static String decode(int type, int[] tag) {
        if (type == TYPE_ASCII)
            return toAscii(tag);
        if (type == TYPE_SGTIN96)
            return toSgtinUrn(tag);
        if (type == TYPE_EAN13)
            return decodeEan13(tag);
        // Any type other than ASCII, SGTIN96 or EAN13 is rendered as hex.
        return toHex(tag);
    }

    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_ASCII:
                return "ASCII";
            case TYPE_HEX:
                return "HEX";
            case TYPE_EAN13:
                return "EAN13";
            case TYPE_SGTIN96:
                return "SGTIN96";
            default:
                // Unknown types give null here, whereas decode falls back to hex.
                return null;
        }
    }
}
