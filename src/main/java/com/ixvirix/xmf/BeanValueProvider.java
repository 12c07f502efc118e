/*
 * Reads a named value from an object, first by bean introspection and, if that throws, from a Map
 * or NamedProperties. The name is the QName's local part when one is given, otherwise the name
 * fixed at construction.
 */
package com.ixvirix.xmf;

import com.ixvirix.util.NamedProperties;
import com.ixvirix.util.viewers.ValueProvider;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A default {@link ValueProvider} that uses introspection to get properties
 * from the given object.
 */
public class BeanValueProvider implements ValueProvider {

  String propertyName;

  public BeanValueProvider(String property) {
    this.propertyName = property;
  }

  /**
   * @see com.ixvirix.util.viewers.ValueProvider#getValue(java.lang.Object, javax.xml.namespace.QName)
   */
  @Override
  public Object getValue(Object element, QName property) {
    String propertyName = this.propertyName;
    if (property != null) {
      propertyName = property.getLocalPart();
    }
    try {
      return PropertyUtils.getProperty(element, propertyName);
    }
    catch (Exception e) {
      // Try known mapping interfaces
      if (element instanceof Map) {
        // Keys by the whole QName when one is given, not by its local part, so a string-keyed map
        // matches only when property is null.
        return ((Map) element).get(property != null ? property : propertyName);
      }
      else if (element instanceof NamedProperties) {
        return ((NamedProperties) element).get(property);
      }
    }
    return null;
  }

}
