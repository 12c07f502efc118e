package com.ixvirix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * A NamespaceContext whose prefix bindings are set with put.
 */
public class MutableNamespaceContext implements NamespaceContext {

  /**
   * Maps prefix to namespace. Being a HashMap, it gives getPrefixes no fixed order.
   */
  private final Map<String, String> namespaces = new HashMap<String, String>();

  /**
   * Bind the prefix to the namespace, replacing an earlier binding of the prefix.
   * 
   * @param prefix
   * @param namespaceURI
   */
  public void put(String prefix, String namespaceURI) {
    namespaces.put(prefix, namespaceURI);
  }

  /**
   * @return the bound namespace, or the empty string for an unbound prefix
   */
  @Override
  public String getNamespaceURI(String prefix) {
    // NamespaceContext requires an IllegalArgumentException for a null prefix.
    if (prefix == null) {
      throw new IllegalArgumentException("null prefix");
    }
    // The xml and xmlns prefixes are fixed by the namespace rules, so a put of either is never
    // returned here.
    if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
      return XMLConstants.XML_NS_URI;
    }
    if (XMLConstants.XMLNS_ATTRIBUTE.equals(prefix)) {
      return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
    }
    String result = namespaces.get(prefix);
    // An unbound prefix gives the empty string, never null.
    return result != null ? result : XMLConstants.NULL_NS_URI;
  }

  /**
   * @return a prefix bound to the namespace, or null when none is
   */
  @Override
  public String getPrefix(String namespaceURI) {
    Iterator<String> prefixes = getPrefixes(namespaceURI);
    // When several prefixes share one namespace, which one is returned follows HashMap order.
    return prefixes.hasNext() ? prefixes.next() : null;
  }

  @Override
  public Iterator<String> getPrefixes(String namespaceURI) {
    if (namespaceURI == null) {
      throw new IllegalArgumentException("null namespace URI");
    }
    List<String> result = new ArrayList<String>();
    if (XMLConstants.XML_NS_URI.equals(namespaceURI)) {
      result.add(XMLConstants.XML_NS_PREFIX);
    }
    else if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespaceURI)) {
      result.add(XMLConstants.XMLNS_ATTRIBUTE);
    }
    else {
      // This scans every binding. The default namespace is found only if it was put under the
      // empty prefix.
      for (Map.Entry<String, String> entry : namespaces.entrySet()) {
        if (namespaceURI.equals(entry.getValue())) {
          result.add(entry.getKey());
        }
      }
    }
    return result.iterator();
  }

}
