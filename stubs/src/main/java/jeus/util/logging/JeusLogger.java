// Stand-in for the host server's logger: a java.util.logging.Logger that prints a message id with its arguments.
package jeus.util.logging;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class JeusLogger extends Logger {

    protected JeusLogger(String name) {
        super(name, null);
    }

    public static Logger getLogger(String name) {
        LogManager manager = LogManager.getLogManager();
        synchronized (JeusLogger.class) {
            Logger logger = manager.getLogger(name);
            if (logger instanceof JeusLogger) {
                return logger;
            }
            JeusLogger created = new JeusLogger(name);
            manager.addLogger(created);
            return created;
        }
    }

    public static String format(int id, Object... args) {
        return "[" + id + "]" + (args == null || args.length == 0 ? "" : " " + Arrays.deepToString(args));
    }

    public void log(Level level, int id) {
        log(level, format(id));
    }

    public void log(Level level, int id, Object arg) {
        log(level, format(id, arg));
    }

    public void log(Level level, int id, Object[] args) {
        log(level, format(id, args));
    }

    public void log(Level level, int id, Throwable thrown) {
        log(level, format(id), thrown);
    }

    public void log(Level level, int id, Object arg, Throwable thrown) {
        log(level, format(id, arg), thrown);
    }

    public void log(Level level, int id, Object[] args, Throwable thrown) {
        log(level, format(id, args), thrown);
    }

    public void logp(Level level, String sourceClass, String sourceMethod, int id) {
        logp(level, sourceClass, sourceMethod, format(id));
    }

    public void logp(Level level, String sourceClass, String sourceMethod, int id, Throwable thrown) {
        logp(level, sourceClass, sourceMethod, format(id), thrown);
    }
}
