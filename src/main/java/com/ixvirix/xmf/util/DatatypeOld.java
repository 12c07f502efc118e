/*
 * Parses lexical text into Java objects according to an XML Schema datatype name, using integer
 * type codes to link two lookup tables. _datatypeMap maps a schema type name to a code and drives
 * the switch in parseDatatype, while _typeMap maps Java class names to the same codes and is only
 * handed out through getTypeMap. Both maps are filled once in the static initializer, and date
 * values are delegated to Coerce.toDate.
 */
package com.ixvirix.xmf.util;

import java.math.BigDecimal;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class DatatypeOld
{
  public static final int STRING_TYPE = 0;
  public static final int INTEGER_TYPE = 1;
  public static final int LONG_TYPE = 2;
  public static final int SHORT_TYPE = 3;
  public static final int DECIMAL_TYPE = 4;
  public static final int FLOAT_TYPE = 5;
  public static final int DOUBLE_TYPE = 6;
  public static final int BOOLEAN_TYPE = 7;
  public static final int BYTE_TYPE = 8;
  public static final int DATETIME_TYPE = 9;
  public static final int TIME_TYPE = 10;
  public static final int DATE_TYPE = 11;
  public static final int ANYURI_TYPE = 12;
  /**
   * Keys are the XML Schema namespace URI with the local type name appended directly, with no '#'
   * or other separator, so callers must build names the same way.
   */
  protected static final Map<String, Integer> _datatypeMap = new HashMap<>();
  protected static final Map<String, Integer> _typeMap;
  
  static
  {
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemastring", new Integer(STRING_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemaint", new Integer(INTEGER_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemalong", new Integer(LONG_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemashort", new Integer(SHORT_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemadecimal", new Integer(DECIMAL_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemafloat", new Integer(FLOAT_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemadouble", new Integer(DOUBLE_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemaboolean", new Integer(BOOLEAN_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemabyte", new Integer(BYTE_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemadateTime", new Integer(DATETIME_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchematime", new Integer(TIME_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemadate", new Integer(DATE_TYPE));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemaanyURI", new Integer(ANYURI_TYPE));
    _typeMap = new HashMap<>();
    _typeMap.put("java.lang.String", new Integer(STRING_TYPE));
    _typeMap.put("java.lang.Integer", new Integer(INTEGER_TYPE));
    _typeMap.put("java.lang.Long", new Integer(LONG_TYPE));
    _typeMap.put("java.lang.Short", new Integer(SHORT_TYPE));
    _typeMap.put("java.math.BigDecimal", new Integer(DECIMAL_TYPE));
    _typeMap.put("java.lang.Float", new Integer(FLOAT_TYPE));
    _typeMap.put("java.lang.Double", new Integer(DOUBLE_TYPE));
    _typeMap.put("java.lang.Boolean", new Integer(BOOLEAN_TYPE));
    _typeMap.put("java.lang.Byte", new Integer(BYTE_TYPE));
    // Duplicate keys overwrite one another, so "java.util.Calendar" ends up mapped to DATE_TYPE only.
    _typeMap.put("java.util.Calendar", new Integer(DATETIME_TYPE));
    _typeMap.put("java.util.Calendar", new Integer(TIME_TYPE));
    _typeMap.put("java.util.Calendar", new Integer(DATE_TYPE));
    _typeMap.put("java.util.Date", new Integer(DATE_TYPE));
    _typeMap.put("java.net.URI", new Integer(ANYURI_TYPE));
  }
  
  /**
   * Matching is exact on the full string, so a name with a '#' between the namespace and the type
   * is not supported.
   */
  public static boolean isSupported(String datatype)
  {
    return _datatypeMap.containsKey(datatype);
  }
  
  public static boolean isSupported(URI datatype)
  {
    return isSupported(datatype.toString());
  }
  
  public static Object parseDatatype(String value, URI datatype)
  {
    return parseDatatype(value, datatype.toString());
  }
  
  public static Object parseDatatype(String value, String datatype)
  {
    Integer type = _datatypeMap.get(datatype);
    Object object = null;
    // value must not be null because it is trimmed before any lookup; an unknown datatype returns
    // the trimmed text itself.
    value = value.trim();
    if (type == null) {
      return value;
    }
    // Except for strings and booleans, a known type whose text fails to parse yields null.
    switch (type.intValue())
    {
    case BOOLEAN_TYPE: 
      // Only "true" in any case gives TRUE; "1" or "yes" gives FALSE, never null.
      object = Boolean.valueOf(value);
      break;
    case LONG_TYPE: 
      try
      {
        object = new Long(value);
      }
      catch (NumberFormatException e) {}
      break;
    case INTEGER_TYPE: 
      try
      {
        object = new Integer(value);
      }
      catch (NumberFormatException e) {}
      break;
    case SHORT_TYPE: 
      try
      {
        object = new Short(value);
      }
      catch (NumberFormatException e) {}
      break;
    case STRING_TYPE: 
      object = value;
      break;
    case DOUBLE_TYPE: 
      try
      {
        object = Double.valueOf(value);
      }
      catch (NumberFormatException e) {}
      break;
    case FLOAT_TYPE: 
      try
      {
        object = new Float(value);
      }
      catch (NumberFormatException e) {}
      break;
    case BYTE_TYPE: 
      try
      {
        // Byte and Short enforce their ranges, so "128" is out of byte range and gives null.
        object = new Byte(value);
      }
      catch (NumberFormatException e) {}
      break;
    case DATETIME_TYPE: 
    case DATE_TYPE: 
      // Coerce.toDate returns null on failure, and its compact fallback also lets a plain
      // eight-digit date parse.
      object = Coerce.toDate(value);
      break;
    case ANYURI_TYPE: 
      try
      {
        // URI parsing fails on characters such as a space, which gives null.
        object = new URI(value.trim());
      }
      catch (Exception e) {}
      break;
    case TIME_TYPE: 
      try
      {
        // A new DatatypeFactory is created on each call; a lexical form such as "10:30:00" becomes
        // a GregorianCalendar, and malformed text gives null.
        DatatypeFactory fac = DatatypeFactory.newInstance();
        XMLGregorianCalendar xmlCal = fac.newXMLGregorianCalendar(value);
        object = xmlCal.toGregorianCalendar();
      }
      catch (DatatypeConfigurationException | IllegalArgumentException e)
      {
        object = null;
      }
      break;
    case DECIMAL_TYPE: 
      try
      {
        // BigDecimal keeps the exact decimal digits, so "0.10" keeps its scale of 2.
        object = new BigDecimal(value);
      }
      catch (NumberFormatException e) {}
      break;
    default: 
      return object;
    }
    return object;
  }
  
  /**
   * Returns the shared static map itself rather than a copy, so any change a caller makes is seen
   * by every later caller.
   */
  public static Map getTypeMap()
  {
    return _typeMap;
  }
}
