/*
 * Puts a WsgenOptions from this package into the inherited wsgen tool's options field. After an
 * inherited run succeeds, it calls that object's postRun. The usage output adds the JEUS usage
 * text to the standard wsgen help.
 */
package jeus.webservices.jaxws.wscompile;

import com.sun.tools.ws.resources.WscompileMessages;
import com.sun.tools.ws.wscompile.Options;

import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Jeus Wsgen Tool
 * 
 */
public class WsgenTool extends com.sun.tools.ws.wscompile.WsgenTool {

	/**
	 * This initializer runs after super(out) returns and before the constructor body, so it is
	 * already set when setFinal uses it.
	 */
	private WsgenOptions options = new WsgenOptions();

	public static void main(String[] args) {
		new WsgenTool(System.out).run(args);
	}

	
	public WsgenTool(OutputStream out) {
		super(out);
		try {
			// The superclass field is final; reflection may still assign it after setAccessible.
			setFinal(this, com.sun.tools.ws.wscompile.WsgenTool.class.getDeclaredField("options"), options);
		} catch (Exception ex) {
			// If the reflective assignment fails, the stack trace is printed and construction
			// still completes.
			ex.printStackTrace();
		}
	}

	
	public boolean run(String[] args) {
		if (super.run(args)) {
			// postRun runs only after a successful inherited run, and its result becomes run's
			// result.
			return options.postRun();
		}
		return false;
	}

	
	protected void usage(Options options) {
		Options usageOptions = options;
		if (usageOptions == null) {
			// With no options given, this tool's own WsgenOptions is used, so help is still
			// printed.
			usageOptions = this.options;
		}
		if (usageOptions instanceof com.sun.tools.ws.wscompile.WsgenOptions) {
			System.out.println(WscompileMessages.WSGEN_HELP("WSGEN",
					((com.sun.tools.ws.wscompile.WsgenOptions) usageOptions).protocols,
					((com.sun.tools.ws.wscompile.WsgenOptions) usageOptions).nonstdProtocols.keySet()));
			System.out.println(jeus.webservices.jaxws.resources.WscompileMessages.getString("wsgen.usage"));
			System.out.println(WscompileMessages.WSGEN_USAGE_EXTENSIONS());
			System.out.println(WscompileMessages.WSGEN_USAGE_EXAMPLES());
		}
	}

	private static void setFinal(Object target, Field field, Object value) throws Exception {
		field.setAccessible(true);
		// Field.set throws IllegalArgumentException if the value does not fit the field's type.
		field.set(target, value);
	}
}
