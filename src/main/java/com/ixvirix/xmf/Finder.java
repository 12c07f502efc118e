package com.ixvirix.xmf;

/**
 * Interface for finding marshallers based on marshalling context
 */
public interface Finder {

  /**
   * Interface called to adapt the current marshaller for the given context.
   * 
   */
  interface Adapter {
    /**
     * Adapt the marshaller for the given context and input.
     * 
     * @param context
     *          the context of the marshalling
     * @param input
     *          the object to be marshalled
     * @param output
     *          the requested object type to marshal to
     * @param marshaller
     *          the located marshaller
     * @return a Marshaller that will be used to perform the marshalling
     */
    Marshaller adapt(MarshalContext context, Object input, Object output, Marshaller marshaller);
  }

  /**
   * Interface for test functions used to match inputs.
   */
  interface Test {
    /**
     * Evaluate the given context, input and output.
     * 
     * @param context
     * @param input
     * @param output
     * @return true if it passes the test
     */
    boolean evaluate(MarshalContext context, Object input, Object output);
  }

  /**
   * Find Marshaller used to marshal the given input and output within the given MarshalContext.
   * 
   * @param context
   * @param input
   * @param output
   * @return the marshaller or null
   */
  Marshaller findMarshaller(MarshalContext context, Object input, Object output);

}
