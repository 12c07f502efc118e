/*
 * Parses an XML element from an ExtendedXMLStreamReader into an object. parse runs startTag to
 * create or reuse the target object, parseAttributes to fill it from attributes, and parseBody to
 * walk the child events. Child start elements go to child parsers and character events go to the
 * single text parser. endTag then finishes the value, and the optional setter stores it on the
 * parent's output. Builder methods such as elem, attr and text add child parsers and return them
 * for further configuration.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.util.stax.ExtendedXMLStreamReader;
import com.ixvirix.util.stax.FragmentStreamReader;
import com.ixvirix.xmf.Finder;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;
import com.ixvirix.xmf.Marshaller;
import com.ixvirix.xmf.PropertySetter;
import com.ixvirix.xmf.Setter;
import com.ixvirix.xmf.VariableSetter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

  public class ElementParser extends XmlParser
  {
    /**
     * Keyed by attribute name, so adding a second parser for the same name replaces the first.
     * HashMap iteration order is not defined.
     */
    private Map<QName, Finder> attributeParsers = new HashMap <QName, Finder> ();
    private Setter setter;
    private TextParser textParser;
    /**
     * When set, startTag creates a new instance of this type for each element. When null, the
     * parent's output object is filled in directly.
     */
    Class<?> type;
    
    public ElementParser()
      {
      }
    
    public ElementParser(Class<?> type)
    {
      this.type = type;
    }
    
    public ElementParser(Class<?> type, QName tag)
      {
        this.type = type;
        finder().tag(tag);
      }
    
    /**
     * The parsers are the child parsers, as parsers(XmlParser...) adds them.
     */
    public ElementParser( Class<?> type, QName tag, XmlParser...parsers)
      {
        this.type = type;
        finder().tag(tag);
        parsers(parsers);
      }
    
    /**
     * Copies the attribute map, child parser list, text parser, setter and type. The tag is not
     * copied, so elem(tag, prototype) sets it on the copy. The maps and lists are new, but the
     * parsers in them are shared with the prototype.
     */
    public ElementParser(ElementParser prototype)
      {
        attributeParsers.putAll( prototype.attributeParsers);
        this.parsers.addAll(prototype.parsers);
        textParser = prototype.textParser;
        setter = prototype.setter;
        type=prototype.type;
      }
    
    public ElementParser(QName tag)
      {
        finder().tag(tag);
      }
   
    public AttributeParser attr(QName name)
      {
        AttributeParser parser = new AttributeParser().name(name);
        attributeParsers.put(name, parser.finder());    
        return parser;
      }

    public AttributeParser attr(String name)
      {
        return attr(new QName(name));
      }
    public ElementParser parsers(XmlParser... parsers)
    {
      for (XmlParser p: parsers)
        {
          this.parsers.add(p.finder());
        }
      return this;
    }
    
    public ElementParser attributes(AttributeParser... attributes)
      {
        for (AttributeParser p: attributes)
        {
          attributeParsers.put(p.name(), p.finder());
        }
        return this;        
      }
    
    public ElementParser elem()
      {
        ElementParser parser = new ElementParser();
        parsers.add(parser.finder());
        return parser;
      }
    
    public ElementParser elem(QName tag)
      {
        ElementParser parser = new ElementParser(tag);
        parsers.add(parser.finder());
        return parser;
      }
    
    /**
     * Used for nested annotated types: the shared prototype is copied, and only the copy is given
     * this tag and a setter.
     */
    public ElementParser elem(QName tag, ElementParser prototype)
    {
      ElementParser parser = new ElementParser(prototype);
      parser.finder().tag(tag);
      parsers.add(parser.finder());
      return parser;
    }    
    
    public ElementParser elem(String tag)
      {
        ElementParser parser = new ElementParser(new QName(tag));
        parsers.add(parser.finder());
        return parser;
      }
    
    protected Object endTag(MarshalContext ctx, ExtendedXMLStreamReader in, Object out, Object value) throws MarshalException, XMLStreamException
      {
        return value;
      }

    protected Object parse(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException, XMLStreamException
      {
        logger().debug("start tag:" + in.getName());        
        Object result = startTag(ctx, in, out);        
        // Attributes must be read before parseBody, because parseBody moves the reader off the
        // start tag. They are stored on the object created by startTag, not on the parent output.
        parseAttributes(ctx, in, out, result);
        parseBody(ctx, in, result);      
        result = endTag(ctx, in, out, result);
        // For example, with property("item"), the object built for this element is stored into the
        // parent's item property.
        if (setter != null)
          setter.setValue(ctx, in, out, result);
        logger().debug("end tag: "+ in.getName());        
        return result;
      }
    
    protected void parseAttributes(MarshalContext ctx, ExtendedXMLStreamReader in, Object out, Object value)
    {
      Set<QName> keys = attributeParsers.keySet();
      for (QName key: keys)
        {
          Finder finder = attributeParsers.get(key);
          if (finder != null)
            {
              Marshaller parser = finder.findMarshaller(ctx, in, value);
              if (parser != null)
                parser.marshal(ctx, in, value);
              
            }
        }
    }
    
    protected void parseBody(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException, XMLStreamException
      {
        // The depth is taken while the reader is still on this element's start tag. The loop ends
        // once the reader's depth drops below it or the stream has no more events.
        int depth = in.getDepth();
        in.next();
        while (depth <= in.getDepth() && in.hasNext())
          {
            if (in.isStartElement())
              {
                parseProperty(ctx, in, out);
              }
            else
              if (in.isCharacters())
              {
                parseText(ctx, in,out);            
              }  
              else
                if (in.hasNext())
                  in.next();
          }
      }
    
    protected Object parseProperty(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException, XMLStreamException
    {
      Object result = null;
      // The child marshaller is given this fragment reader, not the main reader, while the finders
      // test the main reader's current event.
      FragmentStreamReader frag = new FragmentStreamReader(in, true, true);
      // This parser's own child parsers are tried first; the context's general lookup is used only
      // when none matches.
      Marshaller m = parsers.findMarshaller(ctx, in, out);
      if (m == null)
        m = ctx.findMarshaller(in, out);
      if (m != null)
        result = m.marshal(ctx, frag, out);
      // This runs whether or not a marshaller was found, so parseBody continues past this child's
      // start element instead of looping on it.
      frag.consume();
      return result;
    }

    protected Object parseText(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException, XMLStreamException
    {
      Object result = null;
      if (textParser != null)
        result = textParser.marshal(ctx, in, out);
      else
        in.next();
      return result;
    }
    
    public ElementParser property (Object key)
    {
      setter(new PropertySetter(key));
      return this;
    }

    public ElementParser setter(Setter setter)
    {
      this.setter = setter;
      return this;
    }

    
    protected Object startTag(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException, XMLStreamException
      {
        try
          {
            Object value = out;
            // Class.newInstance needs an accessible no-argument constructor. If that fails, the
            // reflection exception is wrapped in a MarshalException.
            if (type != null)
              value=  type.newInstance();
            return value;
          }
        catch (IllegalAccessException e)
          {
            throw new MarshalException(e);
          }
        catch (InstantiationException e)
          {
            throw new MarshalException(e);
          }
      }
    
    
    /**
     * Replaces any earlier text parser, since an element keeps only one. Returns the text parser
     * for configuration, whereas text(key) returns this.
     */
    public TextParser text()
      {
        textParser = new TextParser();
        return textParser;
      }
        
    public ElementParser text(String key)
    {
      textParser = new TextParser();
      textParser.setter(new PropertySetter(key));
      return this;
    }
    
    public ElementParser type(Class<?> type)
      {
        this.type = type;
        return this;
      }

    public ElementParser tag(QName... tags)
    {
      finder().tag(tags);
      return this;
    }
    
    public ElementParser variable (Object key)
    {
      setter(new VariableSetter(key));
      return this;
    }
  }
