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

  @Test
  public void roundTripsAnAnnotatedClass() {
    AnnotationsProcessor processor = new AnnotationsProcessor();
    XmlModule module = new XmlModule();
    module.finder(processor.getAnnotatedFormatter(Person.class).finder());
    module.parser(processor.getAnnotatedParser(Person.class));
    MarshalContext ctx = new DefaultMarshalContext(new DefaultConfiguration(module));
    Person person = new Person();
    person.setId(7);
    person.setAge(42);
    person.setHome(new Address());
    person.getHome().setCity("Oslo");

    StringWriter xml = new StringWriter();
    ctx.marshal(person, xml);
    Person back = (Person)ctx.marshal(new StringReader(xml.toString()), null);
    assertEquals(xml.toString(), Integer.valueOf(7), back.getId());
    assertEquals(Integer.valueOf(42), back.getAge());
    assertEquals("Oslo", back.getHome().getCity());
  }

}
