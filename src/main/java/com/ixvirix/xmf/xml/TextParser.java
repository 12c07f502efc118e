/*
 * Parses a character event into a String and can store it through a setter on the output object.
 * Its finder carries a test that matches only character events. ElementParser uses one of these
 * for an element's text content.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.util.stax.ExtendedXMLStreamReader;
import com.ixvirix.xmf.Finder;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;
import com.ixvirix.xmf.PropertySetter;
import com.ixvirix.xmf.Setter;
import com.ixvirix.xmf.VariableSetter;

import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextParser extends XmlParser
  {
    Logger logger = LoggerFactory.getLogger(getClass());
    private Setter setter; 
    
    /**
     * Makes the finder match only while the reader is on a character event, so start tags and
     * other events never reach parse.
     */
    class TextTest implements Finder.Test
    {
    	public boolean evaluate(MarshalContext ctx, Object input, Object output) 
      {
        ExtendedXMLStreamReader in = (ExtendedXMLStreamReader)input;
        return in.isCharacters();
      }      
    }
    
    public TextParser()
      {
        finder().test(new TextTest());
      }
    
    public Object parse (MarshalContext ctx, ExtendedXMLStreamReader reader, Object output)  throws MarshalException, XMLStreamException
      {
        // The text must be read before next(), which moves the reader off the character event.
        // Advancing here is what lets ElementParser.parseBody go on to the next event.
        Object result = reader.getText();
        logger.debug("parsed text '"+result +"'");
        reader.next();
        // The value is stored only when both a setter and an output object exist, and it is
        // returned either way.
        if (setter != null && output != null)
          setter.setValue(ctx, reader, output, result);
        return result;
      }
    
    public TextParser property(String name)
      {
        return setter(new PropertySetter(name));
      }
    
    public Setter setter ()
    {
      return setter;
    }
      
    public TextParser setter(Setter setter)
      {
        this.setter = setter;
        return this;
      }
    
    public TextParser variable (Object key)
    {
      setter(new VariableSetter(key));
      return this;
    }
  }
