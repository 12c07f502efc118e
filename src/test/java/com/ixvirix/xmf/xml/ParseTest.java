/*
 * Tests XML-to-object marshalling. setUp registers a tree of namespaced element parsers for orders
 * in an XmlModule, and each test marshals XML through a DefaultMarshalContext and checks the
 * objects it builds. The tests cover several input forms, the ElementParser constructor that takes
 * child parsers, and how XmlParserFinder name and pattern rules decide which collector parser
 * receives a child element.
 */
package com.ixvirix.xmf.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvirix.xmf.DefaultConfiguration;
import com.ixvirix.xmf.DefaultMarshalContext;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.Order;
import com.ixvirix.xmf.Setter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

@SuppressWarnings("unchecked")
public class ParseTest {

  static final String NS = "urn:orders";
  /**
   * The prolog has a doctype, a comment and a processing instruction before the root. o:junk nests
   * a customer that no rule maps, so the expected customer stays "Ann & Bob", with the entity
   * decoded.
   */
  static final String XML = "<?xml version=\"1.0\"?>\n<!DOCTYPE o:order>\n<!-- an order --><?app keep?>\n"
      + "<o:order xmlns:o=\"urn:orders\" id=\"7\">\n  <o:customer>Ann &amp; Bob</o:customer>\n"
      + "  <o:junk><o:customer>Eve</o:customer></o:junk>\n"
      + "  <o:parent id=\"3\"><o:customer>Cy</o:customer></o:parent>\n"
      + "  <o:meta><o:k>v</o:k></o:meta>\n</o:order>\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private MarshalContext ctx;

  @Before
  public void setUp() {
    // Attribute and child rules name their elements by QName in urn:orders, so the input has to be
    // parsed namespace-aware for them to match.
    ElementParser parser = XmlParser.fromElem(new QName(NS, "order")).type(Order.class);
    parser.attr("id").property("id");
    parser.elem(new QName(NS, "customer")).text("customer");
    // The nested parent also uses Order as its type but has its own id and customer rules, and its
    // result goes into the outer order's parent property.
    ElementParser parent = parser.elem(new QName(NS, "parent")).type(Order.class).property("parent");
    parent.attr("id").property("id");
    parent.elem(new QName(NS, "customer")).text("customer");
    // meta builds a HashMap that is kept as a context variable and read back as a property in
    // check, with each k child's text stored under the key k.
    parser.elem(new QName(NS, "meta")).type(HashMap.class).variable("meta").elem(new QName(NS, "k")).text("k");
    XmlModule module = new XmlModule();
    module.parser(parser);
    ctx = new DefaultMarshalContext(new DefaultConfiguration(module));
  }

  private void check(Object input) {
    // Clears the meta variable so that each call proves the current input set it, not an earlier
    // one.
    ctx.setProperty("meta", null);
    Order order = (Order)ctx.marshal(input, null);
    assertEquals(Integer.valueOf(7), order.getId());
    assertEquals("Ann & Bob", order.getCustomer());
    assertEquals(Integer.valueOf(3), order.getParent().getId());
    assertEquals("Cy", order.getParent().getCustomer());
    // Only the outer order has a rule for a parent element, so the inner order's parent stays
    // null.
    assertNull(order.getParent().getParent());
    assertEquals(Collections.singletonMap("k", "v"), ctx.getProperty("meta"));
  }

  @Test
  public void parsesFromEachInput() throws Exception {
    byte[] bytes = XML.getBytes(StandardCharsets.UTF_8);
    check(new ByteArrayInputStream(bytes));
    check(new StringReader(XML));
    File file = folder.newFile("order.xml");
    Files.write(file.toPath(), bytes);
    check(file);
    check(bytes);
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Without namespace awareness the DOM would not carry the urn:orders namespace that the QName
    // rules match on.
    factory.setNamespaceAware(true);
    Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    check(document);
    // The root element on its own is also accepted as input.
    check(document.getDocumentElement());
  }

  @Test
  public void constructorTakesChildParsers() {
    XmlModule module = new XmlModule();
    // The QName has no namespace, so it matches the plain order tag, and the child parser passed
    // in takes the customer text.
    module.parser(new ElementParser(Order.class, new QName("order"), XmlParser.fromElem("customer").text("customer")));
    MarshalContext ctx = new DefaultMarshalContext(new DefaultConfiguration(module));
    byte[] xml = "<order><customer>Ann</customer></order>".getBytes(StandardCharsets.UTF_8);
    assertEquals("Ann", ((Order)ctx.marshal(xml, null)).getCustomer());
  }

  /**
   * Appends each parsed value to the output, which has to be a List, such as the ArrayList built
   * for doc.
   */
  static final Setter ADD = (ctx, in, out, value) -> ((List<Object>)out).add(value);

  private XmlParserFinder collector(XmlModule module) {
    // This parser has no element name, so only the finder rules returned by module.parser decide
    // which elements reach it.
    ElementParser parser = XmlParser.fromElem();
    parser.text().setter(ADD);
    return module.parser(parser);
  }

  @Test
  public void patternsChooseTheParser() {
    XmlModule module = new XmlModule();
    collector(module).localPartPattern("item-\\d+");
    collector(module).namespacePattern("urn:a:.*");
    collector(module).tagPattern("\\{urn:b\\}x.*", "loose");
    // The two namespaces act as alternatives and localPart narrows them: b:z1 and c:z2 match, z3
    // has no namespace, and b:zz fails z\d.
    collector(module).namespace("urn:c").namespace(Pattern.compile("urn:b")).localPart(Pattern.compile("z\\d"));
    XmlParserFinder prototype = collector(new XmlModule()).localPart("copy-a");
    // The copy keeps copy-a and adds copy-b. Changing the prototype to copy-c afterwards does not
    // affect the copy, so copy-c yields nothing.
    module.finder(new XmlParserFinder(prototype).localPart("copy-b"));
    prototype.localPart("copy-c");
    module.parser(XmlParser.fromElem("doc").type(ArrayList.class));
    MarshalContext ctx = new DefaultMarshalContext(new DefaultConfiguration(module));
    String xml = "<doc xmlns:a='urn:a:1' xmlns:b='urn:b' xmlns:c='urn:c'><item-1>local</item-1><a:n>ns</a:n>"
        + "<b:xy>tag</b:xy><loose>tag2</loose><b:z1>and</b:z1><c:z2>or</c:z2><copy-a>copy</copy-a><copy-b>copy2</copy-b>"
        + "<item-x>no</item-x><xitem-2>no</xitem-2><n xmlns='urn:a'>no</n><xy>no</xy><b:loose>no</b:loose>"
        + "<z3>no</z3><b:zz>no</b:zz><copy-c>no</copy-c></doc>";
    // Values arrive in document order. item-x, xitem-2 (the whole name must match), n in plain
    // urn:a, unqualified xy, b:loose and the rest match no rule and are skipped.
    assertEquals(Arrays.asList("local", "ns", "tag", "tag2", "and", "or", "copy", "copy2"),
        ctx.marshal(new StringReader(xml), null));
  }

}
