package jeus.webservices.jaxws.tools;

import com.sun.tools.ws.wscompile.WsgenTool;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import jeus.util.xml.binding.JAXBContextFactory;
import jeus.webservices.jaxws.tools.generator.ServerSideGenerator;
import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.webservices.jaxws.tools.util.WsdlFileInfo;
import jeus.webservices.spi.SharedLibrary;
import jeus.xml.binding.jeusDD.PolicyConfigType;
import jeus.xml.binding.jeusDD.WebServicesConfigType;
import jeus.xml.util.XMLSurgeon;

/**
 * Wrapper of the wsgen tool.
 * <p>
 * Runs the internal wsgen tool and, if a policy configuration file is given,
 * generates the wsit-&lt;SEI&gt;.xml file for server side
 *
 *
 */
@Deprecated
public class WsGen
{

    /**
     * checkPolicyConfigFile sets the entries it consumes to null, so this array changes while it
     * is parsed.
     */
    private String[] args = null;
    private String destDir = null;
    private String policyConfigFile = null;
    /** wsgen's report, which names the WSDL that the policy step reads. */
    private File wsgenReport = null;
    /**
     * Stays true unless the user gave -wsdl. In that case -wsdl is added to the inner tool's
     * arguments, and the flag is passed on to ServerSideGenerator.generate.
     */
    private boolean mustDeleteWsdlFile = true;
    /**
     * Set from the single class-name argument. If none is given it stays empty and the file name
     * becomes "wsit-.xml".
     */
    private String seiName = "";
    private boolean verbose = false;

    public WsGen()
    {
    }

    /**
     * Instantiates a new wsgen tool.
     *
     * @param args Argument to be passed to the internal wsgen tool.
     */
    public WsGen(String[] args)
    {
        super();
        this.args = args;
    }


    /**
     * Shared by all instances. init replaces it on every call, and it stays null if the first
     * creation fails.
     */
    private static JAXBContext context = null;

    /**
     * Loads the shared library when the class is first used, before any tool class is needed.
     */
    static
    {
        SharedLibrary.load("wsit", "2.3", "2.3.1", WsGen.class.getClassLoader());
    }

    /**
     * The main method.
     *
     * @param args the arguments
     */
    public static void main(String[] args)
    {
        init();

        // if the context could not be created, the error has already been printed
        if (context != null)
        {
            WsGen wsgen = new WsGen(args);
            wsgen.execute(context);
        }
    }

    /**
     * Run.
     *
     * @param args the args
     * @return always true
     */
    public boolean run(String[] args)
    {
        // The work is done by a fresh instance, so option state from an earlier run never carries
        // over.
        this.args = args;

        init();

        // if the context could not be created, the error has already been printed
        if (context != null)
        {
            WsGen wsgen = new WsGen(args);
            wsgen.execute(context);
        }

        return true;
    }


