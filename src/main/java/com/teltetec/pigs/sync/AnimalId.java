/*
 * Parses animal identifiers from a printed eartag or from a hex string, and formats them back for
 * display. The static factories on AnimalId hand off to EarTagId first. EarTagId handles the
 * letter-plus-ten-digit printed form, and 24-digit hex values starting with "30", which it splits
 * into manufacturer, group and serial. Hex that fails that test falls back to TextAnimalId, which
 * decodes it as uppercase letters and digits. Callers then use formatId, toLegacyId and the range
 * checks, and each subclass answers these from its own final fields.
 */
package com.teltetec.pigs.sync;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an animal identifier (eartag).
 *
 * <p>This class abstracts several ways in which animal / earmarks can be represented:
 * <ul>
 *     <li>EID (electronic identifier, hex encoded)</li>
 *     <li>EID normalized as string</li>
 *     <li>Legacy eartag identifier (e.g. <code>BOVL01234</code>)</li>
 *     <li>Non-standard text based eartag identifier</li>
 * </ul>
 * The class supports parsing and display formatting.</p>
 *
 * <p>Call <code>AnimalId.parse</code> to parse hex encoded tag data and
 * <code>AnimalId.fromEarTag</code> to parse a printed eartag.</p>
 */
public abstract class AnimalId {
    /**
     * Only the printed form recognised by EarTagId.fromEarTag is accepted. Any other text,
     * including a legacy tag such as BOVL01234, returns null, because no other parser is tried
     * here.
     */
    public static AnimalId fromEarTag(String earTag) {
        if (earTag == null)
            return null;
        AnimalId result = EarTagId.fromEarTag(earTag);
        if (result != null)
            return result;
        return null;
    }

    /**
     * Returns the result of EarTagId.parse when it accepts the string, else the result of
     * TextAnimalId.parse. TextAnimalId.parse itself returns null for odd lengths or for bytes
     * outside A-Z and 0-9.
     */
    public static AnimalId parse(String hexData) {
        if (hexData == null)
            return null;
        AnimalId result = EarTagId.parse(hexData);
        if (result != null)
            return result;
        // fall back to a hex encoded text identifier
        return TextAnimalId.parse(hexData);
    }

    public abstract String toLegacyId();

    public abstract boolean hasLegacyId();

    public abstract String formatId();

    public abstract long getManufacturer();

    public abstract long getGroup();

    public abstract long getSerial();

    public abstract boolean isSpecialRange();

    /**
     * Holds an identifier carried as hex-encoded ASCII text instead of numeric fields. The numeric
     * getters therefore return -1, and no instance is in a special range.
     */
    public static class TextAnimalId extends AnimalId {
        private final String rawId;

        @Override
        public long getManufacturer() {
            return -1;
        }

        @Override
        public long getGroup() {
            return -1;
        }

        @Override
        public long getSerial() {
            return -1;
        }

        private final String decodedId;

        private TextAnimalId(String rawId, String decodedId) {
            this.rawId = rawId;
            this.decodedId = decodedId;
        }

        /**
         * Each pair of hex digits becomes one character, e.g. "4142" gives "AB" while "4161" gives
         * null. The whole input is rejected with null when its length is odd or any decoded
         * character is not an uppercase letter or digit. A pair that is not hex makes
         * Integer.parseInt throw NumberFormatException.
         */
        public static AnimalId parse(String hexData) {
            if ((hexData.length() & 1) == 1)
                return null;
            StringBuilder decodedString = new StringBuilder();
            for (int i = 0; i < hexData.length(); i += 2) {
                char decodedByte = (char) Integer.parseInt(hexData.substring(i, i + 2), 16);
                if ((decodedByte >= 'A' && decodedByte <= 'Z') || (decodedByte >= '0' && decodedByte <= '9'))
                    decodedString.append(decodedByte);
                else
                    return null;
            }
            return new TextAnimalId(hexData, decodedString.toString());
        }

        @Override
        public String formatId() {
            // A ten-character id made of four letters, two further characters and four digits
            // drops characters 4 and 5 (zero-based), e.g. "ABCD125678" becomes "ABCD5678". Any
            // other shape is returned unchanged.
            if (decodedId.length() == 10) {
                for (int i = 0; i < 4; i++)
                    if (decodedId.charAt(i) < 'A' || decodedId.charAt(i) > 'Z')
                        return decodedId;
                for (int i = 6; i < 10; i++)
                    if (decodedId.charAt(i) < '0' || decodedId.charAt(i) > '9')
                        return decodedId;
                return decodedId.substring(0, 4) + decodedId.substring(6);
            } else
                return decodedId;
        }

