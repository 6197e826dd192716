package jeus.webservices.server;

import java.util.Map;

import jeus.ejb.container3.StatelessSessionContainer;
import jeus.ejb.metadata.BeanInfo;

/**
 * A tie for a stateless session bean, whose container the provider calls.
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

	protected void fillEnvironment(Map environment)
	{
	}
}
