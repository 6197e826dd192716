/*
 * Wraps the JAX-WS wsimport tool. It splits the command line into options forwarded to
 * WsimportTool and options handled here (-policy, -wsdlVersion), and converts a WSDL 2.0 input to
 * WSDL 1.1 first when asked. After the tool runs, it unmarshals the policy configuration and
 * drives the server-side and then the client-side descriptor generator. checkPolicyConfigFile must
 * run before generateWSITDescriptorFiles, because it fills the instance fields (destDir,
 * policyConfigFile, wsdlURL, verbose, wsdlVersion) that the later steps read. The static
 * JAXBContext is loaded by init and passed into execute.
 */
package jeus.webservices.jaxws.tools;

import com.sun.tools.ws.wscompile.WsimportTool;
import com.sun.xml.ws.api.server.SDDocumentSource;
import com.sun.xml.ws.streaming.XMLStreamReaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import jeus.util.xml.binding.JAXBContextFactory;
import jeus.webservices.jaxws.tools.generator.ClientSideGenerator;
import jeus.webservices.jaxws.tools.generator.ServerSideGenerator;
import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.webservices.jaxws.tools.util.WsdlFileInfo;
import jeus.webservices.spi.SharedLibrary;
import jeus.webservices.wsdl.WSDL20Constants;
import jeus.webservices.wsdl.converter.WSDL20to11Converter;
import jeus.xml.binding.jeusDD.PolicyConfigType;
import jeus.xml.binding.jeusDD.WebServicesConfigType;
import jeus.xml.util.XMLSurgeon;

/**
 * A class to import a Web Services Description Language (WSDL) 
 * file and to generate the corresponding portable artifacts. 
 * This class runs the JAX-WS wsimport tool {@link WsimportTool}
 * and generates WSIT descriptor files from a policy configuration file.
 */
@Deprecated
public class WsImport {
    /**
     * Parsed in place: each recognized token is set to null, so the second pass in
     * checkPolicyConfigFile sees only the leftovers.
     */
    private String[] args = null;
    /**
     * Current directory unless -d is given; used both as the WSDL 2.0 conversion target and as the
     * generators' output directory.
     */
    private String destDir = ".";
    private String policyConfigFile = null;
    /**
     * Nothing in this class assigns it, so both generators receive false.
     */
    private boolean mustDeleteWsdlFile = false;
    /**
     * Empty until the second argument pass records the WSDL location, which is the converted WSDL
     * 1.1 absolute path when conversion ran.
     */
    private String wsdlURL = "";
    /**
     * Set by -verbose; chooses a full stack trace over a one-line message when execute fails.
     */
    private boolean verbose = false;
    /**
     * Only "2.0" or "2" triggers conversion; any other value is accepted and has no effect.
     */
    private String wsdlVersion = null;

    public WsImport() {}

    public WsImport(final String[] args) {
        this.args = args;
    }

    /**
     * Shared by every instance and reassigned on each init call; stays null if the first load
     * fails.
     */
    private static JAXBContext context = null;

    static {
        // Preloading wsit specific jax-ws libraries
        SharedLibrary.load("wsit", "2.3", "2.3.1", WsImport.class.getClassLoader());
    }

    /**
     * The main method is used to invoke the wsimport command from the command line.
     *
     * @param args Command line arguments
     *
     * @see WsImport
     */
    public static void main(String[] args) {

        // If the context cannot be loaded, nothing runs beyond the printed stack trace.
        init();

        if (context != null) {
            WsImport wsImport = new WsImport(args);
            wsImport.execute(context);
        }
    }

    /**
     * Runs wsimport with the given arguments.
     *
     * @param args wsimport arguments
     *
     * @return always true
     */
    public boolean run(String[] args) {
        this.args = args;

        // The work is done by a fresh instance, so the fields of this instance other than args are
        // not filled, and the true result says nothing about success.
        init();
        if (context != null) {
            WsImport wsImport = new WsImport(args);
            wsImport.execute(context);            
        }
        return true;
    }

    private static void init() {
        try {
            // This binding package must contain WebServicesConfigType, which
            // generateWSITDescriptorFiles expects as the root of the policy file.
            context = JAXBContextFactory.getContext("jeus.xml.binding.jeusDD");
        } catch (Exception e) {
            // Swallowed, so context keeps its previous value: null on a first failure, or a
            // context from an earlier successful call.
            e.printStackTrace();
        }
    }

    /**
     * Executes the JAX-WS wsimport tool and generates WSIT descriptor files if required.
     *
     * @param context <code>JAXBContext</code> object required to unmarshall the policy configuration file
     *
     * @see ServerSideGenerator
     * @see ClientSideGenerator
     */
    public void execute(JAXBContext context) {

        // Tool output, including the help text in the catch block, goes to standard output.
        WsimportTool tool = new WsimportTool(System.out);

        try {

            // Arguments are parsed before the tool starts. A missing or non-xml -policy value
            // throws here, and so does an option that needs a value but is the last token
            // (ArrayIndexOutOfBoundsException); both land in the catch block.
            tool.run(checkPolicyConfigFile());

            // The tool's return value is not checked, so descriptors are generated whenever
            // -policy was given.
            if (policyConfigFile != null) {

                generateWSITDescriptorFiles(context);
            }
        } catch (Exception e) {

            if (verbose) {
                e.printStackTrace();
            } else {
                System.err.println(e);
            }

            // Any failure, including one from descriptor generation, ends with the wsimport help
            // text.
            tool.run(new String[] { "-help" });
        }
    }

