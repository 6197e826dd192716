// Stand-in for the host server's binding of its own deployment descriptors: the transport guarantee of an EJB endpoint.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ejb-transport-guaranteeType")
@XmlEnum
public enum EjbTransportGuaranteeType {
    NONE, INTEGRAL, CONFIDENTIAL
}
