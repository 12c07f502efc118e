package com.ixvirix.xmf;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

/**
 * Interface defining the access to marshalling functions required by marshallers
 * 
 */
public interface MarshalContext {

  /**
   * Find an existing or create a marshaller from possible input and output types.
   * 
   * @param input
   *          the supplied input
   * @param output
   *          the supplied output
   * @return the marshaller capable of marshalling objects of input type to output type
   */
  Marshaller findMarshaller(Object input, Object output);

  /**
   * @return The context to use to resolve namespaces
   */
  NamespaceContext getNamespaceContext();

  /**
   * @return the configuration of this context
   */
  Configuration getConfiguration();

  /**
   * Get the given property value
   * 
   * @param property
   * @return the property value or null
   */
  Object getProperty(String property);

  /**
   * Resolve the given variable to a value.
   * 
   * @param variableName
   * @return the variable value
   */
  Object getProperty(QName variableName);

  /**
   * Marshal the given input type to the output type or null if not possible.
   * 
   * @param input
   * @param output
   * @return the marshalled output object
   * @throws MarshalException
   */
  Object marshal(Object input, Object output) throws MarshalException;

  /**
   * Set the given prefix to the specified namespace
   * 
   * @param prefix
   * @param namespace
   */
  void setPrefix(String prefix, String namespace);

  /**
   * Set the given property value
   * 
   * @param property
   *          the property name
   * @param value
   *          the value to assign
   */
  void setProperty(String property, Object value);

  /**
   * Implementations may store this under the QName's string form, as DefaultMarshalContext does.
   */
  void setProperty(QName name, Object value);
}
