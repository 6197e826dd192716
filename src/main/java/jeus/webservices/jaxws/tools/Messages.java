/*
 * Looks up message texts by key in one bundle, loaded once for the default locale when the class
 * initializes.
 */
package jeus.webservices.jaxws.tools;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Messages of the wsgen and wsimport wrappers, read from jeus/webservices/jaxws/tools/messages.properties.
 */
public class Messages {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("jeus.webservices.jaxws.tools.messages");

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static String getString(String key, Object... args) {
        // Fills placeholders such as {0} from args; an unknown key throws
        // MissingResourceException.
        return MessageFormat.format(bundle.getString(key), args);
    }
}
