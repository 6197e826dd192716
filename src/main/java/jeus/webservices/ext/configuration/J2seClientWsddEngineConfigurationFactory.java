/*
 * Client-only configuration factory: each client request returns a new
 * J2seClientWsddEngineConfiguration, and no server configuration is provided (null).
 */
package jeus.webservices.ext.configuration;

import com.tmax.axis.EngineConfiguration;
import com.tmax.axis.EngineConfigurationFactory;

public class J2seClientWsddEngineConfigurationFactory implements EngineConfigurationFactory {
 	public  EngineConfiguration getClientEngineConfig() {
    return new J2seClientWsddEngineConfiguration();
  }
  
  public  EngineConfiguration getServerEngineConfig() {
    return null;
  }
}
