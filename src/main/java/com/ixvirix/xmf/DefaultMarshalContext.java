package com.ixvirix.xmf;

import com.ixvirix.util.MutableNamespaceContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of a MarshalContext.
 * 
 */
public class DefaultMarshalContext implements MarshalContext {

  private final Logger log = LoggerFactory.getLogger(getClass());

  /**
   * Without a configuration argument, the context starts with an empty DefaultConfiguration and
   * finds no marshallers.
   */
  private Configuration config = new DefaultConfiguration();

  private final MutableNamespaceContext nsContext = new MutableNamespaceContext();

  private final Map<String, Object> properties = new HashMap<String, Object>();

  public DefaultMarshalContext() {
  }

  public DefaultMarshalContext(Configuration config) {
    this.config = config;
  }

  /**
   * Locate the first Marshaller returned by the given finders for the given object.
   * 
   * @param finders
   *          the list of finders to use to locate the marshaller
   * @param object
   *          The object to find a marshaller for
   * @return the Marshaller
   */
  protected Marshaller findMarshaller(List<Finder> finders, Object object, Object output) {
    Marshaller result = null;
    // Find the first marshaller
    for (Finder finder : finders) {
      // The context passes itself, so tests read this context's properties.
      result = finder.findMarshaller(this, object, output);
      if (result != null) {
        // Only the first marshaller found is logged; a null result is not logged.
        log.debug("Found marshaller (" + result + ") for " + (object != null ? object.getClass().getName() : null));
        break;
      }
    }
    return result;
  }

  /**
   * Locate the Marshaller for the given object using the configured finders.
   * 
   * @param object
   *          The object to find a marshaller for
   * @return the Marshaller
   */
  @Override
  public Marshaller findMarshaller(Object object, Object output) {
    // Find the marshaller for the given object
    return findMarshaller(config.getFinders(), object, output);
  }

  /**
   * @see com.ixvirix.xmf.MarshalContext#getNamespaceContext()
   */
  @Override
  public NamespaceContext getNamespaceContext() {
    return nsContext;
  }

  /**
   * @return the config
   */
  @Override
  public Configuration getConfiguration() {
    return config;
  }

  /**
   * @see com.ixvirix.xmf.MarshalContext#getProperty(java.lang.String)
   */
  @Override
  public Object getProperty(String name) {
    return properties.get(name);
  }

  /**
   * @see com.ixvirix.xmf.MarshalContext#getProperty(javax.xml.namespace.QName)
   */
  @Override
  public Object getProperty(QName name) {
    // QName.toString gives the "{namespace}local" form, so QName and String keys share one map and
    // match when the strings are equal.
    return getProperty(name.toString());
  }

  /**
   * Attempt to find an existing or create a marshaller and marshal the object
   * 
   * @param from
   *          the object to marshal from
   * @param output
   *          the output to marshal to
   * @return the output type or null
   */
  @Override
  public Object marshal(Object from, Object output) throws MarshalException {
    log.trace("Marshalling from " + from + " to " + output);
    return marshal(from, output, null);
  }

  /**
   * Attempt to find an existing or create a marshaller and marshal the object
   * 
   * @param from
   *          the object to marshal from
   * @param output
   *          the output to marshal to
   * @param marshaller
   *          the optional marshaller to use; may be null
   * @return the output type or null
   */
  protected Object marshal(Object from, Object output, Marshaller marshaller) {
    Object result = null;
    // A supplied marshaller skips finder lookup and tests entirely.
    if (marshaller == null) {
      // Find a marshaller using the configured finders.
      marshaller = findMarshaller(from, output);
    }
    // Execute if a marshaller was found
    if (marshaller != null) {
      // When no marshaller is found, the result is null and no exception is thrown.
      result = marshaller.marshal(this, from, output);
    }
    return result;
  }

  @Override
  public void setPrefix(String prefix, String namespaceURI) {
    this.nsContext.put(prefix, namespaceURI);
  }

  /**
   * @see com.ixvirix.xmf.MarshalContext#setProperty(java.lang.String, java.lang.Object)
   */
  @Override
  public void setProperty(String name, Object value) {
    properties.put(name, value);
  }

  @Override
  public void setProperty(QName name, Object value) {
    setProperty(name.toString(), value);
  }

  public Logger getLogger() {
    return log;
  }

}
