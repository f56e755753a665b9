/*
 * Pins DateUtil to the Asia/Seoul zone across formatting and parsing with fixed patterns, current
 * time and date, month-end-aware month addition, expiry checks and Timestamp conversion. Null text
 * parses to null, while malformed text throws DateTimeParseException.
 */
package com.talsara.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;

import org.junit.jupiter.api.Test;

class DateUtilTest {
    private static final ZoneId SEOUL = ZoneId.of("Asia/Seoul");

    @Test
    void formatDateWritesSecondsPattern() {
        assertEquals("2024-01-02 03:04:05", DateUtil.formatDate(ZonedDateTime.of(2024, 1, 2, 3, 4, 5, 0, SEOUL)));
    }

    @Test
    void parsingTakesNullAndRejectsBadText() {
        assertEquals(LocalDate.of(2024, 2, 29), DateUtil.parseLocalDate("2024-02-29"));
        // The pattern has no zone, yet the result is Seoul-zoned, so parsing attaches the fixed
        // zone.
        assertEquals(ZonedDateTime.of(2024, 1, 2, 3, 4, 0, 0, SEOUL),
                DateUtil.parseZonedDateTime("2024-01-02 03:04", "yyyy-MM-dd HH:mm"));
        assertNull(DateUtil.parseLocalDate(null));
        assertNull(DateUtil.parseZonedDateTime(null, "yyyy-MM-dd HH:mm"));
        assertThrows(DateTimeParseException.class, () -> DateUtil.parseLocalDate("2024-13-01"));
        // Text that lacks the time part of the pattern fails rather than defaulting to midnight.
        assertThrows(DateTimeParseException.class, () -> DateUtil.parseZonedDateTime("2024-01-02", "yyyy-MM-dd HH:mm"));
    }

    @Test
    void nowAndTodayAreInSeoul() {
        assertEquals(SEOUL, DateUtil.zoneId());
        assertEquals(SEOUL, DateUtil.now().getZone());
        // Allows five seconds of drift between the helper's clock and the test's clock.
        assertTrue(Duration.between(DateUtil.now().toInstant(), Instant.now()).abs().getSeconds() < 5);
        assertEquals(LocalDate.now(SEOUL), DateUtil.today());
    }

    @Test
    void monthEndStaysAtMonthEnd() {
        // Feb 28, 2023 is that month's last day, so one month later lands on Mar 31, not Mar 28.
        assertEquals(LocalDate.of(2023, 3, 31), DateUtil.checkEndOfMonthAndPlusMonths(LocalDate.of(2023, 2, 28), 1));
        // Jan 30 is not a month end, and adding one month still clamps to Feb 29 in the leap year.
        assertEquals(LocalDate.of(2024, 2, 29), DateUtil.checkEndOfMonthAndPlusMonths(LocalDate.of(2024, 1, 30), 1));
    }

    @Test
    void onlyDatesBeforeTodayAreExpired() {
        LocalDate today = LocalDate.now(SEOUL);
        assertTrue(DateUtil.isExpired(today.minusDays(1)));
        // Today itself is not expired; only strictly earlier dates are.
        assertFalse(DateUtil.isExpired(today));
    }

    @Test
    void timestampKeepsItsInstantInSeoul() {
        // 15:30 UTC is 00:30 the next day in Seoul (UTC+9), so the zone changes but the instant
        // must not.
        Instant instant = Instant.parse("2024-01-01T15:30:00Z");
        ZonedDateTime zoned = DateUtil.toZonedDateTime(Timestamp.from(instant));
        assertEquals(instant, zoned.toInstant());
        assertEquals(SEOUL, zoned.getZone());
    }
}
