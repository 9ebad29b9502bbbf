package app.log2;

/**
 * Holds the fully qualified name of the {@link WarningLogger} class.
 */
public abstract class WarningLoggerNames {

  /**
   * The fully qualified name of the {@link WarningLogger} class.
   */
  public static final String loggerClassName = WarningLogger.class.getName();

}
