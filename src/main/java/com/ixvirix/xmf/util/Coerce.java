/*
 * Converts loosely typed values, such as strings read from XML, DOM nodes, numbers, booleans and
 * dates, into a requested Java type, falling back to a caller's default when a value can't be
 * converted. Each one-argument toX method delegates to its two-argument form with a fixed default.
 * The converters lean on each other: toBoolean tries toInteger on unmatched strings, toShort
 * narrows toInteger, and toDate renders its input with toString before trying a chain of formats
 * through safeParse and parseRFC3339Date. toType and coerceObject dispatch to the rest, and no
 * state is shared between calls.
 */
package com.ixvirix.xmf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

public class Coerce
{
  public static Boolean toBoolean(Object value)
  {
    return toBoolean(value, Boolean.valueOf(false));
  }
  
  public static Boolean toBoolean(Object value, Boolean defVal)
  {
    // defVal survives only for null, for a Number whose intValue is neither 0 nor 1, and for a
    // numeric string other than "0" or "1", such as "2"; every other input resolves to true or
    // false.
    Boolean result = defVal;
    if (value instanceof Boolean)
    {
      result = (Boolean)value;
    }
    else if (value instanceof String)
    {
      // Lower-casing first makes the match case-insensitive, so "TRUE", "Y" and "T" are all
      // accepted.
      String str = ((String)value).toLowerCase();
      if ("true".equals(str) || "y".equals(str) || "t".equals(str))
      {
        result = Boolean.valueOf(true);
      }
      else if ("false".equals(str) || "f".equals(str) || "n".equals(str))
      {
        result = Boolean.valueOf(false);
      }
      else
      {
        Integer num = toInteger(value, null);
        if (num != null)
        {
          result = toBoolean(num, defVal);
        }
        else
        {
          
          try
          {
            // Boolean.valueOf(String) is true only for "true", which is already handled above, so
            // any leftover string such as "yes" gives false, not defVal.
            result = Boolean.valueOf((String)value);
          }
          catch (Exception e) {}
        }
      }
    }
    else if (value instanceof Number)
    {
      Number num = (Number)value;
      // intValue truncates, so 0.5 counts as 0 and gives false, while 1.9 counts as 1 and gives
      // true.
      if (num.intValue() == 0)
      {
        result = Boolean.valueOf(false);
      }
      else if (num.intValue() == 1)
      {
        result = Boolean.valueOf(true);
      }
    }
    else if (value != null)
    {
      result = Boolean.valueOf(true);
    }
    return result;
  }
  
  public static String toString(Object value)
  {
    return toString(value, "");
  }
  
  public static String toString(Object value, String defVal)
  {
    String result = defVal;
    if (value != null)
    {
      if (value instanceof String)
      {
        result = (String)value;
      }
      else if (value instanceof Date)
      {
        // Written in GMT with a literal Z and no milliseconds, which is the shape parseRFC3339Date
        // reads back through its Z branch, so a round trip through toDate keeps the time to the
        // second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        result = sdf.format((Date)value);
      }
      else if (value instanceof Calendar)
      {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        result = sdf.format(((Calendar)value).getTime());
      }
      else if (value instanceof Node)
      {
        result = ((Node)value).getTextContent();
      }
      else
      {
        result = value.toString();
      }
    }
    return result;
  }
  
  public static Integer toInteger(Object value)
  {
    return toInteger(value, Integer.valueOf(0));
  }
  
  public static Short toShort(Object value)
  {
    return toShort(value, Short.valueOf((short)0));
  }
  
  public static Short toShort(Object value, Short defVal)
  {
    // defVal must be non-null because its intValue is read first; shortValue keeps only the low 16
    // bits, so 70000 becomes 4464.
    return Short.valueOf(toInteger(value, Integer.valueOf(defVal.intValue())).shortValue());
  }
  
  public static Integer toInteger(Object value, Integer defVal)
  {
    Integer result = defVal;
    if (value instanceof Integer)
    {
      result = (Integer)value;
    }
    else if (value instanceof Number)
    {
      // Other numbers pass through double and a cast that truncates toward zero, so 3.9 becomes 3
      // and -3.9 becomes -3; a value beyond the int range saturates at Integer.MAX_VALUE or
      // MIN_VALUE.
      result = new Integer((int)((Number)value).doubleValue());
    }
    else if (value instanceof Boolean)
    {
      result = new Integer(((Boolean)value).booleanValue() ? 1 : 0);
    }
    else if (value instanceof String)
    {
      try
      {
        result = new Integer((String)value);
      }
      catch (Exception e) {}
    }
    return result;
  }
  
  public static Long toLong(Object value)
  {
    return toLong(value, Long.valueOf(0L));
  }
  
  public static Long toLong(Object value, Long defVal)
  {
    // Unlike toInteger, a Boolean is not converted here and keeps defVal.
    Long result = defVal;
    if (value instanceof Long)
    {
      result = (Long)value;
    }
    else if (value instanceof Number)
    {
      result = new Long((long)((Number)value).doubleValue());
    }
    else if (value instanceof String)
    {
      try
      {
        result = Long.valueOf((String)value);
      }
      catch (Exception e) {}
    }
    return result;
  }
  
  public static Float toFloat(Object value)
  {
    return toFloat(value, Float.valueOf(0.0F));
  }
  
  public static Float toFloat(Object value, Float defVal)
  {
    Float result = defVal;
    if (value instanceof Float)
    {
      result = (Float)value;
    }
    else if (value instanceof Number)
    {
      result = new Float(((Number)value).doubleValue());
    }
    else if (value instanceof String)
    {
      try
      {
        result = Float.valueOf((String)value);
      }
      catch (Exception e) {}
    }
    return result;
  }
  
