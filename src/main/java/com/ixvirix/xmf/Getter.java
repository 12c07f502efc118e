package com.ixvirix.xmf;

/**
 * Interface for getter of value from an object.
 * 
 */
public interface Getter {

  /**
   * The parameter is the object read from.
   */
  Object getValue(Object owner);
}
