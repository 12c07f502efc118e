package com.ixvirix.xmf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Default implementation of a configuration context
 */
public class DefaultConfiguration implements Configuration {

  private final List<Finder> finders = new ArrayList<Finder>();

  /**
   * Tracks the classes of every registered module, whether required or passed as an instance, so
   * require skips them.
   */
  private Set<Class<? extends Module>> loadedModuleClasses = new HashSet<Class<? extends Module>>();

  private final List<Module> modules = new ArrayList<Module>();

  public DefaultConfiguration() {
  }

  /**
   * @param module
   *          the module to require
   */
  public DefaultConfiguration(Class<? extends Module> module) {
    // A single-class constructor avoids the generic varargs warning for the common case.
    require(module);
  }

  /**
   * @param modules
   *          the modules to require
   */
  public DefaultConfiguration(Class<? extends Module>... modules) {
    require(modules);
  }

  /**
   * @param modules
   *          the modules to register
   * @see #register(Module...)
   */
  public DefaultConfiguration(Module... modules) {
    register(modules);
  }

  /**
   * Create a new DefaultFinder and add to registered finders
   * 
   * @return the newly created finder
   */
  @Override
  public DefaultFinder finder() {
    DefaultFinder finder = new DefaultFinder();
    registerFinder(finder);
    return finder;
  }

  /**
   * @param finder
   * @return this context
   * @see com.ixvirix.xmf.Configuration#finder(com.ixvirix.xmf.Finder)
   */
  @Override
  public DefaultConfiguration finder(Finder finder) {
    this.finders.add(finder);
    return this;
  }

  /**
   * Set the marshaller on a new DefaultFinder and add to registered finders
   * 
   * @param marshaller
   * @return the newly created finder
   */
  @Override
  public DefaultFinder finder(Marshaller marshaller) {
    return finder().marshaller(marshaller);
  }

  @Override
  public List<Finder> getFinders() {
    return finders;
  }

  /**
   * Register the given modules with this context registered.
   * 
   * @param modules
   * @return this context
   * @see #registerModule(Module)
   */
  @Override
  public DefaultConfiguration register(Module... modules) {
    for (Module module : modules) {
      // The class is marked loaded before configure runs, so a module requiring its own class, or
      // a cycle back to it, does not recurse forever.
      loadedModuleClasses.add(module.getClass());
      // Registering two instances of the same class configures both; only require deduplicates.
      registerModule(module);
    }
    return this;
  }

  /**
   * @see com.ixvirix.xmf.Configuration#registerFinder(com.ixvirix.xmf.Finder)
   */
  @Override
  public DefaultConfiguration registerFinder(Finder finder) {
    // Behaves the same as finder(Finder).
    this.finders.add(finder);
    return this;
  }

  /**
   * @param module
   * @return This context
   * @see com.ixvirix.xmf.Configuration#registerModule(com.ixvirix.xmf.Module)
   */
  @Override
  public DefaultConfiguration registerModule(Module module) {
    // Configure the module
    module.configure(this);
    // Add the module to the list
    modules.add(module);
    // The module is added to the list only after configure returns; if configure throws, the class
    // stays marked loaded but is not listed.
    return this;
  }

  /**
   * Attempt to register the specified Module with this context. The given module is instantiated and used to configure
   * this configuration. If the Module is already loaded, no action is taken
   * 
   * @param moduleClass
   *          the Module to require
   * @see Module#configure(Configuration)
   */
  @Override
  public DefaultConfiguration require(Class<? extends Module> moduleClass) {
    // Check if the module already exists
    if (!loadedModuleClasses.contains(moduleClass)) {
      Module module;
      try {
        // The module class needs an accessible no-argument constructor; any failure is wrapped as
        // MarshalException.
        module = moduleClass.newInstance();
      }
      catch (Exception e) {
        throw new MarshalException("Error registering required module: " + moduleClass.getName(), e);
      }
      // Add the module
      register(module);
    }
    return this;
  }

  /**
   * Require all the modules in the list.
   * 
   * @param moduleClasses
   * @return This context
   * @see #require(Class)
   */
  @Override
  public DefaultConfiguration require(Class<? extends Module>... moduleClasses) {
    for (Class<? extends Module> moduleClass : moduleClasses) {
      require(moduleClass);
    }
    return this;
  }

}
