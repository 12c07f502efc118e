package com.ixvirix.xmf;

/**
 * Interface for objects that configure MarshalContexts.
 */
public interface Module {

  /**
   * Called to register with a configuration
   * 
   * @param config
   *          the configuration to register with
   */
  void configure(Configuration config);

  /**
   * 
   * @return a string identifying this module
   */
  String getIdentifier();

}