    /**
     * On failure the stack trace is printed and the context keeps its previous value.
     */
    private static void init()
    {
        try
        {
            context = JAXBContextFactory.getContext("jeus.xml.binding.jeusDD");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Execute the tool.
     *
     * @param context the context
     */
    public void execute(JAXBContext context)
    {
        //create a shell wsgenTool
        WsgenTool wsgenTool = new WsgenTool(System.out);
        // Any failure, including one while generating the descriptor, prints the error and then
        // the inner tool's help.
        try
        {
            //execute internal wsgenTool with modified args.
            wsgenTool.run(checkPolicyConfigFile());

            //generate wsit description file
            if (this.policyConfigFile != null)
                generateWSITDescriptorFiles(context);

        }
        catch (Exception e)
        {
            if (verbose)
                //print exception only if -verbose option provided by the user
                e.printStackTrace();
            else
                System.err.println(e);

            //print help on failure
            wsgenTool.run(new String[]{"-help"});
        }
    }

    /**
     * This method processes the <code>args</code> array,
     * stores the values of options to different variables
     * and returns the arguments for the internal wsgen tool.
     * Processed entries of <code>args</code> are set to null.
     *
     * @return the string[]
     * @throws Exception the exception
     */
    private String[] checkPolicyConfigFile() throws Exception
    {
        if (args.length == 0)
            help();

        List<String> newArgs = new ArrayList<String>();

        // First pass: each known option, with its value if it takes one, is copied for the inner
        // tool and nulled. i++ skips the consumed value, so only class names are left for the
        // second pass.
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
                continue;


            if (args[i].equals("-classpath") || args[i].equals("-cp"))
            {
                //class path
                newArgs.add(args[i]);
                newArgs.add(args[i + 1]);

                args[i] = null;
                args[i + 1] = null;

                i++;
            }
            else if (args[i].equals("-d"))
            {
                //dest dir
                newArgs.add(args[i]);
                newArgs.add(args[i + 1]);

                // The first -d wins, but a later -r still replaces it.
                if (destDir == null)
                    destDir = args[i + 1];

                args[i] = null;
                args[i + 1] = null;

                i++;
            }
            else if (args[i].equals("-extension"))
            {
                newArgs.add(args[i]);

                args[i] = null;
            }
            else if (args[i].equals("-help"))
            {
                newArgs.add(args[i]);

                args[i] = null;
            }
            else if (args[i].equals("-keep"))
            {
                newArgs.add(args[i]);

                args[i] = null;
            }
            else if (args[i].equals("-r"))
            {
                newArgs.add(args[i]);
                newArgs.add(args[i + 1]);

                // -r also sets destDir, which is the directory the WSDL is read from when the
                // descriptor is generated.
                destDir = args[i + 1];
                args[i] = null;
                args[i + 1] = null;

                i++;
            }
            else if (args[i].equals("-s"))
            {
                newArgs.add(args[i]);
                newArgs.add(args[i + 1]);

                args[i] = null;
                args[i + 1] = null;

                i++;
            }
            else if (args[i].equals("-verbose"))
            {
                newArgs.add(args[i]);
                verbose = true;

                args[i] = null;
            }
            else if (args[i].equals("-version"))
            {
                newArgs.add(args[i]);

                args[i] = null;
            }
            else if (args[i].equals("-wsdl") || args[i].startsWith("-wsdl:"))
            {
                newArgs.add(args[i]);

                mustDeleteWsdlFile = false;
                args[i] = null;
            }
            else if (args[i].equals("-inlineSchemas"))
            {
                newArgs.add(args[i]);

                args[i] = null;
            }
            else if (args[i].equals("-servicename"))
            {
                newArgs.add(args[i]);
                newArgs.add(args[i + 1]);

                args[i] = null;
                args[i + 1] = null;

                i++;
            }
            else if (args[i].equals("-portname"))
            {
                newArgs.add(args[i]);
                newArgs.add(args[i + 1]);

                args[i] = null;
                args[i + 1] = null;

                i++;
            }
            //-policy gives the policy configuration file and is not passed to the internal tool
            else if (args[i].equals("-policy"))
            {
                // -policy must be followed by a name ending in "xml", for example "policy.xml". It
                // is kept here and never passed to the inner tool.
                if (i + 1 >= args.length)
                    throw new WsToolsException(Messages.getString("wsgen.checkpolicy.policy"));

                String configFile = args[i + 1];
                if (configFile == null || !configFile.endsWith("xml"))
                    throw new WsToolsException(Messages.getString("wsgen.checkpolicy.policy"));

                policyConfigFile = configFile;

                args[i] = null;
                args[i + 1] = null;
                i++;
            }
        }

        //process class names
        boolean oneAlreadyProcessed = false;
        // Second pass: the first leftover entry is taken as the SEI class name. Any further
        // leftover prints a message and help.
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
                continue;
            if (oneAlreadyProcessed)
            {
                System.out.println(Messages.getString("wsgen.checkpolicy.unrecognized", args[i]));
                System.out.println();

                help();
            }
            else
            {
                newArgs.add(args[i]);

                seiName = args[i];
                args[i] = null;

                oneAlreadyProcessed = true;
            }
        }

        //-wsdl is added to the inner tool's arguments unless the user gave it
        if (mustDeleteWsdlFile)
            newArgs.add("-wsdl");

        if (policyConfigFile != null)
        {
            wsgenReport = WsdlFileInfo.newWsgenReport();
            newArgs.add("-XwsgenReport");
            newArgs.add(wsgenReport.getPath());
        }

        //if -d option is not given set
        //internally the destDir to . (current directory)
        if (destDir == null)
            destDir = ".";

        // The inner tool takes a String array.
        String[] modifiedargs = new String[newArgs.size()];

        for (int i = 0; i < modifiedargs.length; i++)
        {
            modifiedargs[i] = newArgs.get(i);
        }

        return modifiedargs;
    }


    /**
     * The policy file must unmarshal to a WebServicesConfigType. Null or any other type is
     * rejected.
     */
    private void generateWSITDescriptorFiles(JAXBContext context) throws Exception
    {
        Unmarshaller unmarshaller = context.createUnmarshaller();

        //parse descriptor and get the WebServicesConfigType object
        Object configData = XMLSurgeon.operate(unmarshaller, new FileInputStream(policyConfigFile));

        if (configData == null)
            throw new WsToolsException(Messages.getString("wsgen.generatewsit"));

        //the descriptor must be a WebServicesConfigType
        if (!(configData instanceof WebServicesConfigType))
            throw new WsToolsException(Messages.getString("wsgen.generatewsit"));
        WebServicesConfigType jeusWebServices = (WebServicesConfigType) configData;

        List<PolicyConfigType> policyConfigs = jeusWebServices.getPolicy();

        //wsdl file information of the WSDL that this run generated
        WsdlFileInfo wsdlFileInfo = new WsdlFileInfo(WsdlFileInfo.reportedWsdl(wsgenReport));

        ServerSideGenerator serverGen =
                new ServerSideGenerator(policyConfigs, wsdlFileInfo, destDir, getWsitDescFileName(), seiName);

        //generate server side files
        serverGen.generate(mustDeleteWsdlFile);
    }

    /**
     * For SEI "com.example.Hello" this gives "wsit-com.example.Hello.xml".
     */
    private String getWsitDescFileName()
    {
        return "wsit-" + seiName + ".xml";
    }

    private void help()
    {
        System.out.println(Messages.getString("wsgen.help"));
    }
}
