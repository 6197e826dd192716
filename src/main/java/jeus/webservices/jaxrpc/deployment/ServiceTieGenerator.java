/*
 * Generates server-side JAX-RPC tie classes for one port component by building a command-line
 * option list and handing it to CompileTool, which is also given the port component, the WSDL
 * location and the mapping location. The constructor fixes the server type, which picks the
 * program name passed to the tool, and a class loader. Each generate call rebuilds the option list
 * from scratch, runs the tool, and then looks up the generated tie class name in the tool's map by
 * port QName.
 */
package jeus.webservices.jaxrpc.deployment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jeus.deploy.JeusDeploymentException;
import jeus.util.logging.JeusLogger;
import jeus.util.properties.JeusBootstrapProperties;
import jeus.webservices.jaxrpc.ServerType;
import jeus.webservices.jaxrpc.tools.wscompile.CompileTool;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.xml.binding.j2ee.PortComponentType;

public class ServiceTieGenerator
{
  public static final String className = ServiceTieGenerator.class.getName();
  private static JeusLogger logger = (JeusLogger)JeusLogger.getLogger(className); 
  
  /**
   * toArray allocates a new array whenever the given one is too short, so this zero-length array
   * only fixes the element type and is never filled.
   */
  private final String[] EMPTY_ARRAY = new String[0];
  private ServerType type;
  private ClassLoader classLoader;
  /**
   * Recreated at the start of every generate call, so it only ever holds the options of the latest
   * run.
   */
  private List<String> args;
  
  public static final String PROGRAM = ServiceTieGenerator.class.getSimpleName();
  /**
   * Passed as the program name when the server type is EJBWS, giving for example
   * "ServiceTieGenerator:EJB".
   */
  public static final String PROGRAM_EJB = PROGRAM + ":EJB";
  
  public ServiceTieGenerator(ServerType type, ClassLoader classLoader)
  {
    this.type = type;
    this.classLoader = classLoader;
    logger.log(JeusMessage_Webservices1._2313_LEVEL, JeusMessage_Webservices1._2313,
               new Object[]{type, classLoader});
  }
  
  /**
   * Builds the wscompile-style option list, runs CompileTool on it and returns the tie class for
   * portQName. If that port has no entry, it falls back to any generated tie class, and returns
   * null when none was generated. A failed run is refused.
   */
  public String generate(QName portQName, PortComponentType portComponent, String nonClassDir, 
                         String classesDir, String srcDir, boolean isKeepGenerated,
                         String classpath, String wsdlLocation, String jaxrpcMappingLocation) throws JeusDeploymentException {
    // Options always begin "-d classesDir -g -gen:server", with the optional source options
    // inserted before "-nd".
    args = new ArrayList<String>();
    args.add("-d");
    args.add(classesDir);
    args.add("-g");
    args.add("-gen:server");
    
    logger.log(JeusMessage_Webservices1._2314_LEVEL, JeusMessage_Webservices1._2314,
               Boolean.valueOf(isKeepGenerated));
    
    // When isKeepGenerated is false, neither "-keep" nor "-s srcDir" is passed, so srcDir is
    // ignored.
    if(isKeepGenerated)
    {
      args.add("-keep");
      args.add("-s");
      args.add(srcDir);
      logger.log(JeusMessage_Webservices1._2315_LEVEL, JeusMessage_Webservices1._2315, srcDir);
    }
    
    args.add("-nd");
    args.add(nonClassDir);
    logger.log(JeusMessage_Webservices1._2316_LEVEL, JeusMessage_Webservices1._2316, nonClassDir);
    
    args.add("-verbose");
    args.add("-Xprintstacktrace" );
    args.add("-classpath" );
    // The prepended path goes first, joined with the path separator, e.g. "/pre" and "/app.jar"
    // give "/pre:/app.jar".
    if ( JeusBootstrapProperties.PREPEND_CLASSPATH != null  )
      args.add(JeusBootstrapProperties.PREPEND_CLASSPATH + File.pathSeparator + classpath );
    else  args.add( classpath );
    // The last element is the classpath value just added, so the logged path includes any
    // prepended part.
    logger.log(JeusMessage_Webservices1._2317_LEVEL, JeusMessage_Webservices1._2317, args.get(args.size() - 1));
    args.add( "-f:donotoverride");
    // The mapping location is the final positional argument and is also set on the tool directly
    // below.
    args.add(jaxrpcMappingLocation);
    // Only EJBWS selects PROGRAM_EJB; every other server type runs under the plain class name.
    CompileTool tool = new CompileTool(System.out, (type == ServerType.EJBWS ? PROGRAM_EJB : PROGRAM));
    tool.setPortComponentType(portComponent);
    tool.setWsdlLocation(wsdlLocation);
    tool.setJaxrpcMappingLocation(jaxrpcMappingLocation);
    
    tool.setDoCompile(true);
    
    logger.log(JeusMessage_Webservices1._2813_LEVEL, JeusMessage_Webservices1._2813, wsdlLocation);
    logger.log(JeusMessage_Webservices1._2814_LEVEL, JeusMessage_Webservices1._2814, jaxrpcMappingLocation);
    logger.log(JeusMessage_Webservices1._2803_LEVEL, JeusMessage_Webservices1._2803);
    
    // A false result from run throws at once, naming both input files, so no tie lookup is
    // attempted.
    if(!tool.run(args.toArray(EMPTY_ARRAY)))
      throw new JeusDeploymentException("wscompile failed to generate the ties of " + wsdlLocation + " with " + jaxrpcMappingLocation);
    
    String tieClass = null;
    // A null portQName skips the direct lookup and goes straight to the fallback below.
    if(portQName != null)
      tieClass = tool.getTieClassMap().get(portQName);
    
    // Fall back to the first generated tie class
    if(tieClass == null)
    {
      // Which entry counts as first depends on the map's iteration order; with an empty map
      // tieClass stays null and null is returned.
      Iterator<String> iterator = tool.getTieClassMap().values().iterator();
      if(iterator.hasNext())
      {
        tieClass = iterator.next();
      }
    }
    logger.log(JeusMessage_Webservices1._2804_LEVEL, JeusMessage_Webservices1._2804, new Object[]{tieClass});
    return tieClass;
  }
}
