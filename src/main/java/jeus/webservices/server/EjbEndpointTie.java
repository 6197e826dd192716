package jeus.webservices.server;

import java.util.Map;

import jeus.ejb.container3.StatelessSessionContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * A tie for a stateless session bean: its engine calls the bean through the bean's container.
 * Generated ties add a (BeanInfo, StatelessSessionContainer, String portComponentName)
 * constructor, which also accepts all-null arguments.
 */
public abstract class EjbEndpointTie extends EndpointTie
{
	private BeanInfo beanInfo;
	private StatelessSessionContainer container;

	public EjbEndpointTie(BeanInfo beanInfo, StatelessSessionContainer container)
	{
		this.beanInfo = beanInfo;
		this.container = container;
	}

	public BeanInfo getBeanInfo()
	{
		return beanInfo;
	}

	public StatelessSessionContainer getContainer()
	{
		return container;
	}

	/**
	 * The engine of an EJB endpoint needs nothing beyond its configuration.
	 */
	protected void fillEnvironment(Map environment)
	{
	}

	public String getServiceInfoPage()
	{
		WebservicesPair pair = beanInfo.getWebservicesPair();
		return pair.getExtDD().getServiceInfoPage();
	}
}
