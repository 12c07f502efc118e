/*
 * Base for marshallers that read XML from a StAX reader. marshal wraps a plain reader in
 * ExtendedXMLStreamReader and calls the subclass's parse. parseCurrentLevel walks the events at
 * one depth, and parseOrConsume hands each start element, as a fragment reader, to a nested parser
 * from parsers or back to the context, then consumes what is left of that element so the reader
 * ends past it. The static factories build attribute and element parsers with names or tags set.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.util.stax.ExtendedXMLStreamReader;
import com.ixvirix.util.stax.FragmentStreamReader;
import com.ixvirix.xmf.CompositeFinder;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;
import com.ixvirix.xmf.Marshaller;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class XmlParser implements Marshaller {
	
	/**
	 * Starts as a finder wrapping this parser; finder(XmlParserFinder) replaces it, and
	 * XmlModule.parser(XmlParser) registers whichever is current.
	 */
	private XmlParserFinder finder = new XmlParserFinder(this);
	private Logger logger = LoggerFactory.getLogger(getClass());
	protected final CompositeFinder parsers = new CompositeFinder();
	
	public XmlParser finder(XmlParserFinder finder) {
		this.finder = finder;
		return this;
	}
	
	public XmlParserFinder finder() {
		return finder;
	}
	
	/**
	 * @return the logger
	 */
	protected Logger logger() {
		return logger;
	}

	protected XmlParser() {}
	
	@Override
	public Object marshal(MarshalContext ctx, Object in, Object out) throws MarshalException {
		try {
			// Input that is neither kind of StAX reader reaches parse as a null reader.
			ExtendedXMLStreamReader reader = null;
			if (in instanceof ExtendedXMLStreamReader) {
				reader = (ExtendedXMLStreamReader)in;
			} else if (in instanceof XMLStreamReader) {
				reader = new ExtendedXMLStreamReader((XMLStreamReader)in);
			}
			return parse(ctx, reader, out);
		} catch (XMLStreamException e) {
			throw new MarshalException(e);
		}
	}
	
	protected abstract Object parse(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException, XMLStreamException;
	
	/**
	 * Returns out, not the nested results; with no events left, out is returned untouched.
	 */
	protected Object parseCurrentLevel(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException, XMLStreamException {
		if (!in.hasNext()) {
			return out;
		}
		
		int depth = in.getDepth();
		
		// Sibling events are handled until the depth falls below the starting value: starting at
		// depth 3, the loop stops once the enclosing end tag brings getDepth() to 2.
		while (depth <= in.getDepth() && in.hasNext()) {
			parseOrConsume(ctx, in, out);
		}
		return out;	
	}
	
	protected Object parseOrConsume(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException, XMLStreamException {
		Object result = null;
		if (in.isStartElement()) {
			FragmentStreamReader frag = new FragmentStreamReader(in, true, true);
			// The finder tests read the underlying reader at its start element, but the chosen
			// marshaller gets the fragment reader.
			Marshaller m = parsers.findMarshaller(ctx, in, out);
			if (m != null) {
				result = m.marshal(ctx, frag, out);
			} else {
				result = ctx.marshal(frag, out); //descend...
			}
			// Skips whatever the marshaller left unread in the element, so the next call starts
			// after its end tag.
			frag.consume();
		} else {
			// Events other than start elements are stepped over one at a time.
			if (in.hasNext()) in.next();
		}
		return result;
	}
	
	/**
	 * The nested parser is matched only for the given tags.
	 */
	public XmlParserFinder parser(Marshaller parser, QName...tags) {
		XmlParserFinder sf = new XmlParserFinder(parser, tags);
		parsers.add(sf);
		return sf;
	}

	public XmlParserFinder parser(XmlParser parser) {
		XmlParserFinder sf = new XmlParserFinder(parser);
		parsers.add(sf);
		return sf;
	}
	
	public static AttributeParser fromAttr(QName name) {
		return new AttributeParser().name(name);
	}
	
	public static AttributeParser fromAttr(String name) {
		return fromAttr(new QName(name));
	}
	
	public static ElementParser fromElem() {
		return new ElementParser();
	}
	
	public static ElementParser fromElem(QName...tags) {
		return new ElementParser().tag(tags);
	}
	
	public static ElementParser fromElem(String tag) {
		return new ElementParser(new QName(tag));
	}
	
	/**
	 * The copy gets the extra tag on its own finder.
	 */
	public static ElementParser fromElem(QName tag, ElementParser prototype) {
		ElementParser parser = new ElementParser(prototype);
		parser.finder().tag(tag);
		return parser;
	}

}
