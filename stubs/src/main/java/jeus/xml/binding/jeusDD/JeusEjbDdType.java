// Stand-in for the host server's binding of its own deployment descriptors: the EJB module DD (jeus-ejb-dd.xml), its beans.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import jeus.xml.binding.util.JeusBindingInterface;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "jeus-ejb-ddType")
public class JeusEjbDdType implements JeusBindingInterface {

    protected Beanlist beanlist;

    public Beanlist getBeanlist() {
        return beanlist;
    }

    public void setBeanlist(Beanlist beanlist) {
        this.beanlist = beanlist;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Beanlist {

        @XmlElement(name = "jeus-bean")
        protected List<JeusBeanType> jeusBean;

        public List<JeusBeanType> getJeusBean() {
            if (jeusBean == null) {
                jeusBean = new ArrayList<JeusBeanType>();
            }
            return jeusBean;
        }
    }
}
