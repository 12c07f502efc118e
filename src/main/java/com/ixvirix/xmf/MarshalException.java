package com.ixvirix.xmf;

/**
 * Exception is thrown when an error occurs marshalling
 * 
 */
public class MarshalException extends RuntimeException {

  /**
   * Unchecked, so marshal callers need not declare it.
   */
  private static final long serialVersionUID = 1L;

  public MarshalException(String msg) {
    super(msg);
  }

  public MarshalException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public MarshalException(Throwable cause) {
    super(cause);
  }

}
