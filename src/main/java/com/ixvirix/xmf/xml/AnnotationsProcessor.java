/*
 * Builds ElementFormatter and ElementParser objects from JAXB annotations, keeping one of each per
 * class in its own map. Only classes marked with XmlRootElement are handled; the root annotation
 * supplies the element name, and each declared field marked XmlElement or XmlAttribute adds a
 * child element, a text element or an attribute. A field whose type is itself annotated is
 * resolved through the same cache, so nested types are built once per class and reused.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.xmf.PropertyGetter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationsProcessor
  {  
    private Logger logger = LoggerFactory.getLogger(getClass()); 
    /**
     * Keyed by class. A class without XmlRootElement is never stored, so each lookup for it runs
     * the annotation check again and returns null.
     */
    private Map<Class<?>, ElementFormatter> formatters = new HashMap <Class<?>, ElementFormatter>();
    private Map<Class<?>, ElementParser> parsers = new HashMap <Class<?>, ElementParser>();
    
    public AnnotationsProcessor()
      {
      }
    
    /**
     * Returns the cached formatter, or builds one for an annotated class. Returns null for a class
     * without XmlRootElement.
     */
    public ElementFormatter getAnnotatedFormatter(Class<?> clss)
      {
        ElementFormatter result = formatters.get(clss);
        if (result == null && isAnnotated(clss))
          {              
            ElementFormatter formatter =new ElementFormatter();
            // Cached before its fields are processed, so a field of this same class copies it
            // instead of recursing; the copy holds the fields processed before that field.
            formatters.put(clss, formatter);
            processFormatterAnnotations(clss, formatter);                  
            formatter.finder().in(clss);
            result = formatter;
          }
        return result;
      }
    
    /**
     * Same lookup as getAnnotatedFormatter. ElementParser(clss) sets the parser's type, so parsing
     * creates a new instance of clss for each matching element.
     */
    public ElementParser getAnnotatedParser(Class<?> clss)
      {
        ElementParser result = parsers.get(clss);
        if (result == null && isAnnotated(clss))
          { 
            logger.debug("Creating parser for " + clss);
            ElementParser parser = new ElementParser(clss);            
            // The parser is cached before its fields are processed. A field of the same class is
            // then given a copy made through elem(name, prototype), and that copy holds only the
            // fields handled up to that point.
            parsers.put(clss, parser);
            processParserAnnotations(clss, parser);
            result = parser;
          }
        return result;
      }
    
    public boolean isAnnotated(Class<?>clss)
      {
        return clss.isAnnotationPresent(XmlRootElement.class);
      }
    
    /**
     * JAXB uses "##default" to mean no explicit namespace, so that value and null both give a
     * QName with only a local part. For example ("urn:a", "item") gives {urn:a}item, and
     * ("##default", "item") gives item.
     */
    protected QName name (String namespaceURI, String localPart )
      {
        QName result = null;
        if (namespaceURI !=null && !"##default".equals(namespaceURI))
          result = new QName(namespaceURI, localPart);
        else
          result = new QName(localPart);
        return result;
      }
    
    protected QName name (XmlAttribute attribute)
      {
        return name(attribute.namespace(), attribute.name());
      }
    
    protected QName name (XmlElement element)
      {
        return name(element.namespace(), element.name());
      }
    
    protected QName name (XmlRootElement rootElement)
      {
        return name(rootElement.namespace(), rootElement.name());
      }

    protected void processFormatterAnnotations(Class<?> clss, ElementFormatter formatter)
      {
        if (clss != null && clss.isAnnotationPresent(XmlRootElement.class))
          {
            XmlRootElement rinfo = clss.getAnnotation(XmlRootElement.class);
            QName name = name(rinfo);
            formatter.name(name);
          }
        // getDeclaredFields returns only fields declared on clss itself, so superclass fields add
        // nothing. The array order decides the order of children, and the JVM does not guarantee
        // that order.
        Field[] fields = clss.getDeclaredFields();
        for (Field field : fields)
          processFormatterAnnotations(field, formatter);
      }
    
    protected void processParserAnnotations(Class<?> clss, ElementParser parser)
      {
        if (clss != null && clss.isAnnotationPresent(XmlRootElement.class))
          {
            XmlRootElement rinfo = clss.getAnnotation(XmlRootElement.class);
            QName name = name(rinfo);
            // The root name becomes the tag that this parser's finder matches.
            parser.finder().tag(name);
          }
        Field[] fields = clss.getDeclaredFields();
        for (Field field : fields)
          processParserAnnotations(field, parser);            
      }
    
    /**
     * When a field has both annotations, XmlElement wins and the XmlAttribute is ignored.
     */
    protected void processFormatterAnnotations(Field field, ElementFormatter formatter)
      {
        if (field.isAnnotationPresent(XmlElement.class))
          {
            XmlElement einfo = field.getAnnotation(XmlElement.class);
            QName name = name(einfo);
            Class<?> type = field.getType();
            if (isAnnotated(type))
              {
                ElementFormatter ff = getAnnotatedFormatter(type);
                // element(name, ff) returns a copy of the nested formatter renamed to this field's
                // element name, so the getter is set on that copy only, never on the cached ff.
                formatter.element(name, ff).getter(new PropertyGetter(field.getName()));
              }
            else
              // text value
              if (type.equals(String.class) || type.equals(Integer.class)) 
                {
                  formatter.element(name).property(field.getName()).text();
                }                
          }
        else
          if (field.isAnnotationPresent(XmlAttribute.class))
            {
              XmlAttribute ainfo = field.getAnnotation(XmlAttribute.class);
              QName name = name(ainfo);
              formatter.attribute(name).property(field.getName());
            }        
      }

    
    protected void processParserAnnotations(Field field, ElementParser parser)
      {
        if (field.isAnnotationPresent(XmlElement.class))
          {
            XmlElement einfo = field.getAnnotation(XmlElement.class);
            QName name = name(einfo);
            Class<?> type = field.getType();
            ElementParser fp = null;
            if (isAnnotated(type))
              {              
                logger.debug("Adding element parser for field["+field.getName()+"]");
                fp = getAnnotatedParser(type);                
                // elem(name, fp) copies fp and retags the copy with the field's element name.
                // property then stores the parsed child object into this field of the parent.
                parser.elem(name, fp).property(field.getName()); // nested type
              }
            else             
              if (type.equals(String.class) || type.equals(Integer.class)) // text value
                {
                  logger.debug("Adding text parser for field["+field.getName()+"]");
                  // Creates a child element parser whose text is stored into the field. The
                  // Integer case also goes through this text path.
                  parser.elem(name).text(field.getName());
                }                
          }
        else
          if (field.isAnnotationPresent(XmlAttribute.class))
            {
              logger.debug("Adding attribute parser for field["+field.getName()+"]");

              XmlAttribute ainfo = field.getAnnotation(XmlAttribute.class);
              QName name = name(ainfo);
              // Attributes are keyed by QName in the parser, so two fields with the same attribute
              // name leave only the later one.
              parser.attr(name).property(field.getName());
            }
      }
  }
