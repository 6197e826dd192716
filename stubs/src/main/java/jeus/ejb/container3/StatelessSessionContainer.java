// Stand-in for the host server's container of a stateless session bean: a pool of instances, a new one made when
// the pool is empty.
package jeus.ejb.container3;

import java.util.ArrayDeque;
import java.util.Deque;

import jeus.ejb.metadata.BeanInfo;

public class StatelessSessionContainer extends SessionContainer {

    private final Deque<Object> pool = new ArrayDeque<Object>();

    public StatelessSessionContainer(BeanInfo beanInfo) {
        super(beanInfo);
    }

    @Override
    protected synchronized Object getInstance() throws Exception {
        Object bean = pool.poll();
        return bean != null ? bean : getBeanInfo().getBeanClass().newInstance();
    }

    @Override
    protected synchronized void releaseInstance(Object bean) {
        pool.push(bean);
    }
}
