/*
 * Writes XML content of type text/xml or application/xml to an output stream, and can register
 * itself in the default mailcap command map as the content handler for both types. init registers
 * the handler once per class load. writeTo parses the MIME type and rejects any other base type.
 * It then copies bytes from a DataSource or StreamSource stream, encodes characters from a
 * StreamSource reader, or otherwise encodes the object as a String.
 */
package jeus.webservices.jaxws.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;

import javax.activation.CommandMap;
import javax.activation.DataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;
import javax.xml.transform.stream.StreamSource;

public class XmlDataContentHandler extends com.sun.xml.ws.encoding.XmlDataContentHandler {
	/**
	 * Set in the finally block even when registration throws, so init attempts registration at
	 * most once.
	 */
	private static boolean isInitialized = false;

	public XmlDataContentHandler() throws ClassNotFoundException {
		super();
	}

	/**
	 * Add "text/xml" and "application/xml" content-handler mailcap commands.
	 */
	public static void init() {
		if (!isInitialized) {
			try {
				CommandMap map = CommandMap.getDefaultCommandMap();
				// Only a MailcapCommandMap accepts added mailcap entries; any other default
				// command map is left unchanged.
				if (map instanceof MailcapCommandMap) {
					MailcapCommandMap mailMap = (MailcapCommandMap) map;
					String hndlrStr = ";;x-java-content-handler=";
					mailMap.addMailcap("text/xml" + hndlrStr + XmlDataContentHandler.class.getName());
					mailMap.addMailcap("application/xml" + hndlrStr + XmlDataContentHandler.class.getName());
				}
			} catch (Throwable t) {
				// ignore
			} finally {
				isInitialized = true;
			}
		}
	}

	public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
		String baseType, charset;
		try {
			ContentType contentType = new ContentType(mimeType);
			baseType = contentType.getBaseType();
			charset = contentType.getParameter("charset");
		} catch (ParseException e) {
			// An unparsable type string is compared whole as the base type and carries no charset.
			baseType = mimeType;
			charset = null;
		}
		if (!(baseType.equals("text/xml") || baseType.equals("application/xml"))) {
			throw new IOException("Invalid content type \"" + mimeType + "\" for XmlDCH");
		}

		int bytes_read;
		InputStream is = null;
		Reader reader = null;

		if (obj instanceof DataSource) {
			is = ((DataSource) obj).getInputStream();
		} else if (obj instanceof StreamSource) {
			is = ((StreamSource) obj).getInputStream();
			if (is == null) {
				reader = ((StreamSource) obj).getReader();
			}
			// A source with neither stream nor reader is read from its system ID.
			if (is == null && reader == null) {
				is = new URL(((StreamSource) obj).getSystemId()).openStream();
			}
		}
		// A byte stream is copied unchanged, so any charset parameter is ignored on this path.
		if (is != null) {
			byte[] data = new byte[8192];
			try {
				while ((bytes_read = is.read(data)) > 0) {
					os.write(data, 0, bytes_read);
				}
			} finally {
				is.close();
				is = null;
			}
		} else if (reader != null) {
			// Characters from a reader are encoded as utf-8 unless the MIME type names a charset.
			if (charset == null) {
				charset = "utf-8";
			}

			// Converts the MIME charset name to the name OutputStreamWriter expects.
			charset = MimeUtility.javaCharset(charset);

			int chars_read;
			char[] data = new char[4096];
			try {
				OutputStreamWriter osw = new OutputStreamWriter(os, charset);
				while ((chars_read = reader.read(data)) > 0) {
					osw.write(data, 0, chars_read);
				}
				// The writer buffers, so it is flushed; the caller's stream is left open.
				osw.flush();
			} finally {
				reader.close();
				reader = null;
			}
		} else {
			// An object that is neither DataSource nor StreamSource is cast to String, so any
			// other type fails with ClassCastException; without a charset parameter it is encoded
			// as us-ascii.
			if (charset == null) {
				charset = "us-ascii";
			}

			charset = MimeUtility.javaCharset(charset);

			OutputStreamWriter osw = new OutputStreamWriter(os, charset);
			String s = (String) obj;
			osw.write(s, 0, s.length());
			osw.flush();
		}
	}

}
