package com.ixvirix.xmf.util;

import java.math.BigDecimal;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Maps XML Schema type names and Java class names to the int codes below.
 */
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
  protected static final Map<String, Integer> _datatypeMap = new HashMap<>();
  protected static final Map<String, Integer> _typeMap;
  
  static
  {
    // The keys are the namespace joined directly to the local name with no '#' or '/', so callers
    // must build the lookup string the same way.
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemastring", new Integer(0));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemaint", new Integer(1));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemalong", new Integer(2));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemashort", new Integer(3));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemadecimal", new Integer(4));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemafloat", new Integer(5));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemadouble", new Integer(6));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemaboolean", new Integer(7));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemabyte", new Integer(8));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemadateTime", new Integer(9));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchematime", new Integer(10));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemadate", new Integer(11));
    _datatypeMap.put("http://www.w3.org/2001/XMLSchemaanyURI", new Integer(12));
    _typeMap = new HashMap<>();
    _typeMap.put("java.lang.String", new Integer(0));
    _typeMap.put("java.lang.Integer", new Integer(1));
    _typeMap.put("java.lang.Long", new Integer(2));
    _typeMap.put("java.lang.Short", new Integer(3));
    _typeMap.put("java.math.BigDecimal", new Integer(4));
    _typeMap.put("java.lang.Float", new Integer(5));
    _typeMap.put("java.lang.Double", new Integer(6));
    _typeMap.put("java.lang.Boolean", new Integer(7));
    _typeMap.put("java.lang.Byte", new Integer(8));
    // Duplicate keys overwrite one another, so "java.util.Calendar" ends up mapped to 11 only.
    _typeMap.put("java.util.Calendar", new Integer(9));
    _typeMap.put("java.util.Calendar", new Integer(10));
    _typeMap.put("java.util.Calendar", new Integer(11));
    _typeMap.put("java.util.Date", new Integer(11));
    _typeMap.put("java.net.URI", new Integer(12));
  }
  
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
  
  /**
   * Unknown datatypes return the trimmed string. Known types that fail to parse return null, and
   * value must be non-null.
   */
  public static Object parseDatatype(String value, String datatype)
  {
    Integer type = _datatypeMap.get(datatype);
    Object object = null;
    value = value.trim();
    if (type == null) {
      return value;
    }
    switch (type.intValue())
    {
    case 7: 
      // Any text other than a case-insensitive "true" gives false.
      object = Boolean.valueOf(value);
      break;
    case 2: 
      try
      {
        object = new Long(value);
      }
      catch (NumberFormatException e) {}
      break;
    case 1: 
      try
      {
        object = new Integer(value);
      }
      catch (NumberFormatException e) {}
      break;
    case 3: 
      try
      {
        object = new Short(value);
      }
      catch (NumberFormatException e) {}
      break;
    case 0: 
      object = value;
      break;
    case 6: 
      try
      {
        object = Double.valueOf(value);
      }
      catch (NumberFormatException e) {}
      break;
    case 5: 
      try
      {
        object = new Float(value);
      }
      catch (NumberFormatException e) {}
      break;
    case 8: 
      try
      {
        object = new Byte(value);
      }
      catch (NumberFormatException e) {}
      break;
    case 9: 
    case 11: 
      object = Coerce.toDate(value);
      break;
    case 12: 
      try
      {
        object = new URI(value.trim());
      }
      catch (Exception e) {}
      break;
    case 10: 
      try
      {
        DatatypeFactory fac = DatatypeFactory.newInstance();
        XMLGregorianCalendar xmlCal = fac.newXMLGregorianCalendar(value);
        object = xmlCal.toGregorianCalendar();
      }
      catch (DatatypeConfigurationException | IllegalArgumentException e)
      {
        object = null;
      }
      break;
    case 4: 
      try
      {
        object = new BigDecimal(value);
      }
      catch (NumberFormatException e) {}
      break;
    default: 
      return object;
    }
    return object;
  }
  
  public static Map getTypeMap()
  {
    return _typeMap;
  }
}
