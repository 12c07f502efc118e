/*
 * Checks reading and writing properties by name on beans and maps, and writing them to context
 * variables. It also checks BeanValueProvider on beans, maps and NamedProperties objects.
 */
package com.ixvirix.xmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvirix.util.NamedProperties;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Test;

public class PropertyAccessTest {

  @Test
  public void readsAndSetsBeansMapsAndVariables() {
    MarshalContext ctx = new DefaultMarshalContext();
    Order order = new Order();
    // The setter turns the text "42" into an Integer to fit the bean's id type, as the assert on
    // getId shows.
    new PropertySetter("id").setValue(ctx, null, order, "42");
    new PropertySetter("customer").setValue(ctx, null, order, "Ann");
    assertEquals(Integer.valueOf(42), order.getId());
    assertEquals("Ann", new PropertyGetter("customer").getValue(order));
    // An unknown property reads as null rather than throwing.
    assertNull(new PropertyGetter("missing").getValue(order));

    Map<String, Object> map = new HashMap<String, Object>();
    // A map has no declared types, so the text is stored unchanged.
    new PropertySetter("id").setValue(ctx, null, map, "42");
    assertEquals("42", map.get("id"));
    assertEquals("42", new PropertyGetter("id").getValue(map));

    // VariableSetter writes into the context's properties and leaves the bean untouched, as the
    // asserts below show.
    new VariableSetter("total").setValue(ctx, null, order, 9);
    assertEquals(9, ctx.getProperty("total"));
    assertNull(order.getNote());
  }

  @Test
  public void valueProviderReadsBeansMapsAndNamedProperties() {
    Order order = new Order();
    order.setCustomer("Ann");
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("customer", "Bob");
    NamedProperties named = name -> "named " + name.getLocalPart();

    BeanValueProvider provider = new BeanValueProvider("note");
    // The QName passed to getValue decides what is read, not the name given to the constructor,
    // since "customer" is read here.
    assertEquals("Ann", provider.getValue(order, new QName("customer")));
    assertEquals("Bob", provider.getValue(map, new QName("customer")));
    // A NamedProperties object is asked directly with the QName; this lambda answers "named " plus
    // the local part.
    assertEquals("named customer", provider.getValue(named, new QName("customer")));
    // A null property name gives null.
    assertNull(provider.getValue(order, null));
  }

}
