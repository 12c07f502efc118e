/*
 * Writes the value read from the input object as character data inside the element currently open
 * on the writer. ElementFormatter.text adds one of these to its body finders.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.xmf.util.Coerce;
import com.ixvirix.util.stax.ExtendedXMLStreamWriter;
import com.ixvirix.xmf.Finder;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

public class TextFormatter extends XmlFormatter
{
  public TextFormatter()
    {      
    }
  
  public TextFormatter(Class<?>... types)
  {
    finder.in(types);
  }
  
  /**
   * The finder and name arguments are not used. A null value writes nothing, and any other value
   * is written through Coerce.toString.
   */
  public Object format(MarshalContext ctx, Finder finder, QName name, Object object, ExtendedXMLStreamWriter writer) throws MarshalException, XMLStreamException
  {
    Object value = getValue(object);
    
    if (value != null)
      {
        String strValue = Coerce.toString(value);
        writer.writeCharacters(strValue);
      }
    return writer;
  }
  
  public Object format(MarshalContext ctx, Object object, ExtendedXMLStreamWriter writer) throws MarshalException, XMLStreamException
  {
    return format(ctx, null, null, object, writer);
  }
}
