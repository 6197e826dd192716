package jeus.webservices.jaxws.tools.util;

/**
 * Thrown by the wsgen and wsimport wrappers and the WSIT generators; the message is shown to the
 * user as it is.
 */
public class WsToolsException extends Exception {
  public WsToolsException(String message) {
    super(message);
  }
}
