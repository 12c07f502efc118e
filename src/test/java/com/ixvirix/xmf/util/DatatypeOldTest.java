/*
 * Checks that DatatypeOld parses text by schema type name and maps Java class names to types.
 */
package com.ixvirix.xmf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Calendar;

import org.junit.Test;

public class DatatypeOldTest {

  /**
   * Each type name below is built by appending the local name directly to this string.
   */
  static final String XS = "http://www.w3.org/2001/XMLSchema";

  @Test
  public void parsesSchemaTypedValues() {
    // Surrounding spaces are trimmed before parsing, giving 42.
    assertEquals(42, DatatypeOld.parseDatatype(" 42 ", XS + "int"));
    // The type may also be given as a URI, and the decimal keeps its scale of two.
    assertEquals(new BigDecimal("1.50"), DatatypeOld.parseDatatype("1.50", URI.create(XS + "decimal")));
    // Text that does not parse as the type gives null.
    assertNull(DatatypeOld.parseDatatype("x", XS + "decimal"));
    assertNull(DatatypeOld.parseDatatype("x", XS + "long"));
    // "yes" is not taken as true for boolean.
    assertEquals(Boolean.FALSE, DatatypeOld.parseDatatype("yes", XS + "boolean"));
    // A time value comes back as a Calendar, here with hour 10.
    assertEquals(10, ((Calendar)DatatypeOld.parseDatatype("10:20:30Z", XS + "time")).get(Calendar.HOUR_OF_DAY));
    // An unknown type gives back the trimmed text.
    assertEquals("raw", DatatypeOld.parseDatatype(" raw ", "urn:unknown"));
  }

  @Test
  public void typeMapNamesRealClasses() throws Exception {
    for (Object name : DatatypeOld.getTypeMap().keySet()) {
      // Every key must be a loadable class name, otherwise Class.forName throws and the test
      // fails.
      Class.forName((String)name);
    }
    assertEquals(DatatypeOld.DECIMAL_TYPE, DatatypeOld.getTypeMap().get("java.math.BigDecimal"));
    assertEquals(DatatypeOld.DATE_TYPE, DatatypeOld.getTypeMap().get("java.util.Calendar"));
  }

}
