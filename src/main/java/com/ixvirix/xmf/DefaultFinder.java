package com.ixvirix.xmf;

import com.ixvirix.xmf.util.Coerce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Default Finder implementation which operates by matching input and output type(s)
 */
public class DefaultFinder implements Finder {

  /**
   * Test for input types.
   */
  class ValidInputTest implements Test {
    /**
     * @see com.ixvirix.xmf.Finder.Test#evaluate(com.ixvirix.xmf.MarshalContext, java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public boolean evaluate(MarshalContext context, Object input, Object output) {
      // An empty inputTypes set accepts any input, including null.
      return isValidType(input, inputTypes);
    }
  }

  /**
   * Test for output types.
   * 
   */
  class ValidOutputTest implements Test {
    /**
     * @see com.ixvirix.xmf.Finder.Test#evaluate(com.ixvirix.xmf.MarshalContext, java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public boolean evaluate(MarshalContext context, Object input, Object output) {
      return isValidType(output, outputTypes);
    }
  }

  /**
   * Test for allowable profiles. At this point a profile is a key in the context containing a boolean property
   * 
   */
  class ValidProfilesTest implements Test {
    /**
     * @see com.ixvirix.xmf.Finder.Test#evaluate(com.ixvirix.xmf.MarshalContext, java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public boolean evaluate(MarshalContext context, Object input, Object output) {
      // Check profile settings.
      boolean result = true;
      for (String key : profiles) {
        // Every profile must be true in the context; a missing property fails only if
        // Coerce.toBoolean maps null to false.
        if (!Coerce.toBoolean(context.getProperty(key))) {
          result = false;
          break;
        }
      }
      return result;
    }

  }

  /**
   * Test for matching properties
   * 
   */
  class ValidPropertiesTest implements Test {

    /**
     * @see com.ixvirix.xmf.Finder.Test#evaluate(com.ixvirix.xmf.MarshalContext, java.lang.Object,
     *      java.lang.Object)
     */
    @Override
    public boolean evaluate(MarshalContext context, Object input, Object output) {
      // Check all properties in the condition
      boolean result = true;
      // All non-null expected values must equal the context values; one mismatch fails the test.
      for (String key : properties.keySet()) {
        Object pv = properties.get(key);
        // Skip checking this property
        if (pv == null) {
          continue;
        }
        Object cv = context.getProperty(key);
        if (!pv.equals(cv)) {
          result = false;
          break;
        }
      }
      return result;
    }

  }

  protected Adapter adapter;

  private Set<Class<?>> inputTypes = new HashSet<Class<?>>();
  private Marshaller marshaller;
  private Class<? extends Marshaller> marshallerClass;
  private boolean nocache = false;
  private Set<Class<?>> outputTypes = new HashSet<Class<?>>();
  private Set<String> profiles = new HashSet<String>();
  private Map<String, Object> properties = new HashMap<String, Object>();
  /**
   * Tests run in insertion order and stop at the first failure, so cheaper tests belong first.
   */
  protected List<Test> tests = new ArrayList<Test>();

  public DefaultFinder() {
    // Add default tests
    test(new ValidInputTest());
    test(new ValidOutputTest());
    test(new ValidPropertiesTest());
    test(new ValidProfilesTest());
  }

  /**
   * The copy gets its own type, profile and property sets, and its own default tests, which read
   * them; the prototype's other tests are the same instances.
   */
  public DefaultFinder(DefaultFinder prototype) {
    this();
    this.adapter = prototype.adapter;
    inputTypes.addAll(prototype.inputTypes);
    this.marshaller = prototype.marshaller;
    this.marshallerClass = prototype.marshallerClass;
    this.nocache = prototype.nocache;
    outputTypes.addAll(prototype.outputTypes);
    profiles.addAll(prototype.profiles);
    properties.putAll(prototype.properties);
    // The default tests come first in every finder, so the prototype's others follow them.
    tests.addAll(prototype.tests.subList(tests.size(), prototype.tests.size()));
  }

  public DefaultFinder(Marshaller marshaller) {
    this();
    marshaller(marshaller);
  }

  /**
   * @param adapter
   *          the adapter to set
   * @return this finder
   */
  public DefaultFinder adapter(Adapter adapter) {
    this.adapter = adapter;
    return this;
  }

