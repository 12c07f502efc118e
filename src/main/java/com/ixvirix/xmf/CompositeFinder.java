package com.ixvirix.xmf;

import java.util.ArrayList;
import java.util.List;

/**
 * DefaultFinder that contains other finders
 */
public class CompositeFinder extends DefaultFinder {

  private final List<Finder> finders = new ArrayList<Finder>();

  /**
   * add and addLast both append, so they behave the same.
   */
  public void add(Finder finder) {
    finders.add(finder);
  }

  public CompositeFinder addAll(CompositeFinder finders) {
    this.finders.addAll(finders.finders);
    return this;
  }

  /**
   * Add a finder last in the list.
   * 
   * @param finder
   * @see #add(Finder)
   */
  public void addLast(Finder finder) {
    finders.add(finder);
  }

  /**
   * Create a new DefaultFinder and add to finders
   * 
   * @return the newly created finder
   */
  public DefaultFinder finder() {
    DefaultFinder finder = new DefaultFinder();
    add(finder);
    return finder;
  }

  /**
   * @see com.ixvirix.xmf.DefaultFinder#findMarshaller(com.ixvirix.xmf.MarshalContext, java.lang.Object,
   *      java.lang.Object)
   */
  @Override
  public Marshaller findMarshaller(MarshalContext context, Object object, Object output) {
    // The composite first runs its own tests, the same gate as a plain DefaultFinder, before
    // consulting any child.
    Marshaller result = null;
    // run tests
    boolean pass = true;
    for (Test test : tests) {
      pass = test.evaluate(context, object, output);
      if (!pass) {
        break;
      }
    }
    if (pass) {
      // Find the first Marshaller
      for (Finder finder : finders) {
        result = finder.findMarshaller(context, object, output);
        if (result != null) {
          break;
        }
      }
      // Perform any adaptation
      if (adapter != null && result != null) {
        result = adapter.adapt(context, object, output, result);
      }
      return result;
    }
    return result;
  }

}
