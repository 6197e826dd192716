/*
 * Picks an engine configuration factory for a context object. Endpoint ties and service references
 * get this factory, which wraps the object in WSDD client or server configurations. A WSDD service
 * gets the client-only J2SE factory.
 */
package jeus.webservices.ext.configuration;

import com.tmax.axis.EngineConfiguration;
import com.tmax.axis.EngineConfigurationFactory;
import com.tmax.axis.deployment.wsdd.WSDDService;

import jeus.webservices.naming.ServiceReference;
import jeus.webservices.server.EndpointTie;

public class WebservicesEngineConfigurationFactory implements EngineConfigurationFactory {
  Object context;

  protected WebservicesEngineConfigurationFactory(Object context) {
 	  this.context = context;
  }
  
  /**
   * Factory for new EngineConfigurationFactory instances for a given
   * context object.
   * 
   * @param param - An object which our configuration system knows how to handle.
   */
  public static EngineConfigurationFactory newFactory(Object param) {
  	// Any other type, including null, yields no factory (null).
  	if (param instanceof EndpointTie) {
      return new WebservicesEngineConfigurationFactory(param);
    } else if (param instanceof ServiceReference) {
      return new WebservicesEngineConfigurationFactory(param);
    } else if (param instanceof WSDDService) {
      return new J2seClientWsddEngineConfigurationFactory();
    }
    return null;
	}

 	/**
 	 * Each call builds a new configuration over the same stored context; the same holds for the
 	 * server configuration below.
 	 */
 	public  EngineConfiguration getClientEngineConfig() {
 		return new ClientWsddEngineConfiguration(context);
	}

  public  EngineConfiguration getServerEngineConfig() {
 	  return new ServerWsddEngineConfiguration(context);
	}
}
