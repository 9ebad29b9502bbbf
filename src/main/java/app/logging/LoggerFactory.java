/*
 * Lazily creates one process-wide logger. The class is chosen by the 'logger' system property, or
 * else WarningLoggerNames.loggerClassName, and a plain WarningLogger is used with a warning when
 * reflection fails. Double-checked locking on the volatile field lets later calls skip the lock.
 */
package app.logging;

import java.security.AccessControlException;

import app.log2.WarningLogger;
import app.log2.WarningLoggerNames;

/**
 * Creator of <code>Logger</code> which reads
 * the class name from the system property's
 * 'logger' key.
 */

public
abstract class LoggerFactory {
    //-------------------------------------------------------------------------
    //  Static Methods                                               
    //-------------------------------------------------------------------------

    public static volatile LoggerFactory logger = null;

    /**
     * Returns the default <code>Logger</code>
     * @return the default <code>Logger</code>
     */
    public final static WarningLogger getLogger() {
        // This unlocked check is the fast path. The second check inside the lock stops two threads
        // that both saw null from each creating an instance.
        if(logger == null){
            synchronized (LoggerFactory.class) {
                if(logger == null){
                    String loggerClassName = WarningLoggerNames.loggerClassName;
                    try{
                        // A set property overrides the built-in class name; that class is then
                        // loaded and built through its no-argument constructor.
                        final String tmp = System.getProperty("logger");
                        if(tmp != null){
                            loggerClassName = tmp;
                        }
                        logger = (LoggerFactory)(Class.forName(loggerClassName).newInstance());
                    }catch(IllegalAccessException e){
                        WarningLogger defaultLogger = new WarningLogger();
                        // The fallback is stored before warn runs, so a getLogger call made
                        // during that warning finds it and does not re-enter this block.
                        logger = defaultLogger;
                        defaultLogger.warn("Could not instantiate logger " + loggerClassName + " using default");
                    }catch(InstantiationException e){
                        WarningLogger defaultLogger = new WarningLogger();
                        logger = defaultLogger;
                        defaultLogger.warn("Could not instantiate logger " + loggerClassName + " using default");
                    }catch(AccessControlException e){
                        WarningLogger defaultLogger = new WarningLogger();
                        logger = defaultLogger;
                        defaultLogger.warn("Could not instantiate logger " + loggerClassName + " using default");
                    }catch(ClassNotFoundException e){
                        WarningLogger defaultLogger = new WarningLogger();
                        logger = defaultLogger;
                        defaultLogger.warn("Could not instantiate logger " + loggerClassName + " using default");
                    }
                }
            }
        }
        // The cast needs the stored object to be a WarningLogger as well as a LoggerFactory; the
        // fallback branches store a WarningLogger directly, so they meet it.
        return (WarningLogger)logger;
    }
}
