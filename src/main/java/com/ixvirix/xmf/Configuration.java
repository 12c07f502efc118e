package com.ixvirix.xmf;

import java.util.List;

/**
 * A context object that holds list of Finders
 */
public interface Configuration {

  DefaultFinder finder();

  /**
   * Implementations add the finder to the list returned by getFinders.
   */
  Configuration finder(Finder finder);

  /**
   * Set the marshaller on a new DefaultFinder and add to the registered finders
   * 
   * @param marshaller
   */
  DefaultFinder finder(Marshaller marshaller);

  /**
   * Finder order is lookup order; the first finder returning a marshaller wins.
   */
  List<Finder> getFinders();

  /**
   * Register the given modules with this context registered.
   * 
   * @param modules
   * @see #registerModule(Module)
   */
  Configuration register(Module... modules);

  /**
   * Register the given Finder with this context
   * 
   * @param finder
   */
  Configuration registerFinder(Finder finder);

  /**
   * Register the given Module with this context
   * 
   * @param module
   */
  Configuration registerModule(Module module);

  /**
   * A module class already loaded is skipped, so requiring it twice configures it once.
   */
  Configuration require(Class<? extends Module> module);

  Configuration require(Class<? extends Module>... modules);

}
