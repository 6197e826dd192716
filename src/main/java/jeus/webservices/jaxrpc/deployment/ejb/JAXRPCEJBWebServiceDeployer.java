/*
 * Deploys JAX-RPC web service endpoints implemented by EJB session beans and prepares the beans'
 * service references. deploy distributes a web application for each qualifying bean named in the
 * webservices descriptor and records it in processedBeanContainerMap. If that map is non-empty,
 * deploy generates the service classes, deploys the EJB web app, and wires runtime info, servlet
 * delegates and naming entries into the shared servlet context. prepareServiceRefs generates
 * client stubs for beans of modules below EJB 3.0, and undeploy destroys each delegate registered
 * during deploy before the superclass undeploys. deployEJBEndpoint and undeploy both read the
 * containers that distrubuteWebAppUsingDD placed in processedBeanContainerMap.
 */
package jeus.webservices.jaxrpc.deployment.ejb;

import com.sun.xml.rpc.server.http.JAXRPCRuntimeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.bind.JAXBException;
import javax.xml.rpc.JAXRPCException;

import jeus.container.namingenv.DuplicateEntryException;
import jeus.container.namingenv.EnvironmentException;
import jeus.container.namingenv.NamingEnvManager;
import jeus.container.namingenv.NamingEnvironment;
import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.BeanContainer;
import jeus.ejb.EJB3Module;
import jeus.ejb.EJBDeploymentException;
import jeus.ejb.container3.SessionContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.ejb.metadata.ModuleInfo;
import jeus.ejb.metadata.SessionBeanInfo;
import jeus.servlet.engine.Context;
import jeus.util.ExecutionContext;
import jeus.util.logging.JeusLogger;
import jeus.webservices.License;
import jeus.webservices.deploy.service.ServiceClientDDInitializer;
import jeus.webservices.jaxrpc.ClientType;
import jeus.webservices.jaxrpc.deployment.ClientStubGenerator;
import jeus.webservices.jaxrpc.deployment.EJBEndpointPreDeployProcessor;
import jeus.webservices.jaxrpc.deployment.PreDeployProcessor;
import jeus.webservices.jaxrpc.server.http.ejb.EJBServletContext;
import jeus.webservices.jaxrpc.server.http.ejb.JAXRPCEJBRuntimeInfoProcessor;
import jeus.webservices.jaxrpc.server.http.ejb.JAXRPCEJBServlet;
import jeus.webservices.jaxrpc.server.http.ejb.JAXRPCEJBServletDelegate;
import jeus.webservices.spi.AbstractEJBWebServiceDeployer;
import jeus.webservices.spi.EJBWebAppDeployer;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.ServiceImplBeanType;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.ServiceClientType;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

import org.xml.sax.SAXException;

public class JAXRPCEJBWebServiceDeployer extends AbstractEJBWebServiceDeployer
{
  public static final String className = JAXRPCEJBWebServiceDeployer.class.getName();
  private static JeusLogger logger = (JeusLogger)JeusLogger.getLogger(className); 
  
  public JAXRPCEJBWebServiceDeployer()
  {
    // The web app deployer is built for servlet version "2.4" with JAXRPCEJBServlet as the servlet
    // class, and the superclass receives an empty HashMap.
    super(new EJBWebAppDeployer("2.4", JAXRPCEJBServlet.class.getName()), new HashMap<>());
  }

  @Override
  public void deploy(EJB3Module ejb3Module) throws EJBDeploymentException
  {
    if(logger.isLoggable(Level.FINEST)) debug(logger, "#deploy: ejb3Module="+ejb3Module.getModuleId());
    // Nothing is deployed when isAxis() holds.
    if (isAxis()) return;
    
    try
    {
      EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();
      // License validation and distribution happen only when the module has a webservices
      // descriptor, while the endpoint step below runs whenever the map is non-empty afterwards.
      if (DeploymentConfiguration.isWebServiceDescriptorPresent(ejbModuleDeployer))
      {
        License.validate();
        distrubuteWebAppUsingDD(ejb3Module);
      }
      if (!processedBeanContainerMap.isEmpty())
      {
        deployEJBEndpoint(ejb3Module);
      }
    }
    catch (Exception ex)
    {
      // Any exception from distribution or endpoint deployment, checked or unchecked, reaches the
      // caller wrapped in EJBDeploymentException.
      throw new EJBDeploymentException(ex);
    }
  }
  
