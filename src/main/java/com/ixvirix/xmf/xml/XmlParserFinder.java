/*
 * Selects parsers for XML start elements, read from a StAX reader or a DOM element. The
 * no-argument constructor accepts those input types and adds five tests, each reading the tag,
 * namespace, local-part or attribute rules that the fluent methods add. An empty rule set lets its
 * test pass. The tests are inner classes bound to one finder's sets, which is why the copy
 * constructor replaces them with tests bound to the copy.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.util.DOMUtils;
import com.ixvirix.xmf.DefaultFinder;
import com.ixvirix.xmf.Finder;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.Marshaller;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlParserFinder extends DefaultFinder implements Finder {
	
	/**
	 * Each configured attribute with a non-null expected value must equal the input's current
	 * value: with attribute(type, "a"), an element whose type is "b" fails, and so does one
	 * lacking the attribute.
	 */
	private class AttributesTest implements Test {

		@Override
		public boolean evaluate(MarshalContext ctx, Object input, Object output) {
			boolean result = true;
			for (QName key : attributes.keySet()) {
				Object pv = attributes.get(key);
				if (pv == null) continue; //skip
					
				Object cv = getAttribute(input, key);
				if (!pv.equals(cv)) {
					result = false;
					break;
				}
			}
			return result;
		}
		
	}
	
	private class LocalPartsTest implements Test {

		@Override
		public boolean evaluate(MarshalContext ctx, Object input, Object output) {
			QName name = getName(input);
			// && binds tighter than ||, so an empty name set and empty pattern set pass any name;
			// otherwise the local part must be in the set or fully match a pattern.
			return localParts.isEmpty() && localPartPatterns.isEmpty() || localParts.contains(name.getLocalPart())
					|| matches(localPartPatterns, name.getLocalPart());
		}
		
	}
	
	private class NamespacesTest implements Test {

		@Override
		public boolean evaluate(MarshalContext ctx, Object input, Object output) {
			QName name = getName(input);
			// Same rule as LocalPartsTest, applied to the namespace URI.
			return namespaces.isEmpty() && namespacePatterns.isEmpty() || namespaces.contains(name.getNamespaceURI())
					|| matches(namespacePatterns, name.getNamespaceURI());
		}
		
	}

	private class StartElementTest implements Test {

		@Override
		public boolean evaluate(MarshalContext ctx, Object input, Object output) {
			return isStartElement(input);
		}
		
	}
	
	private class TagsTest implements Test {

		@Override
		public boolean evaluate(MarshalContext ctx, Object input, Object output) {
			QName name = getName(input);
			// tags.contains compares namespace URI and local part; QName equality ignores the
			// prefix.
			return tags.isEmpty() && tagPatterns.isEmpty() || tags.contains(name) || matches(tagPatterns, name.toString());
		}
		
	}
	
	/**
	 * Expected attribute values; a null value is skipped by AttributesTest.
	 */
	private Map<QName, Object> attributes = new HashMap<QName, Object>();
	private Set<String> localParts = new HashSet<String>();
	private Set<Pattern> localPartPatterns = new HashSet<Pattern>();
	private Set<String> namespaces = new HashSet<String>();
	private Set<Pattern> namespacePatterns = new HashSet<Pattern>();
	private Set<QName> tags = new HashSet<QName>();
	/**
	 * Matched against the tag's QName.toString() form, "{namespace}local" or "local".
	 */
	private Set<Pattern> tagPatterns = new HashSet<Pattern>();
	
	/**
	 * Restricts input to StAX readers and DOM nodes, then adds the start-element test followed by
	 * the tag, namespace, local-part and attribute tests.
	 */
	public XmlParserFinder() {
		in(XMLStreamReader.class, Node.class);
		test(new StartElementTest());
		test(new TagsTest());
		test(new NamespacesTest());
		test(new LocalPartsTest());
		test(new AttributesTest());
	}
	
	public XmlParserFinder(Class<? extends Marshaller> parser) {
		this();
		marshaller(parser);
	}
	
	public XmlParserFinder(Marshaller parser) {
		this();
		marshaller(parser);
	}
	
	public XmlParserFinder(Marshaller parser, QName... tags) {
		this();
		tag(tags);
		marshaller(parser);
	}
	
	/**
	 * The copy gets its own tag, namespace, local-part and attribute sets, and its own tests, which
	 * read them, in the places of the prototype's after the four default tests.
	 */
	public XmlParserFinder(XmlParserFinder prototype) {
		super(prototype);
		// The five tests inherited from the prototype read the prototype's sets; without swapping
		// them, tag() or attribute() on the copy would have no effect on which elements it
		// selects.
		tests.subList(4, 9).clear();
		tests.addAll(4, Arrays.asList(new StartElementTest(), new TagsTest(), new NamespacesTest(), new LocalPartsTest(),
				new AttributesTest()));
		// The copy fills its own collections, so later changes to either finder do not reach the
		// other.
		attributes.putAll(prototype.attributes);
		localParts.addAll(prototype.localParts);
		localPartPatterns.addAll(prototype.localPartPatterns);
		namespaces.addAll(prototype.namespaces);
		namespacePatterns.addAll(prototype.namespacePatterns);
		tags.addAll(prototype.tags);
		tagPatterns.addAll(prototype.tagPatterns);
	}
	
	public XmlParserFinder attribute(QName name, String value) {
		attributes.put(name, value);
		return this;
	}
	
	/**
	 * Inputs other than a StAX reader or DOM element give null.
	 */
	protected String getAttribute(Object input, QName key) {
		String result = null;
		if (input instanceof XMLStreamReader) {
			// The no-namespace form of a name has an empty namespace URI.
			result = ((XMLStreamReader)input).getAttributeValue(key.getNamespaceURI(), key.getLocalPart());
		} else if (input instanceof Element) {
			result = ((Element)input).getAttributeNS(key.getNamespaceURI(), key.getLocalPart());
		}
		return result;
	}
	
	protected QName getName(Object input) {
		QName result = null;
		if (input instanceof XMLStreamReader) {
			// A StAX reader reports a name only at a start or end element.
			result = ((XMLStreamReader)input).getName();
		} else if (input instanceof Element) {
			result = DOMUtils.getName((Element)input);
		}
		return result;
	}
	
	/**
	 * Any DOM Document counts as a document start; a reader counts only at START_DOCUMENT.
	 */
	protected boolean isStartDocument(Object input) {
		boolean result = false;
		if (input instanceof XMLStreamReader) {
			result = ((XMLStreamReader)input).getEventType() == XMLStreamReader.START_DOCUMENT;
		} else if (input instanceof Document) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Any DOM Element counts as a start element; a reader counts only at START_ELEMENT.
	 */
	protected boolean isStartElement(Object input) {
		boolean result = false;
		if (input instanceof XMLStreamReader) {
			result = ((XMLStreamReader)input).getEventType() == XMLStreamReader.START_ELEMENT;
		} else if (input instanceof Element) {
			result = true;
		}
		return result;
	}
	
	public XmlParserFinder localPart(Pattern...pattern) {
		for (Pattern p : pattern) {
			localPartPatterns.add(p);
		}
		return this;
	}
	
	/**
	 * Only the local part of each name is kept; its namespace plays no part.
	 */
	public XmlParserFinder localPart(QName...names) {
		for (QName name : names) {
			localParts.add(name.getLocalPart());
		}
		return this;
	}
	
	public XmlParserFinder localPart(Set<String> localParts) {
		this.localParts.addAll(localParts);
		return this;
	}
	
	public XmlParserFinder localPart(String...localParts) {
		for (String localPart : localParts) {
			this.localParts.add(localPart);
		}
		return this;
	}
	
	/**
	 * Patterns are compiled here, so an invalid expression throws PatternSyntaxException at
	 * configuration time.
	 */
	public XmlParserFinder localPartPattern(String...pattern) {
		for (String p : pattern) {
			localPartPatterns.add(Pattern.compile(p));
		}
		return this;
	}
	
	/**
	 * A pattern must match the whole value.
	 */
	protected boolean matches(Set<Pattern> patterns, String value) {
		for (Pattern p : patterns) {
			if (p.matcher(value).matches()) {
				return true;
			}
		}
		return false;
	}
	
	public XmlParserFinder namespace(Pattern pattern) {
		namespacePatterns.add(pattern);
		return this;
	}
	
	public XmlParserFinder namespace(String...namespaces) {
		for (String namespace : namespaces) {
			this.namespaces.add(namespace);
		}
		return this;
	}
	
	public XmlParserFinder namespacePattern(String...pattern) {
		for (String p : pattern) {
			namespacePatterns.add(Pattern.compile(p));
		}
		return this;
	}
	
	/**
	 * Tags must match by both namespace URI and local part.
	 */
	public XmlParserFinder tag(QName...tags) {
		for (QName tag : tags) {
			this.tags.add(tag);
		}
		return this;
	}
	
	/**
	 * For example, "\\{.*\\}item" matches item in any namespace but not an item with no namespace,
	 * whose string form has no braces.
	 */
	public XmlParserFinder tagPattern(String...pattern) {
		for (String p : pattern) {
			tagPatterns.add(Pattern.compile(p));
		}
		return this;
	}

}
