/*
 * Builds an ElementFormatter for Order in the urn:orders namespace and writes one order to each
 * output type. The outputs are a byte stream, a Writer, a File and a caller's StAX writer. Every
 * result must contain BODY exactly; only the byte stream also starts with an XML declaration.
 */
package com.ixvirix.xmf.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvirix.xmf.DefaultConfiguration;
import com.ixvirix.xmf.DefaultMarshalContext;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.Order;
import com.ixvirix.xmf.PropertyGetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormatTest {

  static final String NS = "urn:orders";
  /**
   * In BODY, the null note gives no note attribute, an empty required note element and the
   * fallback status "open". Each list item gets its own element, and & is escaped.
   */
  static final String BODY = "<o:order xmlns:o=\"urn:orders\" id=\"7\"><o:customer>Ann &amp; Bob</o:customer>"
      + "<o:item>pen</o:item><o:item>ink</o:item><o:note/><o:status>open</o:status>"
      + "<o:who>Ann &amp; Bob</o:who></o:order>";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private MarshalContext ctx;
  private Order order;

  @Before
  public void setUp() {
    ElementFormatter formatter = XmlFormatter.toElem(new QName(NS, "order"), Order.class);
    formatter.attribute("id").property("id");
    formatter.attribute("note").property("note");
    // text() writes the value as the element's text, here "Ann & Bob", escaped as &amp;.
    formatter.element(new QName(NS, "customer")).property("customer").text();
    formatter.element(new QName(NS, "item")).property("items").text();
    // required() writes the element even though note is null, which gives the empty <o:note/>.
    formatter.element(new QName(NS, "note")).property("note").required();
    // The same note property is used, but with null the fallback "open" is written.
    formatter.element(new QName(NS, "status")).property("note").fallback("open").text();
    // The getter is set directly, so who shows the customer value.
    formatter.element(new QName(NS, "who")).text().getter = new PropertyGetter("customer");
    XmlModule module = new XmlModule();
    module.finder(formatter.finder());
    ctx = new DefaultMarshalContext(new DefaultConfiguration(module));
    // Binding "o" to the namespace gives the o: prefix and the xmlns:o declaration seen in BODY.
    ctx.setPrefix("o", NS);
    order = new Order();
    order.setId(7);
    order.setCustomer("Ann & Bob");
    order.setItems(Arrays.asList("pen", "ink"));
  }

  @Test
  public void formatsIntoEachOutput() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ctx.marshal(order, bytes);
    String xml = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    // Only the byte-stream output begins with an XML declaration, so it is checked by its ending,
    // not by equality.
    assertTrue(xml, xml.startsWith("<?xml") && xml.endsWith(BODY));

    StringWriter writer = new StringWriter();
    ctx.marshal(order, writer);
    assertEquals(BODY, writer.toString());

    File file = folder.newFile("order.xml");
    ctx.marshal(order, file);
    // The file is read as UTF-8 and must equal BODY, with no declaration.
    assertEquals(BODY, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

    StringWriter out = new StringWriter();
    XMLOutputFactory factory = XMLOutputFactory.newInstance();
    // The caller's writer must repair namespaces for xmlns:o to be written, matching the writers
    // StaxUtils creates.
    factory.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, true);
    XMLStreamWriter stax = factory.createXMLStreamWriter(out);
    ctx.marshal(order, stax);
    // Closing the StAX writer makes sure all of its output has reached the StringWriter before the
    // comparison.
    stax.close();
    assertEquals(BODY, out.toString());
  }

}
