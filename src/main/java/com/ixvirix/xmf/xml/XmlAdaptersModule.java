/*
 * Adapts byte arrays, DOM nodes, files, input streams and readers into StAX readers, and files,
 * output streams and writers into StAX writers, then calls context.marshal again with the wrapped
 * reader or writer so another marshaller does the real reading or writing. The constructor
 * registers each adapter class with a finder restricted by in(...) to the source type it casts or
 * by out(...) to the sink type it casts. StaxStartDocumentParser is picked instead by
 * StartElementTest; it steps a fresh reader onto its root element before marshalling again. Input
 * adapters close the reader they create once context.marshal returns, and the file adapters also
 * close the file stream.
 */
package com.ixvirix.xmf.xml;

import com.ixvirix.util.stax.ExtendedXMLStreamReader;
import com.ixvirix.util.stax.ExtendedXMLStreamWriter;
import com.ixvirix.util.stax.StaxUtils;
import com.ixvirix.xmf.CompositeModule;
import com.ixvirix.xmf.Finder;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.MarshalException;
import com.ixvirix.xmf.Marshaller;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlAdaptersModule extends CompositeModule {
	
	/**
	 * Parses a byte array as XML through an in-memory stream; the cast assumes the byte[] input
	 * that the constructor's finder registers this class for.
	 */
	public static class BytesInAdapter implements Marshaller {

		@Override
		public Object marshal(MarshalContext context, Object object, Object out) throws MarshalException {
			try {
				byte[] bytes = (byte[])object;
				InputStream in = new ByteArrayInputStream(bytes);
				
				XMLStreamReader reader = StaxUtils.createXMLStreamReader(in);
				
				Object result = context.marshal(reader, out);
				
				// The reader is closed before the byte stream it reads from.
				reader.close();
				in.close();
				
				return result;
			} catch (XMLStreamException e) {
				throw new MarshalException(e);
			} catch (IOException e) {
				throw new MarshalException(e);
			}
		}
		
	}
	
	/**
	 * Only element and document nodes are turned into a reader; for any other node type, such as a
	 * text node, context.marshal is not called and null is returned.
	 */
	public static class DomInAdapter implements Marshaller {

		@Override
		public Object marshal(MarshalContext context, Object object, Object out) throws MarshalException {
			try {
				Node node = (Node)object;
				int type = node.getNodeType();
				
				XMLStreamReader reader = null;
				if (type == Node.ELEMENT_NODE) {
					reader = StaxUtils.createXMLStreamReader((Element)node);
				} else if (type == Node.DOCUMENT_NODE) {
					reader = StaxUtils.createXMLStreamReader((Document)node);
				}
				
				Object result = null;
				if (reader != null) {
					result = context.marshal(reader, out);
					reader.close();
				}
				
				return result;
			} catch (XMLStreamException e) {
				throw new MarshalException(e);
			}
		}

	}
	
	/**
	 * The file stream is opened in a try-with-resources, so it is closed on every exit, including
	 * when marshalling throws.
	 */
	public static class FileInAdapter implements Marshaller {

		@Override
		public Object marshal(MarshalContext context, Object object, Object out) throws MarshalException {
			File file = (File)object;
			try (InputStream in = new FileInputStream(file)) {
				XMLStreamReader reader = StaxUtils.createXMLStreamReader(in);
				
				Object result = context.marshal(reader, out);
				
				reader.close();
				
				return result;
			} catch (XMLStreamException e) {
				throw new MarshalException(e);
			} catch (IOException e) {
				throw new MarshalException(e);
			}
		}
		
	}
	
	/**
	 * Writes the marshalled object to the output file; FileOutputStream creates the file or
	 * truncates an existing one before anything is written.
	 */
	public static class FileOutAdapter implements Marshaller {

		@Override
		public Object marshal(MarshalContext context, Object object, Object output) throws MarshalException {
			Object result = null;
			File file = (File)output;
			try (OutputStream out = new FileOutputStream(file)) {
				XMLStreamWriter writer = StaxUtils.createXMLStreamWriter(out);
				// The context's namespace context is set before any output, so the writer can look
				// up prefixes for the namespaces it writes.
				writer.setNamespaceContext(context.getNamespaceContext());

				result = context.marshal(object, writer);
				
				// A StAX writer's close does not close the stream under it, so the file stream is
				// closed afterwards by the try block.
				writer.close();
			} catch (XMLStreamException e) {
				throw new MarshalException(e);
			} catch (IOException e) {
				throw new MarshalException(e);
			}
			return result;
		}
		
	}
	
	/**
	 * Reads XML from a caller-supplied stream; only the reader made here is closed, and a StAX
	 * reader's close leaves the stream itself open.
	 */
	public static class InputStreamAdapter implements Marshaller {
	
		@Override
		public Object marshal(MarshalContext context, Object in, Object out) throws MarshalException {
			XMLStreamReader reader = StaxUtils.createXMLStreamReader((InputStream)in);
			
			Object result = context.marshal(reader, out);
			
			try {
				reader.close();
			} catch (XMLStreamException e) {
				throw new MarshalException(e);
			}
			
			return result;
		}
		
	}
	
	/**
	 * Writes a complete document to a caller-supplied stream: the XML declaration, a newline,
	 * whatever the object marshals to, then the document end.
	 */
	public static class OutputStreamAdapter implements Marshaller {

		@Override
		public Object marshal(MarshalContext context, Object object, Object output) throws MarshalException {
			Object result = null;
			OutputStream out = (OutputStream)output;
			ExtendedXMLStreamWriter writer = StaxUtils.createExtendedXMLStreamWriter(out);
			try {
				writer.writeStartDocument();
				// The newline puts the root element on its own line after the declaration.
				writer.writeCharacters("\n");
				
				result = context.marshal(object, writer);
				
				// writeEndDocument closes any start tags still open and writes their end tags.
				writer.writeEndDocument();
				
				if (result != null) {
					//only close if marshal succeeded.
					writer.close();
				}
			} catch (XMLStreamException e) {
				throw new MarshalException(e);
			}
			return result;
		}
		
	}
	
	/**
	 * Same as InputStreamAdapter but for character readers; the Reader passed in stays open.
	 */
	public static class ReaderAdapter implements Marshaller {
	
		@Override
		public Object marshal(MarshalContext context, Object in, Object out) throws MarshalException {
			XMLStreamReader reader = StaxUtils.createXMLStreamReader((Reader)in);
			
			Object result = context.marshal(reader, out);
			
			try {
				reader.close();
			} catch (XMLStreamException e) {
				throw new MarshalException(e);
			}
			
			return result;
		}
		
	}
	
	/**
	 * Passes only for a StAX reader whose current event is START_DOCUMENT; DOM nodes and readers
	 * at any other event fail.
	 */
	public static class StartElementTest implements Finder.Test {

		@Override
		public boolean evaluate(MarshalContext ctx, Object input, Object output) {
			return input instanceof XMLStreamReader && ((XMLStreamReader)input).getEventType() == XMLStreamReader.START_DOCUMENT;
		}
		
	}
	
	public static class StaxStartDocumentParser extends XmlParser {

		@Override
		public Object parse(MarshalContext ctx, ExtendedXMLStreamReader in, Object out) throws MarshalException,
				XMLStreamException {
			if (in.getEventType() == XMLStreamReader.START_DOCUMENT) {
				// Moving off the document start means the reader no longer reports START_DOCUMENT,
				// so the recursive marshal below cannot select this parser again for the same
				// reader.
				in.nextTag(true);
				QName name = in.getName();
				logger.debug("Document element: " + name);
				return ctx.marshal(in, out);
			} else {
				// Readers not at the document start are left where they are and yield null.
				return null;
			}
		}
		
	}
	
	
	/**
	 * Shared by all instances; StaxStartDocumentParser uses it to log the root element name.
	 */
	private static Logger logger = LoggerFactory.getLogger(XmlAdaptersModule.class);
	public XmlAdaptersModule() {
		finder(StaxStartDocumentParser.class).test(new StartElementTest());
		finder(OutputStreamAdapter.class).out(OutputStream.class);
		finder(WriterAdapter.class).out(Writer.class);
		finder(FileOutAdapter.class).out(File.class);
		finder(InputStreamAdapter.class).in(InputStream.class);
		finder(ReaderAdapter.class).in(Reader.class);
		finder(FileInAdapter.class).in(File.class);
		finder(BytesInAdapter.class).in(byte[].class);
		finder(DomInAdapter.class).in(Node.class);
	}

	/**
	 * Writes to a caller-supplied Writer without a declaration; closing the StAX writer leaves the
	 * Writer open for the caller.
	 */
	public static class WriterAdapter implements Marshaller {

		@Override
		public Object marshal(MarshalContext context, Object object, Object output) throws MarshalException {
			Object result = null;
			Writer out = (Writer)output;
			XMLStreamWriter writer = StaxUtils.createXMLStreamWriter(out);
			try {
				writer.setNamespaceContext(context.getNamespaceContext());

				result = context.marshal(object, writer);
				
				writer.close();
			} catch (XMLStreamException e) {
				throw new MarshalException(e);
			}
			return result;
		}
		
	}

}
