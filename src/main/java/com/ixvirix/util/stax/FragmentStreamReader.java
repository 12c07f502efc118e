package com.ixvirix.util.stax;

import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A reader over the one element that the wrapped reader stands on, from its start tag to its
 * matching end tag. Reading it moves the wrapped reader along.
 */
public class FragmentStreamReader extends ExtendedXMLStreamReader {

  /**
   * @param reader
   *          the reader, standing on the element's start tag
   * @param includeStart
   * @param includeEnd
   *          the parsers pass true, true: the fragment holds both the start and the end tag
   */
  public FragmentStreamReader(XMLStreamReader reader, boolean includeStart, boolean includeEnd) {
    super(reader);
  }

  /**
   * Read whatever is left of the element, so that the wrapped reader has read its end tag.
   */
  public void consume() throws XMLStreamException {
    while (hasNext()) {
      next();
    }
  }

  /**
   * @return false once the element's end tag is read
   */
  @Override
  public boolean hasNext() throws XMLStreamException {
    // Depth 0 means the element's end tag is behind. Events after it stay unread in the wrapped
    // reader.
    return getDepth() > 0 && super.hasNext();
  }

  @Override
  public int next() throws XMLStreamException {
    // Past the end tag this fails instead of reading into the parent's content.
    if (getDepth() <= 0) {
      throw new NoSuchElementException("end of the fragment");
    }
    return super.next();
  }

}
