/*
 * A plain bean holding an id, a customer, a list of items, a note and a parent Order. The tests
 * write and read it through property names such as "id", "customer" and "items".
 */
package com.ixvirix.xmf;

import java.util.List;

/**
 * A bean that the tests format, parse and read.
 */
public class Order {

  private Integer id;
  private String customer;
  /**
   * FormatTest writes one item element per entry of this list.
   */
  private List<String> items;
  private String note;
  private Order parent;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getCustomer() {
    return customer;
  }

  public void setCustomer(String customer) {
    this.customer = customer;
  }

  public List<String> getItems() {
    return items;
  }

  public void setItems(List<String> items) {
    this.items = items;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public Order getParent() {
    return parent;
  }

  public void setParent(Order parent) {
    this.parent = parent;
  }

}
