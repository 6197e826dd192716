/*
 * Server module for an EJB deployment that carries a mutable list of session containers:
 * EJBContainer fills it and the deployment processor iterates it.
 */
package jeus.webservices.jaxws.transport.http.ejb;

import java.util.ArrayList;
import java.util.List;

import jeus.deploy.deployer.ModuleDeployer;
import jeus.ejb.container3.SessionContainer;
import jeus.webservices.jaxws.api.server.ServerModule;

public class EJBModule extends ServerModule {
  private final List<SessionContainer> sessionContainers = new ArrayList<>();

  public EJBModule(ModuleDeployer moduleDeployer) {
    super(moduleDeployer);
  }

  public List<SessionContainer> getSessionContainers() {
    return sessionContainers;
  }
}
