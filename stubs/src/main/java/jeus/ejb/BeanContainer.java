// Stand-in for the host server's container of one enterprise bean.
package jeus.ejb;

import jeus.ejb.metadata.BeanInfo;

public abstract class BeanContainer {

    private final BeanInfo beanInfo;

    protected BeanContainer(BeanInfo beanInfo) {
        this.beanInfo = beanInfo;
    }

    public BeanInfo getBeanInfo() {
        return beanInfo;
    }
}