  /**
   * Steps run in a fixed order: generate service classes, deploy the web app, fetch its servlet
   * context, build runtime info under the module class loader, register a delegate and merge
   * naming entries for each bean, then bind all entries once. Any Throwable is logged and rethrown
   * as JAXRPCException, and the thread's original context class loader is always restored.
   */
  private void deployEJBEndpoint(EJB3Module ejb3Module)
  {
    EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();
    
    // WS Stub을 생성한다. 
    generateService(ejbModuleDeployer);
  
    Thread currentThread = Thread.currentThread();
    ClassLoader originalClassLoader = currentThread.getContextClassLoader();
    Collection<SessionContainer> sessionContainers = processedBeanContainerMap.values();
    
    try
    {
      ejbWebAppDeployer.deploy();
      
      // deploy calls this only when processedBeanContainerMap is non-empty, so next() always has
      // an element; the first bean's servlet context is used for every bean.
      ServletContext servletContext = ejbWebAppDeployer.getDeployedServletContext(sessionContainers.iterator().next().getBeanInfo());
      
      servletContext.setAttribute(EJBModuleDeployer.class.getName(), ejbModuleDeployer);
      ejbModuleDeployer.setServletContext(new EJBServletContext(servletContext));
      
      // 모듈의 ClassLoader를 context ClassLoader로 설정한다.
      ClassLoader classLoader = ejbModuleDeployer.getClassLoader();
      // The runtime info processor runs with the module's class loader as the context class
      // loader; the finally block puts the previous loader back even if processing fails.
      currentThread.setContextClassLoader(classLoader);
      
      JAXRPCEJBRuntimeInfoProcessor processor = new JAXRPCEJBRuntimeInfoProcessor(ejbModuleDeployer);
      // The result is stored below under the "com.sun.xml.rpc.server.http.info" attribute of the
      // servlet context.
      JAXRPCRuntimeInfo jaxRPCRuntimeInfo = processor.process();
      
      // RuntimeInfo Attribute 설정
      servletContext.setAttribute("com.sun.xml.rpc.server.http.info", jaxRPCRuntimeInfo);
      
      // JAXRPCEJBServletDelegate 클래스를 servlet name 과 mapping해서 servletContext에 저장한다.
      for (SessionContainer sessionContainer : sessionContainers)
      {
        BeanInfo beanInfo = sessionContainer.getBeanInfo();
        registerServletDelegate(beanInfo, servletContext);
        registerEnvRefs(beanInfo, servletContext);
      }
      
      // Binding happens once, after every bean's naming environment has been merged into the
      // context's environment.
      bindEnvRefs(servletContext);
    }
    catch (Throwable e)
    {
      logger.log(Level.SEVERE, e.getMessage(), e);
      throw new JAXRPCException(e.getMessage(), e);
    }
    finally
    {
      currentThread.setContextClassLoader(originalClassLoader);
    }
  }
  
  /**
   * The servlet is looked up by bean name, and the initialized delegate is stored under the
   * servlet's own name, which is the key undeploy reads to destroy it.
   */
  private void registerServletDelegate(BeanInfo beanInfo, ServletContext servletContext) throws ServletException
  {
    ServletConfig servletConfig = ((Context) servletContext).getServletByName(beanInfo.getBeanName()).getServletConfig();
    
    JAXRPCEJBServletDelegate ejbServletDelegate = new JAXRPCEJBServletDelegate();
    ejbServletDelegate.init(servletConfig);
    // servlet name 과 mapping해서 servletContext에 저장한다.
    servletContext.setAttribute(servletConfig.getServletName(), ejbServletDelegate);
  }
  
