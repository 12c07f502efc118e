/*
 * Reads one attribute from the current start tag of an ExtendedXMLStreamReader and can store its
 * value through a Setter. ElementParser.attr creates these and keys their finders by attribute
 * name. parseAttributes then calls marshal with the object built for the element as the output.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.util.stax.ExtendedXMLStreamReader;
import com.ixvirix.xmf.DefaultFinder;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;
import com.ixvirix.xmf.Marshaller;
import com.ixvirix.xmf.PropertySetter;
import com.ixvirix.xmf.Setter;

import javax.xml.namespace.QName;

public class AttributeParser implements Marshaller 
    {    
      private DefaultFinder finder = new DefaultFinder(this);
      private QName name;
      private Setter setter;
      
      public AttributeParser()
        {
        }

      public DefaultFinder finder()
        {
          return finder;
        }
      
      /**
       * The input must be the reader itself, positioned on the start tag.
       */
      public Object marshal(MarshalContext context, Object object, Object output) throws MarshalException
      {
        ExtendedXMLStreamReader in = (ExtendedXMLStreamReader)object; 
        Object result = in.getAttributeValue(name);      
        // The setter runs only when all three are present: a setter, an output object and a
        // non-null value. The value is returned either way.
        if (setter != null && output != null && result != null)
          setter.setValue(context, object, output, result);
        return result;
      }

      public QName name()
        {
          return name;
        }
      
      /**
       * Package-private, so the name is set only by code in this package, such as
       * ElementParser.attr.
       */
      AttributeParser name (QName name)
      {
          this.name = name;
        return this;
      }
      
      public AttributeParser property (Object key)
      {
        setter(new PropertySetter(key));
        return this;
      }
      
      public AttributeParser setter (Setter setter)
      {
        this.setter = setter;
        return this;
      } 
 }
