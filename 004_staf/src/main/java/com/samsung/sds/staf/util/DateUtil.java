package com.samsung.sds.staf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of the git history period: a base date given as yyyy-MM-dd, up to now.
 */
public final class DateUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private DateUtil() {
        throw new AssertionError();
    }

    /**
     * True only for an existing calendar date written exactly as yyyy-MM-dd, e.g. "2021-01-01".
     */
    public static boolean checkValidDateFormat(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        try {
            parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The start of the base date's day, in the default time zone.
     */
    public static Date parseStartDate(String baseDate) throws ParseException {
        return parse(baseDate);
    }

    public static Date parseEndDate() {
        return new Date();
    }

    private static Date parse(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        format.setLenient(false);
        return format.parse(date);
    }
}
