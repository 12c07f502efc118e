/*
 * Base for marshallers that write an object as XML through an ExtendedXMLStreamWriter. marshal
 * turns a plain StAX writer into the extended kind and calls the subclass's format. Subclasses can
 * use getValue to pick the value to write (the optional getter's result, or the fallback when that
 * is null) and formatOrSkip to pass it to a nested formatter added with formatter(...), or back to
 * the context when none matches. The static factories build attribute, element and text formatters
 * with their names and input types already set.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.util.stax.ExtendedXMLStreamWriter;
import com.ixvirix.xmf.CompositeFinder;
import com.ixvirix.xmf.Getter;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;
import com.ixvirix.xmf.Marshaller;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class XmlFormatter implements Marshaller {
	
	/**
	 * Substituted by getValue whenever the input, or the getter's result, is null.
	 */
	protected Object fallback;
	/**
	 * The finder that selects this formatter; it is built with this as its marshaller, and the
	 * factories narrow it with in(types).
	 */
	protected XmlFormatterFinder finder = new XmlFormatterFinder(this);
	/**
	 * Nested formatters consulted only by formatOrSkip.
	 */
	protected final CompositeFinder formatters = new CompositeFinder();
	protected Getter getter;
	private QName name;
	
	public XmlFormatterFinder finder() {
		return finder;
	}

	public abstract Object format(MarshalContext ctx, Object object, ExtendedXMLStreamWriter out) throws MarshalException, XMLStreamException;
		
	/**
	 * The nested formatters are asked first; with none matching, the object goes back to the
	 * context, so whatever marshaller the context finds for it writes it.
	 */
	protected Object formatOrSkip(MarshalContext ctx, Object object, ExtendedXMLStreamWriter out) throws MarshalException, XMLStreamException {
		Object result = null;
		Marshaller m = formatters.findMarshaller(ctx, object, out);
		if (m != null) {
			result = m.marshal(ctx, object, out);
		} else {
			result = ctx.marshal(object, out); //descend...
		}
		return result;
	}
	
	/**
	 * Wraps the formatter in a new finder, adds it to the nested set and returns it so the caller
	 * can add more conditions.
	 */
	public XmlFormatterFinder formatter(XmlFormatter formatter) {
		XmlFormatterFinder sf = new XmlFormatterFinder(formatter);
		formatters.add(sf);
		return sf;
	}
	
	public XmlFormatterFinder formatter(XmlFormatter formatter, Class<?>... types) {
		XmlFormatterFinder sf = new XmlFormatterFinder(formatter, types);
		formatters.add(sf);
		return sf;
	}

	public Getter getter() {
		return getter;
	}
	
	/**
	 * With no getter the input itself is used: input "x" gives "x", and null input gives the
	 * fallback; with a getter, a null result likewise becomes the fallback.
	 */
	protected Object getValue(Object input) {
		Object result = input;
		if (getter != null) {
			result = getter.getValue(input);
		}
		if (result == null) {
			result = fallback;
		}
		return result;
	}
	
	@Override
	public Object marshal(MarshalContext ctx, Object object, Object out) throws MarshalException {
		try {
			// Output that is neither kind of StAX writer reaches format as a null writer.
			ExtendedXMLStreamWriter writer = null;
			if (out instanceof ExtendedXMLStreamWriter) {
				writer = (ExtendedXMLStreamWriter)out;
			} else if (out instanceof XMLStreamWriter) {
				writer = new ExtendedXMLStreamWriter((XMLStreamWriter)out);
			}
			return format(ctx, object, writer);
		} catch (XMLStreamException e) {
			throw new MarshalException(e);
		}
	}
	
	public QName name() {
		return name;
	}
	
	public XmlFormatter name(QName name) {
		this.name = name;
		return this;
	}
	
	public static AttributeFormatter toAttr(QName name) {
		return new AttributeFormatter(name);
	}
	
	/**
	 * The string becomes a QName with no namespace.
	 */
	public static AttributeFormatter toAttr(String name) {
		return toAttr(new QName(name));
	}
	
	public static ElementFormatter toElem(QName name) {
		return new ElementFormatter(name);
	}

	public static ElementFormatter toElem(QName name, Class<?>... types) {
		ElementFormatter result = new ElementFormatter(name);
		result.finder().in(types);
		return result;
	}
	
	public static TextFormatter toText(Class<?>...types) {
		TextFormatter result = new TextFormatter();
		result.finder().in(types);
		return result;
	}

	public static ElementFormatter toTextElem(QName name, Class<?>... types) {
		ElementFormatter result = new ElementFormatter(name);
		result.finder().in(types);
		result.text();
		return result;
	}

	/**
	 * The copy starts from the prototype's settings and only its name is replaced.
	 */
	public static ElementFormatter toElem(QName name, ElementFormatter prototype) {
		ElementFormatter result = new ElementFormatter(prototype);
		result.name(name);
		return result;
	}

}
