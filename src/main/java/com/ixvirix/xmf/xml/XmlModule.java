/*
 * Requires the adapters module and offers helpers that wrap a marshaller in an XML formatter or
 * parser finder, register that finder with this module and return it for further conditions.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.xmf.CompositeModule;
import com.ixvirix.xmf.Marshaller;

public class XmlModule extends CompositeModule {
	
	public XmlModule() {
		require(XmlAdaptersModule.class);
	}

	public XmlFormatterFinder formatter(Marshaller marshaller) {
		XmlFormatterFinder finder = new XmlFormatterFinder(marshaller);
		finder(finder);
		return finder;
	}

	public XmlFormatterFinder formatter(Class<? extends Marshaller> marshaller) {
		XmlFormatterFinder finder = new XmlFormatterFinder(marshaller);
		finder(finder);
		return finder;
	}
	
	public XmlParserFinder parser(Marshaller marshaller) {
		XmlParserFinder finder = new XmlParserFinder(marshaller);
		finder(finder);
		return finder;
	}
	
	/**
	 * Registers the parser's own finder rather than a new one, so conditions already set on it
	 * apply, and the finder returned is that same object.
	 */
	public XmlParserFinder parser(XmlParser parser) {
		finder(parser.finder());
		return parser.finder();
	}

	public XmlParserFinder parser(Class<? extends Marshaller> marshaller) {
		XmlParserFinder finder = new XmlParserFinder(marshaller);
		finder(finder);
		return finder;
	}
	
}
