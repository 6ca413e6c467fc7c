/*
 * Converts typed values to and from comma-separated text fields. The format methods write null as
 * an empty field, and escapeCsv quotes and backslash-escapes text. CsvReader reads the fields back
 * in the same order with matching rules: "1"/"0" booleans, epoch-millisecond dates, enum ordinals,
 * and lists written as a count followed by their elements. ESCAPES and UNESCAPES are the shared
 * tables for both directions, and formatDayStamp and readDay share the Amsterdam time zone. SHA-1
 * helpers return hex digests or a 24-bit checksum.
 */
package com.teltetec.pigs.sync;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public final class CsvUtils {

    private CsvUtils() {
    }

    /**
     * True when s holds any character that escapeText would backslash-escape, that is, any key of
     * ESCAPES.
     */
    private static boolean containsEscapeChar(String s) {
        for (Character c : ESCAPES.keySet()) {
            if (s.contains("" + c))
                return true;
        }
        return false;
    }

    public static final String VERSION = "0.1.0";

    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Day stamps are written and read as midnight in this zone rather than the JVM default, so the
     * stored millisecond value for a calendar day does not depend on the reader's default zone.
     */
    private static TimeZone AMSTERDAM_TIME_ZONE = TimeZone.getTimeZone("Europe/Amsterdam");
    /**
     * Maps the character after a backslash to the character it stands for. CsvReader.readField
     * uses it, and keeps any character not listed here as it is.
     */
    private final static Map<Character, Character> UNESCAPES = new HashMap<>();
    static {
        UNESCAPES.put('t', '\t');
        UNESCAPES.put('b', '\b');
        UNESCAPES.put('n', '\n');
        UNESCAPES.put('r', '\r');
        UNESCAPES.put('f', '\f');
        UNESCAPES.put('\'', '\'');
        UNESCAPES.put('"', '"');
        UNESCAPES.put('\\', '\\');
    }
    /**
     * Built by inverting UNESCAPES, so this static block must stay after the one that fills
     * UNESCAPES. Adding an entry there adds both directions.
     */
    private final static Map<Character, Character> ESCAPES = new HashMap<>();
    static {
            for (Map.Entry<Character, Character> c : UNESCAPES.entrySet())
                ESCAPES.put(c.getValue(), c.getKey());
    }

    /**
     * Returns the 40-character lowercase hex SHA-1 digest of the UTF-8 bytes, or null for null.
     * Both checked exceptions are wrapped in RuntimeException, since every Java platform must
     * provide SHA-1 and UTF-8.
     */
    public static String sha1(String a) {
        if (a == null)
            return null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            md.update(a.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        byte[] digest = md.digest();
        return new String(Hex.encodeHex(digest));
    }

    /**
     * Feeds the three UTF-8 encodings into one digest in the order random, owner, password, with
     * no separator. Whatever recomputes this value must use the same order. Returns null when
     * owner or password is null.
     */
    public static String sha1Combined(String random, String owner, String password) {
        if (owner == null || password == null)
            return null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            md.update(random.getBytes("UTF-8"));
            md.update(owner.getBytes("UTF-8"));
            md.update(password.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        byte[] digest = md.digest();
        return new String(Hex.encodeHex(digest));
    }

    /**
     * exp is the largest power of 1024 not above bytes and picks the unit letter. For example,
     * 1536 gives exp 1 and "1.5 KB", with the decimal separator taken from the default locale. A
     * long never needs an exponent above 6, so "KMGTPE" covers every input. Values below 1024,
     * including negatives, print as plain bytes.
     */
    public static String humanReadableSize(long bytes) {
        int unit = 1024;
        if (bytes < unit)
            return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("" + "KMGTPE".charAt(exp - 1));
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Takes the calendar day of the date in the JVM default zone and returns, as decimal text, the
     * epoch milliseconds of that day's midnight in Amsterdam. readDay reverses this, and null
     * gives an empty field.
     */
    public static String formatDayStamp(Date day) {
        if (day == null)
            return "";
        Calendar dayCalendar = new GregorianCalendar();
        dayCalendar.setTime(day);
        Calendar dayStart = new GregorianCalendar(AMSTERDAM_TIME_ZONE);
        // The set call with year to second leaves the current milliseconds in place, so they are
        // cleared first to keep the stamp on a whole second.
        dayStart.set(Calendar.MILLISECOND, 0);
        dayStart.set(dayCalendar.get(Calendar.YEAR), dayCalendar.get(Calendar.MONTH), dayCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return Long.toString(dayStart.getTime().getTime(), 10);
    }

    /**
     * Char 0 writes an empty field, which readChar turns back into 0.
     */
    public static String formatChar(char input) {
        return input == 0 ? "" : escapeCsv(Character.toString(input));
    }

    /**
     * true writes "1" and false writes "0". readBoolean treats any other non-empty value as false.
     */
    public static String formatBoolean(Boolean input) {
        return input == null ? "" : input  ? "1" : "0";
    }

    public static String formatDouble(Double input) {
        return input == null ? "" : Double.toString(input);
    }

    /**
     * Writes the ordinal, so reordering or inserting enum constants changes how stored values read
     * back.
     */
    public static String formatEnum(Enum<?> input) {
        return input == null ? "" : Integer.toString(input.ordinal(), 10);
    }

    public static String formatInteger(Integer input) {
        return input == null ? "" : Integer.toString(input, 10);
    }

    public static String formatLong(Long input) {
        return input == null ? "" : Long.toString(input, 10);
    }

    public static String formatShort(Short input) {
        return input == null ? "" : Short.toString(input);
    }

    /**
     * Text holding a comma or any escapable character is quoted and backslash-escaped, e.g. a"b
     * becomes "a\"b"; other text is written bare. Commas themselves are not escaped, because the
     * quotes keep them inside the field.
     */
    public static String escapeCsv(String in) {
        if (in == null)
            return "";
        else {
            if (in.contains(",") || containsEscapeChar(in))
                return "\"" + escapeText(in) + "\"";
            else
                return in;
        }
    }

    public static String formatDecimal(BigDecimal input) {
        return input == null ? "" : input.toPlainString();
    }

    public static String formatDate(Date stamp) {
        return stamp == null ? "" : Long.toString(stamp.getTime(), 10);
    }

    /**
     * Writes the size and then each element, so [1.5, null] gives "2,1.5,". readDoubleList reads
     * the count back and then up to that many fields.
     */
    public static String formatDoubleList(List<Double> values) {
        if (values == null)
            return "";
        StringBuilder out = new StringBuilder();
        out.append(values.size());
        for (Double cur : values) {
            out
                    .append(',')
                    .append(formatDouble(cur));
        }
        return out.toString();
    }

    /**
     * The Base64 alphabet holds no comma, quote or backslash, so the result never needs quoting.
     */
    public static String formatBytes(byte[] input) {
        return input == null ? "" : new String(Base64.encodeBase64(input), CsvUtils.UTF8);
    }

    /**
     * Uses the same count-then-elements layout as formatDoubleList, read back by readLongList.
     */
    public static String formatLongList(List<Long> values) {
        if (values == null)
            return "";
        StringBuilder out = new StringBuilder();
        out.append(values.size());
        for (Long cur : values) {
            out
                    .append(',')
                    .append(formatLong(cur));
        }
        return out.toString();
    }

    /**
     * Replaces each character found in ESCAPES with a backslash and its letter, so a newline
     * becomes \n. It adds no quotes; escapeCsv does that. A StringReader over a string does not
     * throw on read, so the IOException branch only satisfies the signature.
     */
    public static String escapeText(String s) {
        if (s == null)
            return "";
        StringBuilder out = new StringBuilder();
        StringReader reader = new StringReader(s);
        try {
            for (;;) {
                int val = reader.read();
                if (val < 0)
                    break;
                Character replaceWith = ESCAPES.get((char)val);
                if (replaceWith != null) {
                    out.append('\\').append(replaceWith);
                } else
                    out.append((char)val);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toString();
    }

    /**
     * Packs bytes 0, 10 and 13 of the SHA-1 digest into the low, middle and high byte of the
     * result, giving a value from 0 to 16777215. Null input gives 0.
     */
    public static long checksum24(String in) {
        if (in == null)
            return 0L;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            md.update(in.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        byte[] digest = md.digest();
        return (digest[0] & 0xFFL) + ((digest[10] & 0xFFL) << 8) + ((digest[13] & 0xFFL) << 16);
    }

    /**
     * Each read method consumes one field, and the list readers consume the count plus its
     * elements. Calls must therefore follow the order in which the fields were written. atEnd
     * becomes true only after a read finds no data at the end of input.
     */
    public static class CsvReader {
        private final StringReader reader;
        private boolean atEnd;

        public CsvReader(String data) {
            this.reader = new StringReader(data);
        }

        /**
         * Returns the text up to the next unquoted comma, or null when input is exhausted with
         * nothing read. An empty field between two commas gives "" rather than null. A leading
         * quote starts a quoted section, where commas are data and a backslash escapes the next
         * character through UNESCAPES.
         */
        protected String readField() {
            StringBuilder field = new StringBuilder();
            boolean quoted = false;
            boolean hasData = false;
            boolean escaped = false;
            do {
                try {
                    int c = reader.read();
                    if (c < 0)
                        break;
                    if (!hasData && c == '"') {
                        quoted = true;
                        continue;
                    }
                    if (quoted) {
                        if (escaped) {
                            Character unescaped = UNESCAPES.get((char)c);
                            if (unescaped != null)
                                field.append(unescaped);
                            else
                                field.append((char)c);
                            hasData = true;
                            escaped = false;
                        } else if (c == '\\') {
                            hasData = true;
                            escaped = true;
                        } else if (c == '"') {
                            hasData = true;
                            quoted = false;
                        } else {
                            hasData = true;
                            field.append((char) c);
                        }
                    } else {
                        // a separator ends the field, even when it is empty
                        if (c == ',')
                            return field.toString();
                        hasData = true;
                        field.append((char)c);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } while (true);
            // Reaching the end of input after reading data returns that data and leaves atEnd
            // false. hasMore stays true until one more read returns null.
            atEnd = !hasData;
            return hasData ? field.toString() : null;
        }

        public Boolean readBoolean() {
            String value = readField();
            // Empty or absent fields give null; only "1" gives true.
            return value == null || value.isEmpty() ? null : "1".equals(value);
        }

        public boolean readBooleanOrDefault(boolean defaultValue) {
            Boolean result = readBoolean();
            return result != null ? result : defaultValue;
        }

        public char readChar() {
            String value = readField();
            return value == null || value.isEmpty() ? 0 : value.charAt(0);
        }

        public Date readDate() {
            Long result = readLong();
            return result == null ? null : new Date(result);
        }

        public Date readDateOrDefault(Date defaultValue) {
            Date result = readDate();
            return result != null ? result : defaultValue;
        }

        /**
         * Reads the instant as Amsterdam time and rebuilds that calendar day at midnight in the
         * JVM default zone. This undoes formatDayStamp, so a day written on one machine reads back
         * as the same date elsewhere.
         */
        public Date readDay() {
            Long tmp = readLong();
            if (tmp == null)
                return null;

            Calendar day = Calendar.getInstance(AMSTERDAM_TIME_ZONE);
            day.setTimeInMillis(tmp);
            GregorianCalendar date = new GregorianCalendar(
                    day.get(Calendar.YEAR),
                    day.get(Calendar.MONTH),
                    day.get(Calendar.DAY_OF_MONTH));
            return date.getTime();
        }

        public Date readDayOrDefault(Date defaultValue) {
            Date day = readDay();
            return day != null ? day : defaultValue;
        }

        public double readDoubleOrDefault(int defaultValue) {
            Double result = readDouble();
            return result != null ? result : defaultValue;
        }

        public Double readDouble() {
            String value = readField();
            if (value == null || value.isEmpty())
                return null;
            return Double.parseDouble(value);
        }

        /**
         * Reads the count written by formatDoubleList, then up to that many values, stopping early
         * when input runs out. An empty element reads as null. A missing count gives null, and a
         * negative count throws.
         */
        public List<Double> readDoubleList() {
            Integer count = readInt();
            if (count == null)
                return null;
            if (count < 0)
                throw new IllegalArgumentException("Negative list size: " + count);
            List<Double> weights = new ArrayList<>();

            while (count > 0 && hasMore()) {
                weights.add(readDouble());
                count--;
            }
            return weights;
        }

        public int readIntOrDefault(int defaultValue) {
            Integer result = readInt();
            return result != null ? result : defaultValue;
        }

        public Integer readInt() {
            String value = readField();
            if (value == null || value.isEmpty())
                return null;
            return Integer.parseInt(value, 10);
        }

        /**
         * Splits a single field on spaces and drops empty tokens. An empty field gives null rather
         * than an empty list.
         */
        public List<String> readStringList() {
            String value = readField();
            if (value == null || value.isEmpty())
                return null;
            List<String> list = new ArrayList<>();
            StringTokenizer tok = new StringTokenizer(value, " ");
            while (tok.hasMoreTokens()) {
                list.add(tok.nextToken());
            }
            return list;
        }

        public long readLongOrDefault(long defaultValue) {
            Long result = readLong();
            return result != null ? result : defaultValue;
        }

        public Long readLong() {
            String value = readField();
            if (value == null || value.isEmpty())
                return null;
            return Long.parseLong(value, 10);
        }

        public List<Long> readLongList() {
            Integer count = readInt();
            if (count == null)
                return null;
            if (count < 0)
                throw new IllegalArgumentException("Negative list size: " + count);
            List<Long> groups = new ArrayList<>();

            while (count > 0 && hasMore()) {
                groups.add(readLong());
                count--;
            }
            return groups;
        }

        public Short readShort() {
            String value = readField();
            if (value == null || value.isEmpty())
                return null;
            return Short.parseShort(value, 10);
        }

        public short readShortOrDefault(short defaultValue) {
            Short result = readShort();
            return result != null ? result : defaultValue;
        }

        /**
         * Both null and "" are written as an empty field, and both read back as null.
         */
        public String readString() {
            String data = readField();
            if (data == null || data.isEmpty())
                return null;
            return data;
        }

        /**
         * True until a read reaches the end of input with no data; see readField.
         */
        public boolean hasMore() {
            return !atEnd;
        }
    }
}