  /**
   * Turn on caching of the marshaller
   * 
   * @return this finder
   * @see #nocache()
   */
  public DefaultFinder cache() {
    this.nocache = false;
    return this;
  }

  /**
   * @see com.ixvirix.xmf.Finder#findMarshaller(com.ixvirix.xmf.MarshalContext, java.lang.Object,
   *      java.lang.Object)
   */
  @Override
  public Marshaller findMarshaller(MarshalContext context, Object object, Object output) {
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
      // Retrieve the marshaller
      result = getMarshaller();
      // Apply adapter
      if (adapter != null) {
        // The adapter is called even when getMarshaller returned null, so it must accept a null
        // marshaller.
        result = adapter.adapt(context, object, output, result);
      }
    }
    return result;
  }

  /**
   * Retrieve a marshaller from either the cache or by instantiating from the class
   * 
   * @return the marshaller or null
   */
  protected Marshaller getMarshaller() {
    // An instance set with marshaller(Marshaller) always takes precedence over the class.
    Marshaller result = marshaller;
    // Create from marshaller class
    if (result == null) {
      try {
        if (marshallerClass != null) {
          // With nocache, every match builds a new marshaller; otherwise the first one made is
          // reused by all callers.
          result = marshallerClass.newInstance();
          // cache it if not disabled
          if (!nocache) {
            marshaller = result;
          }
        }
      }
      catch (Exception e) {
        throw new MarshalException("Error instantiating marshaller: " + marshallerClass.getName(), e);
      }
    }
    return result;
  }

  public DefaultFinder in(Class<?>... types) {
    for (Class<?> type : types) {
      if (type != null) {
        inputTypes.add(type);
      }
    }
    return this;
  }

  /**
   * Matching uses isAssignableFrom, so subclasses and implementations of a listed type pass; for
   * example, an ArrayList passes when List is listed.
   */
  protected boolean isValidType(Object obj, Set<Class<?>> types) {
    // Check input types
    boolean match = true;
    // If there are types
    if (!types.isEmpty()) {
      // When types are declared, a null object can never match.
      match = false;
      if (obj != null) {
        Class<?> inputClass = obj.getClass();
        // At least one input class must match to pass
        for (Class<?> type : types) {
          if (type.isAssignableFrom(inputClass)) {
            match = true;
            break;
          }
        }
      }
    }
    return match;
  }

  public DefaultFinder marshaller(Class<? extends Marshaller> marshallerClass) {
    this.marshallerClass = marshallerClass;
    return this;
  }

  /**
   * @param marshaller
   * @param cache
   *          whether to enable/disable caching of the marshaller
   * @return this finder
   */
  public DefaultFinder marshaller(Class<? extends Marshaller> marshaller, boolean cache) {
    this.marshallerClass = marshaller;
    // cache=false sets nocache; the plain marshaller(Class) call leaves the current cache setting
    // as is.
    this.nocache = !cache;
    return this;
  }

  /**
   * Set the marshaller for this finder
   * 
   * @param marshaller
   *          the marshaller to set
   * @return this finder
   */
  public DefaultFinder marshaller(Marshaller marshaller) {
    this.marshaller = marshaller;
    return this;
  }

  /**
   * Turn on no caching of the marshaller
   * 
   * @return this finder
   * @see #cache()
   */
  public DefaultFinder nocache() {
    this.nocache = true;
    return this;
  }

  public DefaultFinder out(Class<?>... types) {
    for (Class<?> type : types) {
      if (type != null) {
        outputTypes.add(type);
      }
    }
    return this;
  }

  /**
   * Add the given profiles to the list;
   * 
   * @param profiles
   * @return this finder
   */
  public DefaultFinder profile(String... profiles) {
    for (String profile : profiles) {
      this.profiles.add(profile);
    }
    return this;
  }

  /**
   * Add the given property to the condition match.
   * 
   * @param name
   *          the context property name
   * @param value
   *          the expected value
   * @return this finder instance
   */
  public DefaultFinder property(String name, String value) {
    // Values are compared with equals, so a String here does not match a Boolean or Integer
    // context value.
    properties.put(name, value);
    return this;
  }

  /**
   * Add the given tests to the list of tests for this finder to evaluate.
   * 
   * @param tests
   *          the tests to add
   */
  public DefaultFinder test(Test... tests) {
    for (Test test : tests) {
      this.tests.add(test);
    }
    return this;
  }

}
