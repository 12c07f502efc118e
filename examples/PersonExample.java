/*
 * Builds an XML setup for Person from its annotations, writes one Person to a string and parses
 * that string back, printing both. The annotated formatter supplies a finder and the annotated
 * parser is registered on the same XmlModule. The context built from that module then handles both
 * directions: marshal(object, Writer) writes, and marshal(Reader, null) reads.
 */
import com.ixvirix.xmf.DefaultConfiguration;
import com.ixvirix.xmf.DefaultMarshalContext;
import com.ixvirix.xmf.MarshalContext;
import com.ixvirix.xmf.xml.AnnotationsProcessor;
import com.ixvirix.xmf.xml.XmlModule;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The README's example: writes an annotated Person to XML and parses it back.
 */
public class PersonExample {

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

  @XmlRootElement(name = "person")
  public static class Person {
    @XmlAttribute(name = "id")
    private Integer id;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "home")
    private Address home;

    public Integer getId() {
      return id;
    }

    public void setId(Integer id) {
      this.id = id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public Address getHome() {
      return home;
    }

    public void setHome(Address home) {
      this.home = home;
    }

    /**
     * The home must be set before this is called, since the city is read through it; main sets it
     * before printing.
     */
    @Override
    public String toString() {
      return "Person[id=" + id + ", name=" + name + ", home.city=" + home.getCity() + "]";
    }
  }

  public static void main(String[] args) {
    AnnotationsProcessor processor = new AnnotationsProcessor();
    XmlModule module = new XmlModule();
    // The formatter made for Person is added as a finder, so marshal can pick it when a Person is
    // written.
    module.finder(processor.getAnnotatedFormatter(Person.class).finder());
    // Registering the parser lets the same context turn Person XML back into an object when it is
    // given a Reader.
    module.parser(processor.getAnnotatedParser(Person.class));
    MarshalContext ctx = new DefaultMarshalContext(new DefaultConfiguration(module));

    Person person = new Person();
    person.setId(7);
    person.setName("Ann");
    person.setHome(new Address());
    person.getHome().setCity("Oslo");

    StringWriter xml = new StringWriter();
    // The writer form puts the XML text into the StringWriter; it is printed next and then read
    // back from it.
    ctx.marshal(person, xml);
    System.out.println(xml);
    // A Reader as input with a null output makes the context parse, and AnnotationsTest shows the
    // result is a Person; println prints it through Person.toString.
    System.out.println(ctx.marshal(new StringReader(xml.toString()), null));
  }

}