  public static Double toDouble(Object value)
  {
    return toDouble(value, Double.valueOf(0.0D));
  }
  
  public static Double toDouble(Object value, Double defVal)
  {
    Double result = defVal;
    if (value instanceof Double)
    {
      result = (Double)value;
    }
    else if (value instanceof Number)
    {
      result = new Double(((Number)value).doubleValue());
    }
    else if (value instanceof String)
    {
      try
      {
        result = Double.valueOf((String)value);
      }
      catch (Exception e) {}
    }
    return result;
  }
  
  public static Date toDate(Object value)
  {
    return toDate(value, null);
  }
  
  /**
   * The formats are tried in order. A string with a comma is parsed as RFC 822 style, one with a
   * dash as RFC 3339, and anything else as compact yyyyMMdd. Each step runs only if the one before
   * it left the result null; defVal is returned when none of them parses the value.
   */
  public static Date toDate(Object value, Date defVal)
  {
    Date result = defVal;
    if (value instanceof Date)
    {
      result = (Date)value;
    }
    else if (value != null)
    {
      String strVal = toString(value);
      // result is cleared so the null checks below can tell whether a format matched; defVal is
      // restored only at the end, when none did.
      result = null;
      if (strVal.contains(","))
      {
        // Locale.ENGLISH lets day and month names such as "Mon" and "Jan" parse under any default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        result = safeParse(format, strVal);
      }
      if (result == null && strVal.contains("-"))
      {
        try
        {
          // A string with a dash that isn't a timestamp makes this throw; both exceptions are
          // swallowed so the compact format still gets a try.
          result = parseRFC3339Date(strVal);
        }
        catch (IndexOutOfBoundsException e) {}catch (ParseException e) {}
      }
      if (result == null)
      {
        // parse stops once the pattern is filled, so text after the eighth digit doesn't make it
        // fail.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        result = safeParse(format, strVal);
      }
      return result != null ? result : defVal;
    }
    return result;
  }
  
  public static Date parseRFC3339Date(String datestring)
    throws ParseException, IndexOutOfBoundsException
  {
    Date d = new Date();
    // The fraction of a second is cut or padded to three digits, the milliseconds that "SSS" reads:
    // ".123456" is 123 ms. A trailing Z is parsed as UTC.
    datestring = Pattern.compile("\\.(\\d+)").matcher(datestring)
      .replaceFirst(m -> "." + (m.group(1) + "00").substring(0, 3));
    // The first pattern fits strings without a fraction; a string with one fails at the dot and is
    // retried with the millisecond pattern, and both are read as GMT.
    if (datestring.endsWith("Z"))
    {
      
      try
      {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        s.setTimeZone(TimeZone.getTimeZone("GMT"));
        d = s.parse(datestring);
      }
      catch (ParseException pe)
      {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        s.setTimeZone(TimeZone.getTimeZone("GMT"));
        s.setLenient(true);
        d = s.parse(datestring);
      }
      return d;
    }
    // the zone offset starts at the last '-' or '+'; its colon is dropped for the 'Z' pattern
    int zoneStart = Math.max(datestring.lastIndexOf('-'), datestring.lastIndexOf('+'));
    // If the string holds neither sign, zoneStart is -1 and substring throws
    // IndexOutOfBoundsException, which this method declares.
    String firstpart = datestring.substring(0, zoneStart);
    String secondpart = datestring.substring(zoneStart);
    // For example "+05:30" becomes "+0530", the offset form that the Z pattern letter accepts.
    secondpart = secondpart.replaceAll(":", "");
    datestring = firstpart + secondpart;
    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    try
    {
      d = s.parse(datestring);
    }
    catch (ParseException pe)
    {
      s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
      s.setLenient(true);
      d = s.parse(datestring);
    }
    return d;
  }
  
  static Date safeParse(SimpleDateFormat format, String lexical)
  {
    Date result = null;
    try
    {
      result = format.parse(lexical);
    }
    catch (Exception e) {}
    return result;
  }
  
  /**
   * The class must match exactly: a value already of that class, a null type, or any other class
   * such as Short or Number returns value unchanged. The converters used supply defaults, so a
   * failed conversion gives 0, false or an empty string, and only Date gives null.
   */
  public static Object toType(Object value, Class<?> type)
  {
    if (value == null) {
      return null;
    }
    if (type != null && !type.equals(value.getClass()))
    {
      if (type.equals(Integer.class)) {
        return toInteger(value);
      }
      if (type.equals(Long.class)) {
        return toLong(value);
      }
      if (type.equals(Double.class)) {
        return toDouble(value);
      }
      if (type.equals(Float.class)) {
        return toFloat(value);
      }
      if (type.equals(String.class)) {
        return toString(value);
      }
      if (type.equals(Boolean.class)) {
        return toBoolean(value);
      }
      if (type.equals(Date.class)) {
        return toDate(value);
      }
      return value;
    }
    return value;
  }
  
  /**
   * Tries Integer, then Double, then Date, then String: "42" gives 42, "4.2" gives 4.2, and text
   * that is neither a number nor a date comes back as text. Because toInteger accepts any Number
   * and Boolean, a Double 4.7 becomes 4 and true becomes 1, while null ends as the empty string.
   */
  public static Object coerceObject(Object value)
  {
    Object result = toInteger(value, null);
    if (result != null) {
      return result;
    }
    result = toDouble(value, null);
    if (result != null) {
      return result;
    }
    result = toDate(value, null);
    if (result != null) {
      return result;
    }
    return toString(value);
  }
}
