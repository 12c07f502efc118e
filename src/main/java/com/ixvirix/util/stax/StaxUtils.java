/*
 * Creates StAX readers and writers from one shared input factory and one shared output factory.
 * Both are configured once, when the class loads. Readers come from streams, Readers or DOM nodes.
 * Writers are always wrapped in ExtendedXMLStreamWriter.
 */
package com.ixvirix.util.stax;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates StAX readers, which coalesce text, and namespace-repairing writers. The stream forms
 * throw an XMLStreamException as an IllegalArgumentException.
 */
public class StaxUtils {

  /**
   * Both factories are static and shared by every call, so their settings apply to all readers and
   * writers made here.
   */
  private static final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
  private static final XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();

  static {
    // Coalescing joins adjacent text and CDATA into a single CHARACTERS event, so an element's
    // text arrives in one piece.
    inputFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
    // A repairing writer declares any namespace a write uses that is not yet bound, so callers
    // need not write the declarations themselves.
    outputFactory.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, Boolean.TRUE);
  }

  public static ExtendedXMLStreamWriter createExtendedXMLStreamWriter(OutputStream out) {
    try {
      // Byte output is always encoded as UTF-8.
      return new ExtendedXMLStreamWriter(outputFactory.createXMLStreamWriter(out, "UTF-8"));
    }
    catch (XMLStreamException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static XMLStreamReader createXMLStreamReader(Document document) throws XMLStreamException {
    // The DOM forms let XMLStreamException through, while the stream forms wrap it.
    return inputFactory.createXMLStreamReader(new DOMSource(document));
  }

  public static XMLStreamReader createXMLStreamReader(Element element) throws XMLStreamException {
    return inputFactory.createXMLStreamReader(new DOMSource(element));
  }

  public static XMLStreamReader createXMLStreamReader(InputStream in) {
    try {
      return inputFactory.createXMLStreamReader(in);
    }
    catch (XMLStreamException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static XMLStreamReader createXMLStreamReader(Reader in) {
    try {
      return inputFactory.createXMLStreamReader(in);
    }
    catch (XMLStreamException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static XMLStreamWriter createXMLStreamWriter(OutputStream out) {
    // This delegates to the extended form, so the writer returned is also an
    // ExtendedXMLStreamWriter.
    return createExtendedXMLStreamWriter(out);
  }

  public static XMLStreamWriter createXMLStreamWriter(Writer out) {
    try {
      // A character Writer takes no encoding argument; encoding is left to the Writer itself.
      return new ExtendedXMLStreamWriter(outputFactory.createXMLStreamWriter(out));
    }
    catch (XMLStreamException e) {
      throw new IllegalArgumentException(e);
    }
  }

}
