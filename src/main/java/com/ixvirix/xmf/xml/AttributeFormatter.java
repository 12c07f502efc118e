/*
 * Writes one XML attribute from a value taken from the input object. ElementFormatter.attribute
 * creates these and adds their finders to its start finders, which is why they are written right
 * after the element's start tag. The fluent setters return this so calls can be chained.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.xmf.util.Coerce;
import com.ixvirix.util.stax.ExtendedXMLStreamWriter;
import com.ixvirix.xmf.Getter;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;
import com.ixvirix.xmf.PropertyGetter;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

public class AttributeFormatter extends XmlFormatter
  {    
    /**
     * Defaults to false, so an attribute is left out when its value is null unless required() was
     * called.
     */
    private boolean required;
    
    public AttributeFormatter()
      {      
      }
    
    public AttributeFormatter(QName name)
      {
        name(name);
      }

    public AttributeFormatter(QName name, Class<?>... types)
      {
        name(name);
        finder.in(types);
      }
    
    public AttributeFormatter fallback(Object fallback)
      {
        this.fallback = fallback;
        return this;
      }
    
    public AttributeFormatter finder(XmlFormatterFinder finder)
      {
        this.finder = finder;
        return this;
      }
    
    public Object format(MarshalContext ctx, Object in, ExtendedXMLStreamWriter writer) throws MarshalException, XMLStreamException
    {
      Object value = getValue(in);
      // A null value is written only when required is true. Coerce.toString turns the value into
      // the attribute text.
      if (value != null || required)
        {
          String strValue = Coerce.toString(value);
          writer.writeAttribute(name(), strValue);
        }
      return writer;
    }

    public AttributeFormatter getter(Getter getter)
      {
        this.getter =getter;
        return this;
      }
    
    public AttributeFormatter name (QName name)
      {
        return (AttributeFormatter)super.name(name);        
      }
    
    public AttributeFormatter optional()
      {
        required =  false;
        return this;
      }
    
    public AttributeFormatter property(String name)
      {
        getter (new PropertyGetter(name));
        return this;
      }
    
    public AttributeFormatter required()
      {
        required = true;
        return this;
      }
  }
