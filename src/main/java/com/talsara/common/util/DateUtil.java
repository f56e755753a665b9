/*
 * Date and time helpers tied to the Asia/Seoul zone. Parsing, clock readings, expiry checks and
 * timestamp conversion all use zoneId() rather than the system default zone.
 */
package com.talsara.common.util;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

public class DateUtil {
    /**
     * Of these patterns, formatDate reads only the first.
     */
    static List<DateTimeFormatter> dateTimeFormatters = List.of(
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd")
            );

    /**
     * Prints the value's own local fields, with no zone conversion and no offset in the output.
     */
    public static String formatDate(ZonedDateTime zonedDateTime){
        return dateTimeFormatters.get(0).format(zonedDateTime);
    }

    public static LocalDate parseLocalDate(String date) throws DateTimeParseException {
        if(date == null){
            return null;
        }
        return LocalDate.parse(date, DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * The text is read as Seoul wall-clock time. The pattern must supply both date and time
     * fields.
     */
    public static ZonedDateTime parseZonedDateTime(String date, String pattern) throws DateTimeParseException {
        if(date == null){
            return null;
        }
        LocalDateTime parse = LocalDateTime.parse(date, DateTimeFormatter.ofPattern(pattern));
        return ZonedDateTime.of(parse, zoneId());
    }

    public static ZoneId zoneId() {
        return ZoneId.of("Asia/Seoul");
    }
    public static ZonedDateTime now() {
        return ZonedDateTime.now(zoneId());
    }
    public static LocalDate today() {
        return LocalDate.now(zoneId());
    }

    /**
     * A last day of a month stays a last day, so April 30 plus one month gives May 31, where
     * plusMonths alone would give May 30. Other days go through plusMonths, which clamps, so
     * January 30 plus one month gives the last day of February.
     */
    public static LocalDate checkEndOfMonthAndPlusMonths(LocalDate localDate, int plusMonth) {
        LocalDate eom = YearMonth.from(localDate).atEndOfMonth();
        if(localDate.equals(eom)) {
            return YearMonth.from(localDate.plusMonths(plusMonth)).atEndOfMonth();
        }
        return localDate.plusMonths(plusMonth);
    }

    /**
     * The comparison is strict, so a date equal to today's Seoul date is not yet expired.
     */
    public static boolean isExpired(LocalDate localDate) {
        LocalDate today = LocalDate.now(zoneId());
        return localDate.isBefore(today);
    }

    public static ZonedDateTime toZonedDateTime(Timestamp timestamp) {
        return ZonedDateTime.ofInstant(timestamp.toInstant(), zoneId());
    }
}
