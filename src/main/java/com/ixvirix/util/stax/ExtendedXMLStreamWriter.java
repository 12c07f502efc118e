/*
 * Wraps a StAX writer and forwards nearly every call unchanged, adding writeAttribute(QName,
 * String) on top. The QName form picks between the prefixed and unprefixed attribute calls of the
 * wrapped writer. In writeStartElement, a null prefix becomes the empty prefix. A NamespaceContext
 * handed to setNamespaceContext is only stored here. getNamespaceContext returns it in place of
 * the wrapped writer's own context. StaxUtils builds these wrappers around namespace-repairing
 * writers.
 */
package com.ixvirix.util.stax;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * An XMLStreamWriter around another one that writes attributes by QName. The wrapped writer is
 * expected to repair namespaces, so that every namespace used is declared; a NamespaceContext set
 * here is kept for the caller and not handed on, as the wrapped writer would take its bindings as
 * declared already.
 */
public class ExtendedXMLStreamWriter implements XMLStreamWriter {

  /**
   * Set only by setNamespaceContext and read only by getNamespaceContext; no write call consults
   * it.
   */
  private NamespaceContext namespaceContext;
  /**
   * The writer every output call goes to; this class holds no other output state.
   */
  private final XMLStreamWriter writer;

  public ExtendedXMLStreamWriter(XMLStreamWriter writer) {
    this.writer = writer;
  }

  @Override
  public void close() throws XMLStreamException {
    writer.close();
  }

  @Override
  public void flush() throws XMLStreamException {
    writer.flush();
  }

  @Override
  public NamespaceContext getNamespaceContext() {
    // A stored context wins, so a caller reads back what it set; until one is set, the wrapped
    // writer's own context is returned.
    return namespaceContext != null ? namespaceContext : writer.getNamespaceContext();
  }

  @Override
  public String getPrefix(String uri) throws XMLStreamException {
    // Prefix lookup goes to the wrapped writer alone, so bindings in a context set through
    // setNamespaceContext are not seen here.
    return writer.getPrefix(uri);
  }

  @Override
  public Object getProperty(String name) throws IllegalArgumentException {
    return writer.getProperty(name);
  }

  @Override
  public void setDefaultNamespace(String uri) throws XMLStreamException {
    writer.setDefaultNamespace(uri);
  }

  @Override
  public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
    this.namespaceContext = context;
  }

  @Override
  public void setPrefix(String prefix, String uri) throws XMLStreamException {
    writer.setPrefix(prefix, uri);
  }

  /**
   * Write an attribute; a namespaced one without a prefix gets one from the wrapped writer.
   */
  public void writeAttribute(QName name, String value) throws XMLStreamException {
    // QName never holds a null prefix, so an empty one means none was given. The three-argument
    // call then leaves the prefix to the wrapped writer. For example, new QName("urn:x", "a")
    // becomes writeAttribute("urn:x", "a", value). A QName without a namespace passes "" as its
    // URI.
    if (name.getPrefix().isEmpty()) {
      writer.writeAttribute(name.getNamespaceURI(), name.getLocalPart(), value);
    }
    else {
      // An explicit prefix is passed on as given, for example o:a in urn:orders becomes
      // writeAttribute("o", "urn:orders", "a", value).
      writer.writeAttribute(name.getPrefix(), name.getNamespaceURI(), name.getLocalPart(), value);
    }
  }

  @Override
  public void writeAttribute(String localName, String value) throws XMLStreamException {
    writer.writeAttribute(localName, value);
  }

  @Override
  public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
    writer.writeAttribute(namespaceURI, localName, value);
  }

  @Override
  public void writeAttribute(String prefix, String namespaceURI, String localName, String value)
      throws XMLStreamException {
    writer.writeAttribute(prefix, namespaceURI, localName, value);
  }

  @Override
  public void writeCData(String data) throws XMLStreamException {
    writer.writeCData(data);
  }

  @Override
  public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
    writer.writeCharacters(text, start, len);
  }

  @Override
  public void writeCharacters(String text) throws XMLStreamException {
    writer.writeCharacters(text);
  }

  @Override
  public void writeComment(String data) throws XMLStreamException {
    writer.writeComment(data);
  }

  @Override
  public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
    writer.writeDefaultNamespace(namespaceURI);
  }

  @Override
  public void writeDTD(String dtd) throws XMLStreamException {
    writer.writeDTD(dtd);
  }

  @Override
  public void writeEmptyElement(String localName) throws XMLStreamException {
    writer.writeEmptyElement(localName);
  }

  @Override
  public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
    writer.writeEmptyElement(namespaceURI, localName);
  }

  @Override
  public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
    writer.writeEmptyElement(prefix, localName, namespaceURI);
  }

  @Override
  public void writeEndDocument() throws XMLStreamException {
    writer.writeEndDocument();
  }

  @Override
  public void writeEndElement() throws XMLStreamException {
    writer.writeEndElement();
  }

  @Override
  public void writeEntityRef(String name) throws XMLStreamException {
    writer.writeEntityRef(name);
  }

  @Override
  public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
    writer.writeNamespace(prefix, namespaceURI);
  }

  @Override
  public void writeProcessingInstruction(String target) throws XMLStreamException {
    writer.writeProcessingInstruction(target);
  }

  @Override
  public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
    writer.writeProcessingInstruction(target, data);
  }

  @Override
  public void writeStartDocument() throws XMLStreamException {
    writer.writeStartDocument();
  }

  @Override
  public void writeStartDocument(String version) throws XMLStreamException {
    writer.writeStartDocument(version);
  }

  @Override
  public void writeStartDocument(String encoding, String version) throws XMLStreamException {
    writer.writeStartDocument(encoding, version);
  }

  @Override
  public void writeStartElement(String localName) throws XMLStreamException {
    writer.writeStartElement(localName);
  }

  @Override
  public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
    writer.writeStartElement(namespaceURI, localName);
  }

  /**
   * @param prefix
   *          the prefix, or null when none is bound: the namespace is then the default one
   */
  @Override
  public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
    // StAX takes the prefix first and the namespace last here. A null prefix is turned into "", so
    // writeStartElement(null, "order", "urn:orders") writes the element in the default namespace.
    writer.writeStartElement(prefix != null ? prefix : "", localName, namespaceURI);
  }

}
