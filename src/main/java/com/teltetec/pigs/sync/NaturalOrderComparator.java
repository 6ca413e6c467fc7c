package com.teltetec.pigs.sync;

import java.math.BigInteger;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NaturalOrderComparator implements Comparator<String> {
    public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();
    private static final Pattern PATTERN;

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static {
        PATTERN = Pattern.compile("(\\D+)?(\\d+)?");
    }

    /* Returns negative if str1 < str2
        positive if str1 > str2
        zero if str1 == str2
        */
    @Override
    public int compare(String str1, String str2) {

        Matcher m1 = PATTERN.matcher(str1);
        Matcher m2 = PATTERN.matcher(str2);

        for (;;) {
            m1.find();
            m2.find();

            // both are done
            if (isNullOrEmpty(m1.group(0)) && isNullOrEmpty(m2.group(0)))
                return 0;

            // first are done
            if (isNullOrEmpty(m1.group(1)) && ! isNullOrEmpty(m2.group(1)))
                return -1;

            // second is done
            if (!isNullOrEmpty(m1.group(1)) && isNullOrEmpty(m2.group(1)))
                return 1;

            // if both char
            if (!isNullOrEmpty(m1.group(1)) && !isNullOrEmpty(m2.group(1))) {

                int d = m1.group(1).compareTo(m2.group(1));

                if (d != 0)
                    return d;
            }

            // if no number
            if (isNullOrEmpty(m1.group(2)) && ! isNullOrEmpty(m2.group(2)))
                return -1;

            // still have number
            if (! isNullOrEmpty(m1.group(2)) && isNullOrEmpty(m2.group(2)))
                return 1;

            if (isNullOrEmpty(m1.group(2)) && isNullOrEmpty(m2.group(2)))
                return 0;

            // if number
            BigInteger n1 = new BigInteger(m1.group(2), 10);
            BigInteger n2 = new BigInteger(m2.group(2), 10);
            if (n1.compareTo(n2) < 0)
                return -1;
            if (n1.compareTo(n2) > 0)
                return 1;

            // if number equals, compare as group. Node if 001 230 goes before 1 230 in version nummers etc.
            int d = m1.group(2).compareTo(m2.group(2));
            if (d != 0)
                return d;
        }
    }
}
