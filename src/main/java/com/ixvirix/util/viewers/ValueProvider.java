package com.ixvirix.util.viewers;

import javax.xml.namespace.QName;

/**
 * Gives the value of a named property of an element.
 */
public interface ValueProvider {

  /**
   * @param element
   *          the object read from
   * @param property
   *          the property name
   * @return the property value or null
   */
  Object getValue(Object element, QName property);
}
