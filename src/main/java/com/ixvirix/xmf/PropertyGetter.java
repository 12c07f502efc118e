package com.ixvirix.xmf;

import com.ixvirix.xmf.util.Coerce;

import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Getter instance that uses introspection/mapped interface to retrieve the value of a key or property name.
 * 
 */
public class PropertyGetter implements Getter {

  private Object key;

  /**
   * @param key
   *          the property name
   */
  public PropertyGetter(String key) {
    this.key = key;
  }

  /**
   * @return the name of the property
   */
  public Object getName() {
    return key;
  }

  /**
   * Retrieve the value from the given object.
   * 
   * @param owner
   *          the output object to retrieve from
   */
  @Override
  public Object getValue(Object owner) {
    Object result = null;
    // The key is always a String here, so the Map fallback looks it up by its string form.
    String prop= Coerce.toString(key);
    // Find the property
    try {
      result = PropertyUtils.getProperty(owner, prop);
    }
    catch (Exception e) {
      // Any introspection failure, such as a missing property or null owner, falls back to Map
      // lookup; otherwise the result is null.
      if (owner instanceof Map) {
        result = ((Map) owner).get(prop);
      }
    }
    return result;
  }

}