        @Override
        public String toLegacyId() {
            return formatId();
        }

        @Override
        public boolean isSpecialRange() {
            return false;
        }

        @Override
        public boolean hasLegacyId() {
            // formatId never returns null here, so this is true for every parsed text id.
            return toLegacyId() != null;
        }

        @Override
        public String toString() {
            // Returns the hex input as given, not the decoded text.
            return rawId;
        }
    }

    /**
     * Numeric identifier made of manufacturer, group and serial, compared by value through equals
     * and hashCode.
     */
    public static class EarTagId extends AnimalId {
        private static final int BIT_SHIFT = 5;
        private static final long DAN_AVL_MANUFACTURER = 5711532L;
        private static final long SCHIPPERS_MANUFACTURER = 8719783L;
        private static final long DATAMARS_MANUFACTURER = 5714471L;
        private static final long DANISH_GENETICS_MANUFACTURER = 5714530L;
        private final long manufacturer;
        private final long group;
        private final long serial;
        /**
         * Each offset equals 82 minus the matching width. That is the bit position of the lowest
         * manufacturer bit when the manufacturer starts 14 bits below the top of 96 bits. parse
         * uses only the widths, and toString only offset 5, which is 58.
         */
        private static final int[] FIELD_OFFSETS = {42, 45, 48, 52, 55, 58, 62};
        private static final int[] FIELD_WIDTHS = {40, 37, 34, 30, 27, 24, 20};

        /**
         * Together these constants put 0x30 in the top byte, zero in the next three bits and type
         * 5 in the three bits at shift 82. This matches the type-5 layout that toString writes: a
         * 24-bit manufacturer and a 20-bit group.
         */
        private static final BigInteger HEADER_BITS = BigInteger.valueOf(0x30).shiftLeft(11 * 8);
        private static final BigInteger FILLER_BITS = BigInteger.valueOf(0).shiftLeft(11 * 8 - 3);
        private static final BigInteger TYPE_BITS = BigInteger.valueOf(5).shiftLeft(11 * 8 - 6);
        private static final BigInteger CONSTANT_BITS = HEADER_BITS.or(FILLER_BITS).or(TYPE_BITS);
        /**
         * The index of a letter here, plus one, gives the hundreds digit of the group. fromEarTag
         * and formatId both rely on this order.
         */
        private static final char[] TYPE_LETTERS = new char[]{'X', 'Y', 'Z', 'D', 'L', 'P', 'G', 'S'};
        /**
         * The keys are serial prefixes that toLegacyId and hasLegacyId try at two lengths: serial
         * / 10^7 and serial / 10^5.
         */
        private static final Map<Long, String> KNOWN_PREFIXES = new HashMap<>();
        static {
            KNOWN_PREFIXES.put(2240L, "BOVA");
            KNOWN_PREFIXES.put(3340L, "BOVL");
            KNOWN_PREFIXES.put(4440L, "BOVX");
            KNOWN_PREFIXES.put(5540L, "BOVY");
            KNOWN_PREFIXES.put(6640L, "DAYA");
            KNOWN_PREFIXES.put(7740L, "SEJA");
            KNOWN_PREFIXES.put(8840L, "SEJL");
            KNOWN_PREFIXES.put(9940L, "SEJX");
            KNOWN_PREFIXES.put(9220L, "DAYL");
            KNOWN_PREFIXES.put(9330L, "DAYE");
            KNOWN_PREFIXES.put(9440L, "BGPL");
            KNOWN_PREFIXES.put(9550L, "BGPA");
        };
        private static final BigInteger MINUS_ONE = BigInteger.valueOf(-1);

        public EarTagId(long manufacturer, long group, long serial) {
            this.manufacturer = manufacturer;
            this.group = group;
            this.serial = serial;
        }

        /**
         * Accepts only one of X, Y, Z, D, L or P followed by ten digits. The letter index plus one
         * gives the group's hundreds digit, and digits 4-5 give its last two digits. Digits 1-3
         * and 6-10 form the serial. For example, "Y1234567890" gives group 245 and serial 12367890
         * under a fixed manufacturer constant, and formatId prints it back as "Y1234567890". The
         * while loop cannot run past TYPE_LETTERS because the regex guarantees the letter is in
         * it.
         */
        public static AnimalId fromEarTag(String earTag) {
            if (earTag == null)
                return null;
            EarTagId result;
            if (earTag.matches("^[XYZDLP]\\d{10}$")) {
                int dierSoort = 0;
                while (TYPE_LETTERS[dierSoort] != earTag.charAt(0))
                    dierSoort++;
                long serial = Long.parseLong(earTag.substring(1, 4));
                long serial2 = Long.parseLong(earTag.substring(6, 11));
                long group = ((dierSoort + 1) * 100) + Long.parseLong(earTag.substring(4, 6));
                result = new EarTagId(DANISH_GENETICS_MANUFACTURER, group, serial * 100000 + serial2);
            } else
                result = null;
            return result;
        }

