package com.ixvirix.xmf;

import com.ixvirix.xmf.util.Coerce;

import java.util.Map;

/**
 * A Setter instance that uses a MarshalContext property setter to assign a value.
 */
public class VariableSetter implements Setter {

  private Object key;

  /**
   * @param key
   *          the property name
   */
  public VariableSetter(Object key) {
    this.key = key;
  }

  /**
   * @see com.ixvirix.xmf.Setter#setValue(com.ixvirix.xmf.MarshalContext, java.lang.Object, java.lang.Object,
   *      java.lang.Object)
   */
  @Override
  public void setValue(MarshalContext context, Object in, Object out, Object value) {
    String property = Coerce.toString(key);
    try {
      // The value goes to the context, not to out; out is touched only if setting the context
      // property throws and out is a Map.
      context.setProperty(property, value);
    }
    catch (Exception e) {
      if (out instanceof Map) {
        ((Map) out).put(key, value);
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
