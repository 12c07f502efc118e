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
   * @param resultType
   *          the class of the object to marshall to
   * @return the marshalled object
   */
  Object marshal(MarshalContext context, Object from, Object resultType) throws MarshalException;

}
