/*
 * Checks Coerce's conversions: text to numbers, booleans from words and numbers, and dates. The
 * date cases cover defaults, RFC 822 dates under a non-English locale, and fractional seconds with
 * time-zone offsets.
 */
package com.ixvirix.xmf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.time.Instant;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class CoerceTest {

  @Test
  public void convertsToTheAskedType() {
    assertEquals(Integer.valueOf(42), Coerce.toType("42", Integer.class));
    assertEquals("7", Coerce.toType(7, String.class));
    // 5000000000 is above the int range, so it must parse as a long.
    assertEquals(Long.valueOf(5000000000L), Coerce.toType("5000000000", Long.class));
    // The test expects a decimal text to give 0 from toInteger, not 3.
    assertEquals(Integer.valueOf(0), Coerce.toInteger("3.5"));
    // With no target type, decimal text comes back as a Double.
    assertEquals(Double.valueOf(2.5), Coerce.coerceObject("2.5"));
  }

  @Test
  public void booleansFollowWordsAndNumbers() {
    assertEquals(Boolean.TRUE, Coerce.toBoolean("Y"));
    assertEquals(Boolean.TRUE, Coerce.toBoolean("1"));
    assertEquals(Boolean.FALSE, Coerce.toBoolean("f"));
    // The second argument is a default; the number 2 gives TRUE here.
    assertEquals(Boolean.TRUE, Coerce.toBoolean(2, true));
    // Null input gives FALSE, not null.
    assertEquals(Boolean.FALSE, Coerce.toBoolean(null));
  }

  @Test
  public void datesParseBeforeTheDefaultIsTaken() {
    Date someDate = new Date(0);
    assertEquals(Instant.parse("2020-01-02T03:04:05Z"), Coerce.toDate("2020-01-02T03:04:05Z", someDate).toInstant());
    // Text that is not a date returns the given default itself, the same instance.
    assertSame(someDate, Coerce.toDate("no, date", someDate));
    assertNull(Coerce.toDate("no, date"));
  }

  @Test
  public void rfc822NamesAreEnglishInAnyLocale() {
    Locale locale = Locale.getDefault();
    // Day and month names must still parse in English while German is the default locale; the
    // finally block restores the old locale so later tests are unaffected.
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals(Instant.parse("2020-01-01T10:00:00Z"), Coerce.toDate("Wed, 01 Jan 2020 10:00:00 +0000").toInstant());
    }
    finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void fractionsOfASecondAreMilliseconds() {
    // Digits past milliseconds are dropped: .123456 becomes 123 ms.
    assertEquals(Instant.parse("2020-01-02T03:04:05.123Z"), Coerce.toDate("2020-01-02T03:04:05.123456Z").toInstant());
    // At an offset of +05:30, 03:04:05 local time is 21:34:05 UTC on the previous day.
    assertEquals(Instant.parse("2020-01-01T21:34:05.123Z"),
        Coerce.toDate("2020-01-02T03:04:05.123456+05:30").toInstant());
    // A single fraction digit counts as tenths, so .5 gives 500 ms.
    assertEquals(Instant.parse("2020-01-02T03:04:05.500Z"), Coerce.toDate("2020-01-02T03:04:05.5Z").toInstant());
  }

}
