package com.ixvirix.xmf;

/**
 * Interface defining the means of setting a value on some output object
 * 
 */
public interface Setter {

  /**
   * The parameter in is the source object; implementations here do not read it.
   */
  void setValue(MarshalContext context, Object in, Object out, Object value);
}
