/*
 * Writes an object as an XML element. It keeps two ordered lists of finders: start finders for
 * attributes and body finders for child elements, text and arbitrary marshallers. format reads the
 * value through the inherited getter, then writes one element per collection item or a single
 * element. formatElement writes the start tag, then every attribute, then the body, then the end
 * tag. The builder methods add a child formatter's finder to the right list and return the child
 * so it can be configured further.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.util.stax.ExtendedXMLStreamWriter;
import com.ixvirix.xmf.DefaultFinder;
import com.ixvirix.xmf.Finder;
import com.ixvirix.xmf.Getter;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;
import com.ixvirix.xmf.Marshaller;
import com.ixvirix.xmf.PropertyGetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

public class ElementFormatter extends XmlFormatter
{
  /**
   * Finders for children and text, run in the order they were added.
   */
  private List<Finder> bodyFinders = new ArrayList<Finder> ();        
  boolean collapse=false;
  protected boolean required=false;
  /**
   * Finders for attributes. They must run before any body output, because an attribute can only
   * follow the start tag.
   */
  private List<Finder> startFinders = new ArrayList<Finder>();
  
  public ElementFormatter()
    { 
    }
  
  /**
   * Copies the collapse flag and both finder lists. The lists are new, but they share the
   * prototype's finder objects, so finders added to the prototype later are not seen by the copy.
   * The name, getter, fallback and required flag are not copied.
   */
  public ElementFormatter(ElementFormatter prototype)
    {
        startFinders.addAll(prototype.startFinders);
        collapse = prototype.collapse;
        finder.marshaller(this);
        bodyFinders.addAll(prototype.bodyFinders);
    }
  
  public ElementFormatter(QName name)
    {
      name(name);
    }
  
  public ElementFormatter(QName name, Class<?>...types)
    {
      name(name);
      finder.in(types);
    }


  public ElementFormatter attributes(XmlFormatter... formatters)
  {
    for (XmlFormatter formatter : formatters)
      {
      this.startFinders.add(formatter.finder());
      }
    return this;
  }
  
  public AttributeFormatter attribute(QName name)
  {
    AttributeFormatter result = new AttributeFormatter(name);
    this.startFinders.add(result.finder());
    return result;
  }
  
  public AttributeFormatter attribute(String name)
  {
    return attribute(new QName(name));
  }
  
  
  public ElementFormatter collapse()
  {
    collapse = true;
    return this;
  }
  
  public ElementFormatter element(QName name)
  {
    ElementFormatter result = new ElementFormatter(name);
    bodyFinders.add(result.finder());
    return result;
  }
  
  /**
   * Copies the prototype and renames the copy. The copy is returned, so a getter or required flag
   * set on it never reaches the shared prototype.
   */
  public ElementFormatter element (QName name, ElementFormatter prototype)
  {
    ElementFormatter result = new ElementFormatter(prototype);
    result.name(name);
    bodyFinders.add(result.finder());
    return result;
  }  
  
  public ElementFormatter fallback (Object fallback)
  {
    this.fallback = fallback;
    return this;
  }

  public ElementFormatter finder(XmlFormatterFinder finder)
    {
      this.finder= finder;        
      return this;
    }
  
  
  public Object format(MarshalContext ctx, Object object, ExtendedXMLStreamWriter writer) throws MarshalException, XMLStreamException
    {        
        Object value = getValue(object);
        // When collapse is false, a collection value is written as one element per item; for
        // example, a list of three strings gives three sibling elements with the same name. When
        // collapse is true, the collection goes to formatElement as a single value.
        if (value instanceof Collection<?> && !collapse)
          {
            Collection<?> coll = (Collection<?>)value;
            for (Object o: coll)
              {
                formatElement(ctx, name(), o, writer);
              }
          }
        else
          if (value != null || required)          
            formatElement(ctx, name(), value, writer);
        return writer;
    }
  
  
  protected void formatElement(MarshalContext ctx, QName name, Object object, ExtendedXMLStreamWriter writer) throws MarshalException, XMLStreamException
    {
      // With no name, no wrapper element is written; the body is written straight into the
      // enclosing element.
      if (name() != null)
        {
          String prefix = name.getPrefix();
          String namespaceURI = name.getNamespaceURI();
          String localPart = name.getLocalPart();
          // When the QName carries a namespace but no prefix, the prefix is looked up from the
          // context's namespace context.
          if (StringUtils.isEmpty(prefix) && StringUtils.isNotEmpty(namespaceURI))
            {
              prefix = ctx.getNamespaceContext().getPrefix(namespaceURI);
            }
          writer.writeStartElement(prefix, localPart, namespaceURI);
          // Attributes are written before the body, because the stream writer accepts attributes
          // only straight after the start element.
          writeAttributes(ctx, writer, object);
          writeBody(ctx, object, writer);      
          writer.writeEndElement();      
        }
      else
        writeBody(ctx, object, writer);
    }

  /**
   * Wraps any Marshaller as a body entry. The finder is returned, not this, so it can be
   * configured further.
   */
  public DefaultFinder formatter (Marshaller formatter)
  {
    DefaultFinder finder = new DefaultFinder(formatter);
    bodyFinders.add(finder);
    return finder;
  }
  
  public ElementFormatter formatters(XmlFormatter... formatters)
  {
    for (XmlFormatter formatter : formatters)
      {
      this.bodyFinders.add(formatter.finder());
      }
    return this;
  }
  
  public ElementFormatter getter(Getter getter)
    {
      this.getter = getter;
      return this;
    }
  
  public ElementFormatter name (QName name) 
    {
      return (ElementFormatter)super.name(name);        
    }
  
  public ElementFormatter optional()
    {
      required = false;
      return this;
    }

  public ElementFormatter property(String name)
    {
      getter(new PropertyGetter(name));
      return this;
    }
  
  public ElementFormatter required()
    {
      required = true;
      return this;
    }
  
  /**
   * Adds a text formatter to the body and returns that formatter, not this element.
   */
  public TextFormatter text()
  {
    TextFormatter result = new TextFormatter();
    bodyFinders.add(result.finder());
    return result;
  }
    
  protected void writeAttributes(MarshalContext ctx, ExtendedXMLStreamWriter writer, Object input) throws MarshalException, XMLStreamException
    {
      for (Finder finder: startFinders)
        {
          // A finder that gives no marshaller for this input is skipped.
          Marshaller marshaller = finder.findMarshaller(ctx, input, writer);
          if (marshaller != null)
            marshaller.marshal(ctx, input, writer);
        }        
    }
  
  protected void writeBody(MarshalContext ctx, Object input, ExtendedXMLStreamWriter writer) throws MarshalException, XMLStreamException
    {
      for (Finder finder : bodyFinders)
        {
          Marshaller m = finder.findMarshaller(ctx, input, writer);
          if (m != null)
            m.marshal(ctx, input, writer);
        }
    }
  
  }
