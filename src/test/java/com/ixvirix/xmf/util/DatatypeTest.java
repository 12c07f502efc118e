/*
 * Checks the Datatype constants for Long, Integer and Double: coercing values, parsing text and
 * formatting.
 */
package com.ixvirix.xmf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DatatypeTest {

  @Test
  public void coercesFormatsAndParses() {
    assertEquals(Long.valueOf(5000000000L), Datatype.Long.coerce(5000000000.0));
    // An object that cannot be coerced gives the default when the default is a Long.
    assertEquals(Long.valueOf(7), Datatype.Long.coerce(new Object(), 7L));
    // An int default of 7 is not a Long, so null is returned instead.
    assertNull(Datatype.Long.coerce(new Object(), 7));
    // Parsing "3.7" as an Integer drops the fraction, giving 3.
    assertEquals(Integer.valueOf(3), Datatype.Integer.parse("3.7"));
    assertEquals(Double.valueOf(1.0), Datatype.Double.coerce(Boolean.TRUE));
    assertEquals("42", Datatype.Integer.format(42));
    assertNull(Datatype.Double.parse("x"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void formatRefusesAnotherType() {
    // The Double formatter refuses an Integer with IllegalArgumentException.
    Datatype.Double.format(1);
  }

}
