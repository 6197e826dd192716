/*
 * Base class that binds one service component to its own AxisServer. init runs under a
 * code-subject login. It builds the engine from an environment map that subclasses fill, creates
 * and starts a Metrics MBean named after the URL, and asks the subclass to fill _operations and
 * the four cached mapping vectors. It then copies both into the service description for
 * getServiceName(). destroy releases the MBean and cleans up the engine.
 */
package jeus.webservices.server;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.AxisFault;
import com.tmax.axis.EngineConfiguration;
import com.tmax.axis.configuration.EngineConfigurationFactoryFinder;
import com.tmax.axis.constants.Use;
import com.tmax.axis.description.OperationDesc;
import com.tmax.axis.description.ServiceDesc;
import com.tmax.axis.encoding.DeserializerFactory;
import com.tmax.axis.encoding.SerializerFactory;
import com.tmax.axis.encoding.TypeMapping;
import com.tmax.axis.encoding.TypeMappingRegistry;
import com.tmax.axis.handlers.soap.SOAPService;
import com.tmax.axis.server.AxisServer;
import com.tmax.axis.soap.SOAPConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.management.InstanceAlreadyExistsException;
import javax.management.ObjectName;
import javax.xml.namespace.QName;
import javax.xml.rpc.handler.MessageContext;

import jeus.management.j2ee.webservices.Metrics;
import jeus.security.base.SecurityCommonService;
import jeus.server.Server;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Webservices;

/********************************************************************************
 *  Ties a service component (e.g. a Session Bean or a Web Component) <br>
 *  to its own Axis server engine. <br>
 ********************************************************************************/
public abstract class EndpointTie
{
	// SerFacClass and SerFacQnames are used to map SerFacInstances.
	protected Vector cachedSerClasses;
	/**
	 * Parallel to cachedSerClasses: entries with the same index across all four vectors form one
	 * registration.
	 */
	protected Vector cachedSerQNames;

	protected Vector cachedSerFactories;
	protected Vector cachedDeserFactories;

	/**
	 * Filled by subclasses in initOperations and null until then. getOperations triggers that on
	 * demand.
	 */
	protected OperationDesc[] _operations;
	/**
	 * Set only by init. destroy does nothing while it is null.
	 */
	private AxisServer engine;
	private Metrics metrics;

	protected static final JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.webservices");
	/**
	 * Stays null until init reaches the assignment below.
	 */
	protected String url = null;

	public EndpointTie()
	{
		// The vectors are created here so that subclass initTypeMappings can append to them.
		cachedSerClasses = new Vector();
		cachedSerQNames = new Vector();
		cachedSerFactories = new Vector();
		cachedDeserFactories = new Vector();
	}

