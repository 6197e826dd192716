// Stand-in for the host server's message catalog: the text of a message is its id with its arguments.
package jeus.util.logging.message;

import jeus.util.logging.JeusLogger;

public class ErrorMsgManager {

    public static String getLocalizedString(int id, Object... args) {
        return JeusLogger.format(id, args);
    }
}
