/*
 * Writes warnings to standard error unless the public silenced flag is set; the cause variant also
 * prints the throwable's stack trace.
 */
package app.log2;

import java.io.Serializable;

import app.logging.LoggerFactory;

/**
 * Prints warnings to standard error unless silenced.
 */
public final class WarningLogger extends LoggerFactory {

  /**
   * Read on every call, so setting it true mutes both methods at once.
   */
  public boolean silenced = false;

  public final void warnWithCause(Serializable message, Throwable stackTraceCapture) {
    if (!silenced) {
      System.err.print("Warning:  ");
      System.err.println(message);
      // A null cause throws NullPointerException, but only after the message is printed.
      stackTraceCapture.printStackTrace();
    }
  }

  public final void warn(String message) {
    if (!silenced) {
      System.err.print("Warning:  ");
      System.err.println(message);
    }
  }

}