  /**
   * Merges the bean's naming environment into the web context's environment; a
   * DuplicateEntryException only prints its stack trace, so deployment continues past a duplicate.
   */
  private void registerEnvRefs(BeanInfo beanInfo, ServletContext servletContext)
  {
    NamingEnvManager namingEnvManager = ((Context) servletContext).getNamingEnvManager();
    NamingEnvironment namingEnvironment = namingEnvManager.getNamingEnvironment();
    try
    {
      namingEnvironment.mergeWith(beanInfo.getBeanNamingEnvironment());
    }
    catch (DuplicateEntryException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Binding runs with the context's execution map pushed on ExecutionContext, and the pop in
   * finally keeps the stack balanced even when binding throws.
   */
  private void bindEnvRefs(ServletContext servletContext) throws NamingException, EnvironmentException
  {
    Context context = (Context) servletContext;
    NamingEnvManager namingEnvManager = context.getNamingEnvManager();
    
    // JNDI 명을 등록한다.
    try
    {
      ExecutionContext.push(context.getExecutionContextMap());
      namingEnvManager.bindAllEntries(context.getEnvContext());
    }
    finally
    {
      ExecutionContext.pop();
    }
  }
  
  /**
   * Service generation runs only when loadDescriptors returns true, passing the module's
   * fast-deploy and keep-generated flags through; any exception is logged and rethrown as
   * JAXRPCException.
   */
  private void generateService(EJBModuleDeployer ejbModuleDeployer)
  {
    try
    {
      PreDeployProcessor deployProcessor = new EJBEndpointPreDeployProcessor(ejbModuleDeployer);
      if (deployProcessor.loadDescriptors())
      {
        deployProcessor.generateService(ejbModuleDeployer.getClassLoader(), 
        		ejbModuleDeployer.isFastDeploy(), ejbModuleDeployer.isKeepGenerated());
      }
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, e.getMessage(), e);
      throw new JAXRPCException(e.getMessage(), e);
    }
  }
  
  /**
   * Visits every port component in the webservices descriptor and distributes a web app only for
   * beans reached by an ejb-link that are not yet processed, carry no web service annotation, and
   * declare a service endpoint class name.
   */
  private void distrubuteWebAppUsingDD(EJB3Module ejb3Module) throws IOException, JAXBException, SAXException
  {
    String beanName;
    BeanInfo beanInfo;
    BeanContainer beanContainer;
    EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();
    WebservicesType webservicesType = DeploymentConfiguration.getWebservicesType(ejbModuleDeployer);
    for (WebserviceDescriptionType webserviceDescriptionType : webservicesType.getWebserviceDescription())
    {
      for (PortComponentType portComponent : webserviceDescriptionType.getPortComponent())
      {
        ServiceImplBeanType serviceImplBean = portComponent.getServiceImplBean();
        if (serviceImplBean.getEjbLink() == null) continue;
        beanName = serviceImplBean.getEjbLink().getValue();
        // A bean linked from several port components is distributed only once, because the first
        // pass records it in the map.
        if (processedBeanContainerMap.containsKey(beanName)) continue;
        beanContainer = ejbModuleDeployer.getContainer(beanName);
        beanInfo = beanContainer.getBeanInfo();
        if (DeploymentConfiguration.isWebServiceAnnotationPresent(beanInfo)) continue;
        // The cast assumes the linked bean is a session bean; a null endpoint class name leaves
        // the bean out of the map, so no endpoint is deployed for it.
        if (((SessionBeanInfo)beanInfo).getServiceEndpointClassName() == null) continue;
        ejbWebAppDeployer.distribute(beanContainer);
        if(logger.isLoggable(Level.FINEST)) debug(logger, "#distrubuteWebAppUsingDD: beanName="+beanName+", beanContainer="+beanContainer);
        // Recording the container here is what makes deploy go on to deployEJBEndpoint.
        processedBeanContainerMap.put(beanName, (SessionContainer) beanContainer);
      }
    }
  }
  
  @Override
  public void prepareServiceDescriptor(EJB3Module ejb3Module) throws EJBDeploymentException
  {
    EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();
    try
    {
      // Writes the JEUS webservices descriptor for the module; any failure is wrapped in
      // EJBDeploymentException.
      DeploymentConfiguration.writeJeusWebservicesDD(ejbModuleDeployer);
    }
    catch (Exception ex)
    {
      throw new EJBDeploymentException(ex);
    }
  }
  
  @Override
  public void prepareServiceRefs(EJB3Module ejb3Module) throws EJBDeploymentException
  {
    EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();
    
    // Modules without service references return at once, before any processing.
    if (!DeploymentConfiguration.isServiceRefPresent(ejbModuleDeployer)) return;
    
    try
    {
      processServiceRefs(ejb3Module);
    }
    catch (Exception ex)
    {
      throw new EJBDeploymentException(ex);
    }
  }
  
  private void processServiceRefs(EJB3Module ejb3Module) throws Exception
  {
    EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();

    ModuleInfo moduleInfo = ejb3Module.getModuleInfo();
    
    // Version 3.0 or higher returns without work, so a module at 2.1 has its beans processed and
    // one at 3.0 does not.
    if (moduleInfo.getEjbVersion() >= 3.0) return;
    List<BeanInfo> beanList = moduleInfo.getBeanList();
    for (BeanInfo beanInfo : beanList)
    {
      if (beanInfo.getServiceRefs() == null) continue;
      processServiceRefs(ejbModuleDeployer, beanInfo);
    }
  }
  
  /**
   * Pairs each standard service-ref with its JEUS client descriptor, generates stubs only outside
   * fast deploy, and attaches the pairs to the bean only when generation reports success; it
   * returns true only in that case.
   */
  private boolean processServiceRefs(EJBModuleDeployer ejbModuleDeployer, BeanInfo beanInfo) throws Exception
  {
    ServiceClientType extRef;
    List<ServiceRefPair> serviceRefPairs = new ArrayList<ServiceRefPair>();
    
    for (ServiceRefType stdRef : beanInfo.getServiceRefs())
    {
      extRef = beanInfo.getWebservicesClientDD(stdRef);
      if (extRef == null)
      {
        // When no JEUS client descriptor is found, the client descriptors are built from the
        // module's archive and descriptors, and the lookup is repeated once.
        ServiceClientDDInitializer.makeJeusWebservicesclientDdFromEjbModule(ejbModuleDeployer.getDeploymentRootArchive(), ejbModuleDeployer.getModuleInfo().getStandardDD(), ejbModuleDeployer.getJeusEjbDD());
        extRef = beanInfo.getWebservicesClientDD(stdRef);
      }
      serviceRefPairs.add(new ServiceRefPair(stdRef, extRef));
    }
    if (!ejbModuleDeployer.isFastDeploy())
    {
      boolean isGenerated = ClientStubGenerator.generate(ejbModuleDeployer, serviceRefPairs, ClientType.EJB_CLIENT, ejbModuleDeployer.isKeepGenerated(), ejbModuleDeployer.getJeusEjbDD());
      if (isGenerated)
      {
        beanInfo.setServiceRefPairs(serviceRefPairs);
        return true;
      }
    }
    return false;
  }

  /**
   * For each processed bean, the delegate stored under its servlet name is destroyed; a bean with
   * no stored delegate is skipped, and the superclass undeploy always runs last.
   */
  @Override
  public void undeploy(EJB3Module ejb3Module)
  {
    Collection<SessionContainer> sessionContainers = processedBeanContainerMap.values();
    for (SessionContainer sessionContainer : sessionContainers)
    {
      BeanInfo beanInfo = sessionContainer.getBeanInfo();
      ServletContext servletContext = ejbWebAppDeployer.getDeployedServletContext(beanInfo);
      ServletConfig servletConfig = ((Context) servletContext).getServletByName(beanInfo.getBeanName()).getServletConfig();
      Object delegate = servletContext.getAttribute(servletConfig.getServletName());
      if (delegate != null)
        ((JAXRPCEJBServletDelegate) delegate).destroy();
    }

    super.undeploy(ejb3Module);
  }
}