        /**
         * Bits are counted from the most significant of 96. Bits 11-13 select the manufacturer
         * width from FIELD_WIDTHS, the manufacturer starts at bit 14, and the group fills the
         * remaining bits up to bit 58. The serial is the last 38 bits. Any other shape returns
         * null, and a non-hex character makes BigInteger throw NumberFormatException.
         */
        public static AnimalId parse(String hexData) {
            if (hexData != null && hexData.startsWith("30") && hexData.length() == 24) {
                BigInteger eid = new BigInteger(hexData, 16);

                int dierSoort = extractBits(eid, 96, 8, 3).intValue();
                int type = extractBits(eid, 96, 11, 3).intValue();
                int manufacturerLength = FIELD_WIDTHS[type];

                long manufacturer = extractBits(eid, 96, 14, manufacturerLength).longValue();
                long group = extractBits(eid, 96, 14 + manufacturerLength, 44 - manufacturerLength).longValue();
                long serialNumber = extractBits(eid, 96, 58, 38).longValue();

                return new EarTagId(manufacturer, group, serialNumber);
            } else
                return null;
        }

        /**
         * Shifts the field down so its lowest bit lands at bit 0, then clears everything above
         * numBits. For example, beginBit 14 with numBits 24 of 96 shifts right by 58 and keeps the
         * low 24 bits.
         */
        private static BigInteger extractBits(BigInteger eid, int totalBits, int beginBit, int numBits) {
            return eid.shiftRight(totalBits - beginBit - numBits).andNot(MINUS_ONE.shiftLeft(numBits));
        }

        @Override
        public String formatId() {
            // Three formats are chosen in this order. First, the special groups of two
            // manufacturer constants, or manufacturer 0 with group 16-99, print serial and group
            // as plain digits. Second, ids outside isSpecialRange print their legacy id or null.
            // Third, the rest print a leading type letter.
            if (isDanAvlSpecial() || isDatamarsSpecial() || (manufacturer == 0 && group >= 16 && group < 100)) {
                // extract info from EID

                // format in standard I-motion format.
                long serial1 = serial / 100000;
				long serial2 = serial % 100000;
				long groupnr = group;

                // remap known serial ranges
                if (serial1 == 50 && serial2 >= 89096 && serial2 <= 89999) {
                    // For example, serial 5089100 splits into 50 and 89100 and becomes 508 and
                    // 9100.
                    serial2 -= 80000;
                    serial1 = 508;
                } else if (serial1 == 1540 && serial2 >= 60000 && serial2 <= 60999) {
                    // Keeps the last three digits and adds 6000, so 1540 and 60123 become 154 and
                    // 6123.
                    serial2 = (serial2 % 1000) + 6000;
                    serial1 = 154;
                } else if (serial1 == 1284 && serial2 >= 70000 && serial2 <= 79999 && groupnr == 0x02) {
					groupnr = 10;
				}

				// Groups 16 to 19 are printed after the serial part instead of between its two
				// halves. With 508 and 9100, group 2 gives "05080209100", while group 17 gives
				// "05080910017".
				if (groupnr < 0x0010 || groupnr >= 0x0014) {
					return String.format("%04d%02d%05d", serial1, groupnr, serial2);
				} else {
					return String.format("%04d%05d%02d", serial1, serial2, groupnr);
				}
            } else if (!isSpecialRange()) {
                if (hasLegacyId())
                    return toLegacyId();
                else
                    return null;
            } else {
                // extract info from EID

                // format in standard I-motion format.
                long puc = serial / 100000;
                long suc = serial % 100000;

				// org is the group's last two digits, and type is its hundreds digit minus one,
				// used as an index into TYPE_LETTERS. For example, group 245 gives org 45 and
				// letter 'Y'.
				long org = group % 100;
				long type = (group / 100) % 10 - 1;
                // This block is checked before the letter lookup because group 0 would give index
                // -1.
                if (manufacturer == SCHIPPERS_MANUFACTURER && group == 0 && serial >= 29380000 && serial < 29389999) {
					// mantissen met prefix X
					return String.format("X%03d00%05d", puc, suc);
				} else {
					char typeChar = TYPE_LETTERS[(int) type];
					// Fixed blocks get a different organisation or prefix number. For example, 'Y'
					// with prefix 443, org 1 and a suffix up to 1000 prints org 02.
					if ('Y' == typeChar && 443 == puc && org == 1 && suc <= 1000) {
                        org = 2;
					} else if ('X' == typeChar && 250 == puc && org == 1 && (
                            (suc >= 32001 && suc <= 36000) ||
                                    (suc >= 37544 && suc <= 38000) ||
                                    (suc >= 40001 && suc <= 42000)
                    )) {
                        puc = 115;
                        org = 1;
                    } else if ('X' == typeChar && 349 == puc && org == 1 && (suc >= 2000 && suc <= 5999)) {
                        puc = 349;
                        org = 2;
                    }
					// make them start with the type character
					return String.format("%1c%03d%02d%05d", typeChar, puc, org, suc);
				}
            }
        }

