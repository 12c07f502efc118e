package com.ixvirix.xmf;

/**
 * Interface for objects capable of marshalling from one type to another.
 */
public interface Marshaller {

  /**
   * @param context
   *          Provides any custom context and callback back to the marshalling functions.
   * @param from
   *          the object to be marshalled
   * @param output
   *          the output to marshal to
   * @return the marshalled object
   */
  Object marshal(MarshalContext context, Object from, Object output) throws MarshalException;

}
