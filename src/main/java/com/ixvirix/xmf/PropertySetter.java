package com.ixvirix.xmf;

import com.ixvirix.xmf.util.Coerce;

import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;

/**
 * A Setter that uses introspection or extended interface to set a property value of an object
 */
public class PropertySetter implements Setter {

  private Object key;

  /**
   * @param key
   *          the property name
   */
  public PropertySetter(Object key) {
    this.key = key;
  }

  /**
   * @see com.ixvirix.xmf.Setter#setValue(com.ixvirix.xmf.MarshalContext, java.lang.Object, java.lang.Object,
   *      java.lang.Object)
   */
  @Override
  public void setValue(MarshalContext context, Object in, Object out, Object value) {
    // Introspection uses the string form, but the Map fallback puts the original key object, which
    // may be a non-String.
    String property = Coerce.toString(key);
    // Find and set the property
    try {
      if (!(out instanceof Map)) {
        value = Coerce.toType(value, ClassUtils.primitiveToWrapper(PropertyUtils.getPropertyType(out, property)));
      }
      PropertyUtils.setProperty(out, property, value);
    }
    catch (Exception e) {
      if (out instanceof Map) {
        ((Map) out).put(key, value);
      }
      else {
        throw new MarshalException("Error setting property: " + property, e);
      }
    }
  }

  /**
   * @return The property name
   */
  public Object getName() {
    return key;
  }

}
