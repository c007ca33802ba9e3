package com.selrenor.scc.dialog;

/**
 *  Represents that the Application Server versions is not compatible
 *  with this version of the Storage Server Manager for performing
 *  application managed cluster operations.
 */
public class UnsupportedAppManagedVersionException extends Exception {
  /**
   * A checked exception, so callers must catch or declare it. This form leaves the message null.
   */
  public UnsupportedAppManagedVersionException() {}
  public UnsupportedAppManagedVersionException(String message) {
    super(message);
  }
}
