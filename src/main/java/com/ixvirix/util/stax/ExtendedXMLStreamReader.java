package com.ixvirix.util.stax;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * An XMLStreamReader around another one that counts the elements open and reads attributes by
 * QName.
 */
public class ExtendedXMLStreamReader extends StreamReaderDelegate {

  private int depth;

  /**
   * @param reader
   *          the reader to wrap; when it stands on a start tag, that element counts as open
   */
  public ExtendedXMLStreamReader(XMLStreamReader reader) {
    super(reader);
    // A reader handed over on a start tag counts that element, so a fragment ends at depth 0 on
    // its own end tag.
    depth = reader.getEventType() == START_ELEMENT ? 1 : 0;
  }

  /**
   * @param name
   *          the attribute name
   * @return the attribute's value on the current start tag, or null
   */
  public String getAttributeValue(QName name) {
    return getAttributeValue(name.getNamespaceURI(), name.getLocalPart());
  }

  /**
   * @return the number of elements open after the current event: 1 on the root's start tag and on
   *         text directly inside it, 0 on the root's end tag
   */
  public int getDepth() {
    return depth;
  }

  @Override
  public String getElementText() throws XMLStreamException {
    String result = super.getElementText();
    // getElementText moves to the END_ELEMENT without passing through next, so the element is
    // closed here.
    depth--;
    return result;
  }

  @Override
  public int next() throws XMLStreamException {
    int event = super.next();
    if (event == START_ELEMENT) {
      depth++;
    }
    else if (event == END_ELEMENT) {
      depth--;
    }
    return event;
  }

  @Override
  public int nextTag() throws XMLStreamException {
    return nextTag(false);
  }

  /**
   * Move to the next start or end tag.
   * 
   * @param skipAny
   *          when true, any other event is passed over, a DTD and text too; when false, only
   *          whitespace, comments and processing instructions are, as in nextTag()
   * @return the event reached
   */
  public int nextTag(boolean skipAny) throws XMLStreamException {
    int event = next();
    while (event != START_ELEMENT && event != END_ELEMENT) {
      // && binds tighter than ||, so the whitespace test applies to both CHARACTERS and CDATA.
      // SPACE is ignorable whitespace.
      boolean skippable = event == COMMENT || event == PROCESSING_INSTRUCTION || event == SPACE
          || (event == CHARACTERS || event == CDATA) && isWhiteSpace();
      if (!skipAny && !skippable) {
        throw new XMLStreamException("expected a start or end tag", getLocation());
      }
      // Going through the overridden next keeps depth counted for the events skipped.
      event = next();
    }
    return event;
  }

}