    private String[] checkPolicyConfigFile() throws Exception {

        // With no arguments the help is printed but parsing continues, and an empty array reaches
        // the tool.
        if (args.length == 0) {
            this.help();
        }            

        // First pass: copy known wsimport options in their original order and null them out.
        // Unknown options stay non-null and fall through to the second pass.
        ArrayList<String> wsimportArgs = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {

            if (args[i] != null) {

                // Options that take a value copy both tokens and skip the value with ++i; flag
                // options such as -B copy one token.
                if (args[i].equals("-b")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;

                } else if (args[i].equals("-B")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;

                } else if (args[i].equals("-catalog")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;

                } else if (args[i].equals("-d")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    // Recorded during the first pass, so a later WSDL 2.0 conversion writes into
                    // this directory whether -d comes before or after the WSDL location.
                    destDir = args[i + 1];

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;

                } else if (args[i].equals("-extension")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-help")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].startsWith("-httpproxy:")) {

                    // Matched by prefix because the proxy host and port are part of the same
                    // token.
                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-keep")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-p")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;

                } else if (args[i].equals("-quiet")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;

                } else if (args[i].equals("-s")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;

                } else if (args[i].equals("-target")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;

                } else if (args[i].equals("-verbose")) {

                    wsimportArgs.add(args[i]);

                    verbose = true;

                    args[i] = null;

                } else if (args[i].equals("-version")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;

                } else if (args[i].equals("-wsdllocation")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;
                } else if (args[i].equals("-clientjar")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;
                } else if (args[i].equals("-wsdlVersion")) {

                    // Consumed here and not forwarded.
                    wsdlVersion = args[i + 1];

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;
                } else if (args[i].equals("-generateJWS")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-implDestDir")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;
                } else if (args[i].equals("-implServiceName")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;
                } else if (args[i].equals("-implPortName")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;
                } else if (args[i].equals("-XadditionalHeaders")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-Xauthfile")) {

                    wsimportArgs.add(args[i]);
                    wsimportArgs.add(args[i + 1]);

                    args[i] = null;
                    args[i + 1] = null;

                    ++i;
                } else if (args[i].equals("-Xdebug")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-Xno-addressing-databinding")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-Xnocompile")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-XdisableAuthenticator")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-XdisableSSLHostnameVerification")) {

                    wsimportArgs.add(args[i]);

                    args[i] = null;
                } else if (args[i].equals("-policy")) {

                    // Only -policy checks that a value follows; the other value-taking options
                    // index past the end.
                    if ((i + 1) >= args.length) {
                        throw new WsToolsException(Messages.getString("wsimport.checkpolicy.policy"));
                    }

                    String filePathString = args[i + 1];

                    // Any value ending in "xml" passes, for example "conf.xml"; the file itself is
                    // not opened until generateWSITDescriptorFiles runs.
                    if (filePathString == null || !filePathString.endsWith("xml")) {
                        throw new WsToolsException(Messages.getString("wsimport.checkpolicy.policy"));
                    }

                    policyConfigFile = filePathString;
                    args[i] = null;
                    args[i + 1] = null;

                    ++i;
                }

            }
        }

        // Second pass: every remaining token counts as a WSDL location. The first one is
        // forwarded. Each later one prints an "unrecognized" message and the help, and is then
        // dropped. For example, "-d out a.wsdl b.wsdl" forwards "-d out a.wsdl" and reports
        // b.wsdl, and an unknown option such as "-foo" before the WSDL would be taken as the
        // location.
        boolean duplicate = false;
        for (int i = 0; i < args.length; i++) {

            if (args[i] != null) {

                if (duplicate) {

                    System.out.println(Messages.getString("wsimport.checkpolicy.unrecognized", args[i]));
                    System.out.println();

                    this.help();

                } else {
                    if (wsdlVersion != null && (wsdlVersion.equals("2.0") || wsdlVersion.equals("2"))) {
                        // Converted before forwarding, so both the tool and wsdlURL see the WSDL
                        // 1.1 file path.
                        args[i] = getWSDL11(args[i]);
                    }

                    wsimportArgs.add(args[i]);
                    wsdlURL = args[i];

                    args[i] = null;

                    duplicate = true;
                }
            }
        }

        String[] result = new String[wsimportArgs.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = wsimportArgs.get(i);
        }

        return result;
    }

    private void generateWSITDescriptorFiles(JAXBContext context) throws Exception {

        Unmarshaller unmarshaller = context.createUnmarshaller();

        // Reads the policy configuration named by -policy.
        Object object = XMLSurgeon.operate(unmarshaller, new FileInputStream(policyConfigFile));

        // A null result and a root of any other type fail with the same message.
        if (object == null) {
            throw new WsToolsException(Messages.getString("wsgen.generatewsit"));

        } else if (object instanceof WebServicesConfigType) {

            List<PolicyConfigType> policyConfigList = ((WebServicesConfigType)object).getPolicy();
            WsdlFileInfo serverWsdlFileInfo = null;
            WsdlFileInfo clientWsdlFileInfo = null;

            // Only http and https locations are kept as URL strings; anything else, including
            // file: URLs, is treated as a file path.
            if (wsdlURL.startsWith("http://") || wsdlURL.startsWith("https://")) {

                // Each generator gets its own WsdlFileInfo over the same location.
                serverWsdlFileInfo = new WsdlFileInfo(wsdlURL);
                clientWsdlFileInfo = new WsdlFileInfo(wsdlURL);
            } else {
                serverWsdlFileInfo = new WsdlFileInfo(new File(wsdlURL));
                clientWsdlFileInfo = new WsdlFileInfo(new File(wsdlURL));
            }

            // Only the server side receives the derived descriptor file name.
            ServerSideGenerator serverSideGenerator = new ServerSideGenerator(policyConfigList, serverWsdlFileInfo, destDir,
                    getWsitDescFileName(), null);
            serverSideGenerator.generate(mustDeleteWsdlFile);

            ClientSideGenerator clientSideGenerator = new ClientSideGenerator(policyConfigList, clientWsdlFileInfo, destDir);
            clientSideGenerator.generate(mustDeleteWsdlFile);

        } else {
            throw new WsToolsException(Messages.getString("wsgen.generatewsit"));
        }
    }

    private String getWsitDescFileName() {

        String filePath = null;

        int slashIndex = wsdlURL.lastIndexOf("/");
        int backslashIndex = wsdlURL.lastIndexOf("\\");

        // No separator at all: "Hello?wsdl" becomes "Hello-policy.wsdl", and "Hello" becomes
        // "Hello-policy".
        if (slashIndex == -1 && backslashIndex == -1) {

            int index = wsdlURL.lastIndexOf("?");

            if (index == -1) {
                filePath = wsdlURL;
            } else {
                filePath = wsdlURL.substring(0, index) + "." + wsdlURL.substring(index + 1);
            }

        } else if (slashIndex > backslashIndex) {

            // A '/' appears after any backslash, so the segment starts just past it.
            String str = wsdlURL.substring(slashIndex + 1);

            int index = str.lastIndexOf("?");

            if (index == -1) {
                filePath = str;
            } else {
                filePath = str.substring(0, index) + "." + str.substring(index + 1);
            }

        } else {
            // Here the substring starts at the backslash itself, so the backslash is kept:
            // "C:\dir\Hello.wsdl" gives "\Hello-policy.wsdl".
            String str = wsdlURL.substring(backslashIndex);

            int index = str.lastIndexOf("?");

            if (index == -1) {
                filePath = str;
            } else {
                filePath = str.substring(0, index) + "." + str.substring(index + 1);
            }

        }

        // "-policy" goes before the last '.', or at the end of a name without one.
        int i = filePath.lastIndexOf(".");
        if (i == -1) {
            i = filePath.length();
        }
        filePath = filePath.substring(0, i) + "-policy" + filePath.substring(i);

        return filePath;
    }

    /**
     * Only prints; callers keep running after it.
     */
    private void help() {
        System.out.println(Messages.getString("wsimport.help"));
    }
    
    /**
     * Converts a WSDL 2.0 document into a WSDL 1.1 file in the destination directory, which the
     * generated service's wsdlLocation names, and returns that
     * file's absolute path. The argument is used as a local file if one exists, and otherwise
     * parsed as a URL.
     */
    private String getWSDL11(String wsdl20Location) throws IOException, URISyntaxException, XMLStreamException {
        File f = new File(wsdl20Location);
        // Neither an existing file nor a valid URL raises MalformedURLException, an IOException
        // that execute catches.
        URL wsdlLocation = f.isFile() ? f.toURI().toURL() : new URL(wsdl20Location);
                
        // Checks the root element is a WSDL 2.0 description before converting
        XMLStreamReader reader = SDDocumentSource.create(wsdlLocation).read();

        try {
            // Moves to the first element, the document root, so its name can be compared.
            XMLStreamReaderUtil.nextElementContent(reader);
            if (!reader.getName().equals(WSDL20Constants.QN_ELT_DESCRIPTION)) {

                // Thrown as an unchecked exception; execute still catches it and prints the help
                // text.
                throw new RuntimeException("Unrecognized as WSDL 2.0 : " + wsdl20Location);
            }

            WSDL20to11Converter converter = new WSDL20to11Converter();
            // destDir is final by now, because the whole first pass finishes before any
            // conversion.
            File wsdl11 = converter.convert(wsdlLocation.toURI(), destDir);
            return wsdl11.getAbsolutePath();
        } finally {
            // Closes the reader whether the root check fails or the conversion succeeds.
            reader.close();
        }
    }
}
