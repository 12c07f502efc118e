/*
 * Collects required module classes, modules and finders, then hands them to a Configuration in
 * configure. Every finder(...) overload adds to one CompositeFinder, so the configuration gets a
 * single finder that asks its sub-finders in order of addition and returns the first non-null
 * marshaller. Required classes are passed on before modules, and the finder is registered last.
 */
package com.ixvirix.xmf;

import java.util.ArrayList;
import java.util.List;

/**
 * A Module that has one finder which contains multiple sub-finders
 */
public class CompositeModule implements Module {

  private CompositeFinder finder = new CompositeFinder();
  private String identifier;
  private List<Class<? extends Module>> moduleClasses = new ArrayList<Class<? extends Module>>();
  private List<Module> modules = new ArrayList<Module>();

  /**
   * @see com.ixvirix.xmf.Module#configure(com.ixvirix.xmf.Configuration)
   */
  @Override
  public void configure(Configuration config) {
    for (Class<? extends Module> moduleClass : moduleClasses) {
      config.require(moduleClass);
    }
    for (Module module : modules) {
      config.register(module);
    }
    // The configuration holds this same CompositeFinder instance, so finders added after configure
    // are still consulted.
    config.finder(finder);
  }

  /**
   * @see com.ixvirix.xmf.CompositeFinder#finder()
   */
  public DefaultFinder finder() {
    DefaultFinder finder = new DefaultFinder();
    this.finder.add(finder);
    return finder;
  }

  public DefaultFinder finder(Class<? extends Marshaller> marshaller) {
    DefaultFinder finder = new DefaultFinder().marshaller(marshaller);
    this.finder.add(finder);
    return finder;
  }

  /**
   * Returns this module, not a finder, so further module calls can be chained.
   */
  public CompositeModule finder(Finder finder) {
    this.finder.add(finder);
    return this;
  }

  public DefaultFinder finder(Marshaller marshaller) {
    DefaultFinder finder = new DefaultFinder().marshaller(marshaller);
    this.finder.add(finder);
    return finder;
  }

  /**
   * @see com.ixvirix.xmf.Module#getIdentifier()
   */
  @Override
  public String getIdentifier() {
    return identifier;
  }

  /**
   * @see com.ixvirix.xmf.Configuration#require(java.lang.Class)
   */
  public CompositeModule require(Class<? extends Module> moduleClass) {
    moduleClasses.add(moduleClass);
    return this;
  }

  /**
   * @see com.ixvirix.xmf.Configuration#require(java.lang.Class...)
   */
  public CompositeModule require(Class<? extends Module>... moduleClasses) {
    for (Class<? extends Module> moduleClass : moduleClasses) {
      require(moduleClass);
    }
    return this;
  }

  /**
   * @param identifier
   *          the Module identifier
   */
  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

}
