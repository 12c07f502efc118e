package com.ixvirix.util;

import javax.xml.namespace.QName;

/**
 * An object whose properties are read by QName rather than through introspection.
 */
public interface NamedProperties {

  /**
   * @param name
   *          the property name
   * @return the property value or null
   */
  Object get(QName name);
}