        @Override
        public long getManufacturer() {
            return manufacturer;
        }

        @Override
        public long getGroup() {
            return group;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            EarTagId earTagId = (EarTagId) o;
            return manufacturer == earTagId.manufacturer &&
                    group == earTagId.group &&
                    serial == earTagId.serial;
        }

        @Override
        public String toLegacyId() {
            // Only ids with manufacturer and group both zero have a legacy form. The longer prefix
            // is tried first: serial 33400012345 divided by 10^7 gives 3340, which prints
            // "BOVL12345". A match on serial / 10^5 also keeps the last five digits.
            if (manufacturer != 0 || group != 0)
                return null;
            String prefix7 = KNOWN_PREFIXES.get(serial / 10000000);
            if (prefix7 != null) {
                return prefix7 + String.format("%05d", serial % 100000);
            }
            String prefix5 = KNOWN_PREFIXES.get(serial / 100000);
            if (prefix5 != null) {
                return prefix5 + String.format("%05d", serial % 100000);
            }
            return null;
        }

        @Override
        public long getSerial() {
            return serial;
        }

        @Override
        public boolean isSpecialRange() {
            // True for groups 100-698 under three manufacturer constants, which formatId prints
            // with a letter taken from the hundreds digit. Also true for one fixed serial block
            // under group 0.
            if ((manufacturer == SCHIPPERS_MANUFACTURER || manufacturer == DATAMARS_MANUFACTURER || manufacturer == DANISH_GENETICS_MANUFACTURER) && group >= 100 && group < 699)
                return true;
            if (manufacturer == SCHIPPERS_MANUFACTURER && group == 0 && serial >= 29380000 && serial < 29389999)
                return true;
            return false;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(manufacturer);
            result = 31 * result + Long.hashCode(group);
            result = 31 * result + Long.hashCode(serial);
            return result;
        }

        @Override
        public boolean hasLegacyId() {
            // Mirrors exactly the conditions under which toLegacyId returns a non-null value.
            return manufacturer == 0 && group == 0 && (
                    KNOWN_PREFIXES.containsKey(serial / 10000000) || KNOWN_PREFIXES.containsKey(serial / 100000));
        }

        @Override
        public String toString() {
            // Packs the fields into the type-5 layout that parse reads. parse(toString())
            // therefore gives equal fields when the manufacturer fits 24 bits, the group 20 bits
            // and the serial 38 bits. %26X pads the 24 hex digits, and trim removes the padding.
            return String.format("%26X", BigInteger.valueOf(manufacturer).shiftLeft(FIELD_OFFSETS[5])
                    .or(BigInteger.valueOf(group).shiftLeft(38))
                    .or(BigInteger.valueOf(serial))
                    .or(CONSTANT_BITS)).trim();
        }

        public String describe() {
            // The group is padded to at least four digits and the serial to at least five; longer
            // values print in full.
            return getOrganizationName() + ": " + String.format("%04d.%05d", group, serial);
        }

        public String getOrganizationName() {
            if (manufacturer == DAN_AVL_MANUFACTURER) return "DanAvl";
            if (manufacturer == SCHIPPERS_MANUFACTURER) return "Schippers";
            if (manufacturer == DATAMARS_MANUFACTURER) return "Datamars Denmark";
            if (manufacturer == DANISH_GENETICS_MANUFACTURER) return "Danish Genetics";
            return Long.toString(manufacturer);
        }

        public boolean isDanAvlSpecial() {
            // Group 2 or groups 10 to 99; formatId prints these as plain digits, without a type
            // letter.
            return manufacturer == DAN_AVL_MANUFACTURER && (group == 0x02 || (
                    group >= 0x000A && group < 0x0064));
        }

        public boolean isDatamarsSpecial() {
            return manufacturer == DATAMARS_MANUFACTURER && (group == 0x02 || (
                    group >= 0x000A && group < 0x0064));
        }
    }
}
