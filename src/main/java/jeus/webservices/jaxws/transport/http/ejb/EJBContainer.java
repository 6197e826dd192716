/*
 * Server container for an EJB module that serves JAX-WS endpoints. The constructor wraps the
 * deployer in an EJBModule and adds the session containers to it. getSPI then hands out that
 * module, its deployer or a resource loader to the web services runtime.
 */
package jeus.webservices.jaxws.transport.http.ejb;

import com.sun.xml.ws.api.ResourceLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.container3.SessionContainer;
import jeus.webservices.jaxws.api.server.AbstractContainer;
import jeus.webservices.jaxws.wsee12.WSEE12;

public class EJBContainer extends AbstractContainer {

  private final EJBModule module;
  private final ResourceLoader loader = new ResourceLoader() {

    @Override
    public URL getResource(String resource) throws MalformedURLException {
      try {
        return module.getModuleDeployer().getDeploymentRootArchive().getEntryURL("META-INF/" + resource);
      } catch (FileNotFoundException e) {
        // Not in the module.
        return null;
      } catch (IOException e) {
        // getResource may only throw MalformedURLException, so other I/O failures are wrapped,
        // with the original kept as the cause.
        throw (MalformedURLException) new MalformedURLException(e.getMessage()).initCause(e);
      }
    }
  };

  public EJBContainer(EJBModuleDeployer ejbModuleDeployer, Collection<SessionContainer> sessionContainerList) {
    super(new WSEE12());

    module = new EJBModule(ejbModuleDeployer);
    if (sessionContainerList != null && !sessionContainerList.isEmpty()) {
      module.getSessionContainers().addAll(sessionContainerList);
    }

  }

  @Override
  public <T> T getSPI(Class<T> spiType) {
    // isAssignableFrom means a request for EJBModule or any of its supertypes gets the module, and
    // this check runs before the deployer check.
    if (spiType.isAssignableFrom(EJBModule.class))
      return spiType.cast(module);
    if (spiType == ResourceLoader.class)
      return spiType.cast(loader);
    if (spiType.isAssignableFrom(EJBModuleDeployer.class))
      return spiType.cast(module.getModuleDeployer());
    return super.getSPI(spiType);
  }

}
