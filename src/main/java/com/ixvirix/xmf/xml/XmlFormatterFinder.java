/*
 * Selects XML formatters: each constructor sets the marshaller the finder returns, optionally with
 * the input types it accepts, or copies a prototype.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.xmf.DefaultFinder;
import com.ixvirix.xmf.Marshaller;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public class XmlFormatterFinder extends DefaultFinder {
	
	/**
	 * Only this constructor limits outputs to DOM nodes or StAX writers; the others do not call
	 * it.
	 */
	public XmlFormatterFinder() {
		out(Node.class, XMLStreamWriter.class);
	}
	
	public XmlFormatterFinder(Class<? extends Marshaller> formatter) {
		marshaller(formatter);
	}
	
	public XmlFormatterFinder(Marshaller formatter) {
		marshaller(formatter);
	}
	
	public XmlFormatterFinder(Marshaller formatter, Class<?>...types) {
		marshaller(formatter);
		in(types);
	}
	
	public XmlFormatterFinder(XmlFormatterFinder prototype) {
		super(prototype);
	}

}