	/**
	 * Initialize the engine, operations and type mappings for the given url.
	 * 
	 * @throws IllegalStateException
	 *             if the endpoint tie cannot be created.
	 */
	public void init(String url)
	{
		// create AxisServer
		SecurityCommonService.loginCodeSubjectWithRuntimeException();

		try
		{
			Map environment = getEngineEnvironment();
			engine = AxisServer.getServer(environment);
			ObjectName parent = Server.getObjectName();
			// One MBean per tie, named after the URL under the server's object name, and started
			// before the tie is used.
			Metrics m = (Metrics) Metrics.createMBean(url, parent);
			m.start();
			metrics = m;

			// The URL is assigned before the subclass init hooks run, so their code can read it
			// through getUrl.
			this.url = url;
			initOperations();
			initTypeMappings();

			String serviceName = getServiceName();
			// The service is looked up by the subclass's service name, and operations and mappings
			// are added to its description.
			SOAPService soapService = engine.getService(serviceName);
			ServiceDesc serviceDesc = soapService.getServiceDescription();

			addOperations(serviceDesc);

			// the service takes its style and use from the first operation
			if (_operations.length > 0)
			{
				// With at least one operation, the service takes the use and style of the first
				// operation. With none, the description keeps its defaults.
				serviceDesc.setUse(_operations[0].getUse());
				serviceDesc.setStyle(_operations[0].getStyle());
			}

			// Applied WSI rules
			if (serviceDesc.getUse() != Use.ENCODED)
			{
				// Applies only to non-encoded services: multi-refs and xsi:type attributes are
				// turned off.
				soapService.setOption("sendMultiRefs", Boolean.FALSE); // WSI
				// rule
				// R1107
				soapService.setOption("sendXsiTypes", Boolean.FALSE); // WSI
				// rule
				// R2811
			}

			// Must follow the use setting above, because addTypeMappings chooses the encoding URI
			// from it.
			addTypeMappings(serviceDesc);
		}
		catch (AxisFault e)
		{
			// Every failure is printed and turned into the same IllegalStateException message,
			// without the original exception attached.
			e.printStackTrace();
			throw new IllegalStateException("can't create Webservice endpoint tie.");
		}
		catch (InstanceAlreadyExistsException e)
		{
			e.printStackTrace();
			throw new IllegalStateException("can't create Webservice endpoint tie.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new IllegalStateException("can't create Webservice endpoint tie.");
		}
		finally
		{
			// Ends the login made before the try block, on success and on failure.
			SecurityCommonService.logoutWithRuntimeException();
		}
	}

	public void destroy()
	{
		if (engine != null)
		{
			if (metrics != null)
				metrics.destroyMBean();
			engine.cleanup();
		}
	}

	private void addOperations(ServiceDesc serviceDesc)
	{
		if (_operations != null)
		{
			for (int i = 0; i < _operations.length; i++)
			{
				serviceDesc.addOperationDesc(_operations[i]);
			}
		}
	}

	/**
	 * add type mappings, called by init.
	 * <p>
	 * carried out through the following steps
	 * <ol>
	 * <li>get or make the TypeMapping for the service's encoding
	 * <li>registr cached Classes and cached QNames, serializers and
	 * deserializers.
	 * </ol>
	 * </p>
	 */
	private void addTypeMappings(ServiceDesc serviceDesc)
	{
		TypeMappingRegistry tmr = serviceDesc.getTypeMappingRegistry();

		String encodingURI = "";
		Use use = serviceDesc.getUse();
		// ENCODED selects the SOAP 1.1 encoding URI. Any other use maps to the empty-string URI.
		if (use.equals(Use.ENCODED))
		{
			encodingURI = SOAPConstants.SOAP11_CONSTANTS.getEncodingURI();
		}
		else
		{
			encodingURI = "";
		}
		if (logger.isLoggable(JeusMessage_Webservices._0770_LEVEL))
		{
			logger.log(JeusMessage_Webservices._0770_LEVEL, JeusMessage_Webservices._0770, this);
		}
		if (logger.isLoggable(JeusMessage_Webservices._0771_LEVEL))
		{
			logger.log(JeusMessage_Webservices._0771_LEVEL, JeusMessage_Webservices._0771, encodingURI);
		}

		TypeMapping tm = tmr.getOrMakeTypeMapping(encodingURI);

		if (logger.isLoggable(JeusMessage_Webservices._0772_LEVEL))
		{
			logger.log(JeusMessage_Webservices._0772_LEVEL, JeusMessage_Webservices._0772, tm);
		}
		serviceDesc.setTypeMapping(tm);

		// Reads the four vectors by the same index, so each needs at least as many entries as
		// cachedSerClasses, or get throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < cachedSerClasses.size(); i++)
		{
			Class cls = (Class) cachedSerClasses.get(i);
			QName qname = (QName) cachedSerQNames.get(i);
			SerializerFactory serFac = (SerializerFactory) cachedSerFactories.get(i);
			DeserializerFactory deserFac = (DeserializerFactory) cachedDeserFactories.get(i);

			tm.register(cls, qname, serFac, deserFac);
		}
		if (logger.isLoggable(JeusMessage_Webservices._0773_LEVEL))
		{
			logger.log(JeusMessage_Webservices._0773_LEVEL, JeusMessage_Webservices._0773);
		}
	}

	/**
	 * the name of the service this tie exposes.
	 */
	public abstract String getServiceName();

	protected abstract void initOperations();

	protected abstract void initTypeMappings();

	private Map getEngineEnvironment()
	{
		Map environment = new HashMap();
		// Subclass entries go in first, so an "engineConfig" entry from the factory replaces a
		// subclass value under that key.
		fillEnvironment(environment);

		EngineConfiguration config = EngineConfigurationFactoryFinder.newFactory(this).getServerEngineConfig();
		if (config != null)
			environment.put("engineConfig", config);

		return environment;
	}

	protected abstract void fillEnvironment(Map environment);

	public AxisEngine getEngine()
	{
		return engine;
	}

	public MessageContext getCurrentMessageContext()
	{
		return AxisEngine.getCurrentMessageContext();
	}

	public String getUrl()
	{
		return url;
	}

	public OperationDesc[] getOperations()
	{
		// Allows reading operations before init by running the subclass hook lazily.
		if (_operations == null)
		{
			initOperations();
		}
		return _operations;
	}

	public abstract String getServiceInfoPage();
}
