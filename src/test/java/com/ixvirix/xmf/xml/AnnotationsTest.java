/*
 * Round-trips annotated classes through a context whose formatter and parser come from
 * AnnotationsProcessor. It covers a namespaced root with a nested class from no namespace. It also
 * covers a class that holds an instance of itself. Each test writes the object to a string, parses
 * the string back and compares fields.
 */
package com.ixvirix.xmf.xml;

import static org.junit.Assert.assertEquals;

import com.ixvirix.xmf.DefaultConfiguration;
import com.ixvirix.xmf.DefaultMarshalContext;
import com.ixvirix.xmf.MarshalContext;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class AnnotationsTest {

  @XmlRootElement(name = "address")
  public static class Address {
    @XmlAttribute(name = "city")
    private String city;

    public String getCity() {
      return city;
    }

    public void setCity(String city) {
      this.city = city;
    }
  }

  /**
   * The root and its child elements are in urn:people, while the id attribute and the nested
   * Address have no namespace, so both kinds of name must survive the round trip.
   */
  @XmlRootElement(name = "person", namespace = "urn:people")
  public static class Person {
    @XmlAttribute(name = "id")
    private Integer id;
    @XmlElement(name = "age", namespace = "urn:people")
    private Integer age;
    @XmlElement(name = "home", namespace = "urn:people")
    private Address home;

    public Integer getId() {
      return id;
    }

    public void setId(Integer id) {
      this.id = id;
    }

    public Integer getAge() {
      return age;
    }

    public void setAge(Integer age) {
      this.age = age;
    }

    public Address getHome() {
      return home;
    }

    public void setHome(Address home) {
      this.home = home;
    }
  }

  /**
   * Node refers to its own type, and its rank is a primitive int with default 0.
   */
  @XmlRootElement(name = "node")
  public static class Node {
    @XmlAttribute(name = "rank")
    private int rank;
    @XmlElement(name = "child")
    private Node child;

    public int getRank() {
      return rank;
    }

    public void setRank(int rank) {
      this.rank = rank;
    }

    public Node getChild() {
      return child;
    }

    public void setChild(Node child) {
      this.child = child;
    }
  }

  /**
   * Registers both the annotated formatter's finder and the parser on one module, so a single
   * context can write and read the type.
   */
  static MarshalContext context(Class<?> type) {
    AnnotationsProcessor processor = new AnnotationsProcessor();
    XmlModule module = new XmlModule();
    module.finder(processor.getAnnotatedFormatter(type).finder());
    module.parser(processor.getAnnotatedParser(type));
    return new DefaultMarshalContext(new DefaultConfiguration(module));
  }

  @Test
  public void roundTripsAnAnnotatedClass() {
    MarshalContext ctx = context(Person.class);
    Person person = new Person();
    person.setId(7);
    person.setAge(42);
    person.setHome(new Address());
    person.getHome().setCity("Oslo");

    StringWriter xml = new StringWriter();
    ctx.marshal(person, xml);
    Person back = (Person)ctx.marshal(new StringReader(xml.toString()), null);
    // The XML text is the failure message, so a mismatch shows what was written.
    assertEquals(xml.toString(), Integer.valueOf(7), back.getId());
    assertEquals(Integer.valueOf(42), back.getAge());
    assertEquals("Oslo", back.getHome().getCity());
  }

  @Test
  public void roundTripsAClassThatHoldsItself() {
    MarshalContext ctx = context(Node.class);
    Node node = new Node();
    // The child has no child of its own, so the nesting stops at the second Node.
    node.setChild(new Node());
    node.getChild().setRank(2);

    StringWriter xml = new StringWriter();
    ctx.marshal(node, xml);
    Node back = (Node)ctx.marshal(new StringReader(xml.toString()), null);
    // Rank 2 must come back from the child's attribute into the int field.
    assertEquals(xml.toString(), 2, back.getChild().getRank());
  }

}
