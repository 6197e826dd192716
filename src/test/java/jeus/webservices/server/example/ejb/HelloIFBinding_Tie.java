package jeus.webservices.server.example.ejb;

import com.tmax.axis.constants.Style;
import com.tmax.axis.constants.Use;
import com.tmax.axis.description.OperationDesc;
import com.tmax.axis.description.ParameterDesc;

import javax.xml.namespace.QName;

import jeus.ejb.container3.StatelessSessionContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.webservices.server.EjbEndpointTie;

/**
 * The tie of the binding HelloIFBinding of HelloService.wsdl for a session bean, as a full
 * deployment generates it; the example module holds it already generated.
 */
public class HelloIFBinding_Tie extends EjbEndpointTie {

    private static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");
    private static final QName XSD_INT = new QName("http://www.w3.org/2001/XMLSchema", "int");

    /** The port component that the tie serves. */
    private String pcName;

    public HelloIFBinding_Tie(BeanInfo beanInfo, StatelessSessionContainer container, String pcName) {
        super(beanInfo, container);
        this.pcName = pcName;
    }

    /** The WSDL port of the binding. */
    public String getServiceName() {
        return "HelloIFPort";
    }

    protected void initOperations() {
        _operations = new OperationDesc[2];
        _operations[0] = operation("sayHello", "urn:Hello/sayHello", XSD_STRING, String.class,
                new ParameterDesc(new QName("", "String_1"), ParameterDesc.IN, XSD_STRING, String.class, false, false));
        _operations[1] = operation("add", "urn:Hello/add", XSD_INT, int.class,
                new ParameterDesc(new QName("", "int_1"), ParameterDesc.IN, XSD_INT, int.class, false, false),
                new ParameterDesc(new QName("", "int_2"), ParameterDesc.IN, XSD_INT, int.class, false, false));
    }

    private static OperationDesc operation(String name, String soapAction, QName returnType, Class<?> returnClass, ParameterDesc... params) {
        OperationDesc oper = new OperationDesc();
        oper.setName(name);
        oper.setElementQName(new QName("urn:Hello", name));
        for (ParameterDesc param : params) {
            oper.addParameter(param);
        }
        oper.setReturnType(returnType);
        oper.setReturnClass(returnClass);
        oper.setReturnQName(new QName("", "result"));
        oper.setSoapAction(soapAction);
        oper.setStyle(Style.RPC);
        oper.setUse(Use.LITERAL);
        return oper;
    }

    protected void initTypeMappings() {
    }
}
