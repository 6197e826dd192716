/*
 * Runs wsimport with its own options object, writing to the given stream, and lets those options
 * write their extra files once code generation succeeds. usage prints the standard help followed
 * by this tool's own usage text.
 */
package jeus.webservices.jaxws.wscompile;

import com.sun.tools.ws.processor.model.Model;
import com.sun.tools.ws.resources.WscompileMessages;
import com.sun.tools.ws.wscompile.Options;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Jeus Wsimport Tool: the RI's wsimport with the options of {@link WsimportOptions}.
 * 
 */
public class WsimportTool extends com.sun.tools.ws.wscompile.WsimportTool {

	public static void main(String[] args) {
		new WsimportTool(System.out).run(args);
	}

	public WsimportTool(OutputStream out) {
		super(out);
		// Replaces the options object created by the superclass, which keeps the cast in
		// generateCode valid.
		options = new WsimportOptions();
	}

	/**
	 * postRun writes the WSIT files after the code is generated.
	 */
	protected boolean generateCode(Listener listener, Receiver receiver, Model wsdlModel, boolean generateService)
			throws IOException {
		// postRun runs only after generation succeeds, and its result becomes the method's result.
		if (super.generateCode(listener, receiver, wsdlModel, generateService)) {
			return ((WsimportOptions) options).postRun();
		}
		return false;
	}

	protected void usage(Options options) {
		System.out.println(WscompileMessages.WSIMPORT_HELP("WSIMPORT"));
		System.out.println(jeus.webservices.jaxws.resources.WscompileMessages.getString("wsimport.usage"));
		System.out.println(WscompileMessages.WSIMPORT_USAGE_EXTENSIONS());
		System.out.println(WscompileMessages.WSIMPORT_USAGE_EXAMPLES());
	}
}
