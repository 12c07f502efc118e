/*
 * Defines value handlers, each of which turns arbitrary objects and strings into one boxed Java
 * number type and formats that type back to text. Each concrete subclass implements the three
 * abstract operations: coerce converts any object and hands strings to parse, while format accepts
 * only its own type. Shared instances are exposed as static fields named Integer, Long and Double.
 * Inside this class those field names hide the java.lang class names in expressions, so static
 * calls are written as java.lang.Long.valueOf and the like.
 */
package com.ixvirix.xmf.util;

import javax.xml.namespace.QName;

public abstract class Datatype
{
  public static class LongType
    extends Datatype
  {
    @Override
    public Long coerce(Object value)
    {
      return coerce(value, null);
    }
    
    @Override
    public Long coerce(Object value, Object fallback)
    {
      // The fallback is used only when it is already a Long; otherwise the result starts as null.
      Long result = null;
      if (fallback instanceof Long) {
        result = (Long)fallback;
      }
      if (value != null) {
        if (value instanceof Long) {
          result = (Long)value;
        } else if (value instanceof Number) {
          // Other numbers pass through double and truncate toward zero, so 2.9 becomes 2.
          result = java.lang.Long.valueOf((long)((Number)value).doubleValue());
        } else if (value instanceof Boolean) {
          result = java.lang.Long.valueOf(((Boolean)value).booleanValue() ? 1L : 0L);
        } else if (value instanceof String) {
          try
          {
            // A string replaces the fallback even when parse rejects it, because parse reports
            // failure as null, so coerce("abc", 5L) gives null; values of other types, such as a
            // Date, keep the fallback. The other two handlers behave the same way.
            result = parse((String)value);
          }
          catch (Exception e) {}
        }
      }
      return result;
    }
    
    @Override
    public String format(Object value)
      throws IllegalArgumentException
    {
      // null and any other type, including an Integer, are rejected.
      if (!(value instanceof Long)) {
        throw new IllegalArgumentException();
      }
      return java.lang.Long.toString(((Long)value).longValue());
    }
    
    @Override
    public Long parse(String value)
      throws IllegalArgumentException
    {
      Long result = null;
      try
      {
        // Only whole-number text parses here, so "3.7" gives null, unlike IntegerType.parse.
        result = java.lang.Long.valueOf(value);
      }
      catch (Exception e) {}
      return result;
    }
  }
  
  public static class IntegerType
    extends Datatype
  {
    @Override
    public Integer coerce(Object value)
    {
      return coerce(value, null);
    }
    
    @Override
    public Integer coerce(Object value, Object fallback)
    {
      Integer result = null;
      if (fallback instanceof Integer) {
        result = (Integer)fallback;
      }
      if (value != null) {
        if (value instanceof Integer) {
          result = (Integer)value;
        } else if (value instanceof Number) {
          result = java.lang.Integer.valueOf((int)((Number)value).doubleValue());
        } else if (value instanceof Boolean) {
          result = java.lang.Integer.valueOf(((Boolean)value).booleanValue() ? 1 : 0);
        } else if (value instanceof String) {
          try
          {
            result = parse((String)value);
          }
          catch (Exception e) {}
        }
      }
      return result;
    }
    
    @Override
    public String format(Object value)
      throws IllegalArgumentException
    {
      if (!(value instanceof Integer)) {
        throw new IllegalArgumentException();
      }
      return java.lang.Integer.toString(((Integer)value).intValue());
    }
    
    @Override
    public Integer parse(String value)
      throws IllegalArgumentException
    {
      Integer result = null;
      try
      {
        try
        {
          result = java.lang.Integer.valueOf(value);
        }
        catch (NumberFormatException ne)
        {
          // Text that isn't an integer is retried as a double and truncated, so "3.7" gives 3 and
          // "1e3" gives 1000, while text that is no number at all gives null.
          result = java.lang.Integer.valueOf(java.lang.Double.valueOf(value).intValue());
        }
      }
      catch (Exception e) {}
      return result;
    }
  }
  
  public static class DoubleType
    extends Datatype
  {
    @Override
    public Double coerce(Object value)
    {
      return coerce(value, null);
    }
    
    @Override
    public Double coerce(Object value, Object fallback)
    {
      Double result = null;
      if (fallback instanceof Double) {
        result = (Double)fallback;
      }
      if (value != null) {
        if (value instanceof Double) {
          result = (Double)value;
        } else if (value instanceof Number) {
          result = java.lang.Double.valueOf(((Number)value).doubleValue());
        } else if (value instanceof Boolean) {
          result = java.lang.Double.valueOf(((Boolean)value).booleanValue() ? 1.0D : 0.0D);
        } else if (value instanceof String) {
          try
          {
            result = parse((String)value);
          }
          catch (Exception e) {}
        }
      }
      return result;
    }
    
    @Override
    public String format(Object value)
      throws IllegalArgumentException
    {
      if (!(value instanceof Double)) {
        throw new IllegalArgumentException();
      }
      // Values of 1e7 or more, or below 1e-3, come out in exponent form, for example "1.0E7"
      // rather than "10000000.0".
      return java.lang.Double.toString(((Double)value).doubleValue());
    }
    
    @Override
    public Double parse(String value)
      throws IllegalArgumentException
    {
      Double result = null;
      try
      {
        result = java.lang.Double.valueOf(value);
      }
      catch (Exception e) {}
      return result;
    }
  }
  
  public static IntegerType Integer = new IntegerType();
  public static LongType Long = new LongType();
  public static DoubleType Double = new DoubleType();
  private QName name;
  private Datatype baseType;
  private boolean atomic = true;
  private boolean union = false;
  private boolean list = false;
  private boolean range = false;
  
  public Object coerce(Object value)
  {
    return coerce(value, null);
  }
  
  /**
   * The implementations here use the fallback only when it already has their own type, and
   * otherwise start from null.
   */
  public abstract Object coerce(Object value, Object fallback);
  
  public abstract String format(Object value);
  
  public abstract Object parse(String value) throws IllegalArgumentException;
  
  public Datatype getBaseType()
  {
    return baseType;
  }
  
  public QName getName()
  {
    return name;
  }
  
  public boolean isAtomic()
  {
    return atomic;
  }
  
  public boolean isList()
  {
    return list;
  }
  
  public boolean isRange()
  {
    return range;
  }
  
  public boolean isUnion()
  {
    return union;
  }
}
