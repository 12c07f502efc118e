package com.ixvirix.util;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Helpers for DOM nodes.
 */
public class DOMUtils {

  /**
   * @param element
   * @return the element's name with its namespace and prefix; the node name stands for the local
   *         part of an element built without namespaces
   */
  public static QName getName(Element element) {
    String namespaceURI = element.getNamespaceURI();
    String localPart = element.getLocalName();
    String prefix = element.getPrefix();
    // Elements built with the DOM Level 1 createElement have no local name, so the node name
    // stands in.
    if (localPart == null) {
      localPart = element.getNodeName();
    }
    // QName throws on a null prefix, so an absent prefix becomes the empty string, and so does an
    // absent namespace.
    return new QName(namespaceURI != null ? namespaceURI : "", localPart, prefix != null ? prefix : "");
  }

}
