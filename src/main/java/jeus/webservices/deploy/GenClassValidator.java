package jeus.webservices.deploy;

import com.tmax.axis.description.AttributeDesc;
import com.tmax.axis.description.ElementDesc;
import com.tmax.axis.description.FieldDesc;
import com.tmax.axis.description.OperationDesc;
import com.tmax.axis.description.ParameterDesc;
import com.tmax.axis.description.TypeDesc;
import com.tmax.axis.utils.ClassUtils;
import com.tmax.axis.wsdl.symbolTable.BindingEntry;
import com.tmax.axis.wsdl.symbolTable.ContainedAttribute;
import com.tmax.axis.wsdl.symbolTable.ElementDecl;
import com.tmax.axis.wsdl.symbolTable.Parameter;
import com.tmax.axis.wsdl.symbolTable.Parameters;
import com.tmax.axis.wsdl.symbolTable.SymbolTable;
import com.tmax.axis.wsdl.symbolTable.Type;
import com.tmax.axis.wsdl.toJava.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.wsdl.BindingOperation;
import javax.xml.namespace.QName;

import jeus.ejb.container3.StatelessSessionContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.util.logging.JeusLogger;
import jeus.webservices.server.EjbEndpointTie;
import jeus.webservices.server.EndpointTie;
import jeus.webservices.server.WebEndpointTie;
import jeus.webservices.util.message.JeusMessage_Webservices1;

/**
 * Checks classes generated for fast deployment against the WSDL symbol table. It throws
 * WebservicesDeploymentException on the first mismatch.
 */
public class GenClassValidator {
    private static final JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.webservices");

    private GenClassValidator() {
    }

    /**
     * Names not ending in _Tie, _Stub or _Helper are skipped. Every other name must load through
     * the given loader, or the default one when it is null.
     */
    public static void validate(List generatedClasses, SymbolTable symbolTable,
                                ClassLoader loader) throws Exception {
        Class clazz;
        Iterator iter = generatedClasses.iterator();
        while (iter.hasNext()) {
            String cls = (String) iter.next();
            if (cls.endsWith("_Tie") || cls.endsWith("_Stub")) {
                if (loader != null) {
                    clazz = ClassUtils.forName(cls, true, loader);
                } else {
                    clazz = ClassUtils.forName(cls);
                }

                // search & match bindingEntry.
                BindingEntry bindingEntry = null;
                OperationDesc[] operationDescs = null;
                if (cls.endsWith("_Tie")) {
                    // The binding local name is the simple class name up to the first "_Tie". For
                    // example, "p.q.EchoBinding_Tie" gives "EchoBinding".
                    String localName = cls.substring(cls.lastIndexOf(".") + 1, cls.indexOf("_Tie"));
                    QName bindingQName = new QName(symbolTable.getDefinition().getTargetNamespace(),
                            localName); // TNS
                    bindingEntry = symbolTable.getBindingEntry(bindingQName);

                    // namespace is not matched with target namespace in defintion.
                    if (bindingEntry == null) {
                        // Falls back to every namespace declared in the definition and stops at
                        // the first one that has a binding with this local name. If several match,
                        // the map's iteration order decides which wins.
                        Iterator namespaces = symbolTable.getDefinition().getNamespaces().values()
                                .iterator();
                        while (bindingEntry == null && namespaces.hasNext()) {
                            String namespace = (String) namespaces.next();
                            QName _bindingQName = new QName(namespace, localName);
                            bindingEntry = symbolTable.getBindingEntry(_bindingQName);
                        }
                    }

                    if (bindingEntry == null) {
                        throw new WebservicesDeploymentException(
                                "Fast deployment failed: No bindingEntry : " + bindingQName + " ("
                                        + clazz.getName() + ")");
                    }

                    // get operations
                    EndpointTie endpointTie = null;
                    if (WebEndpointTie.class.isAssignableFrom(clazz)) {
                        // The Tie is built only to read its operation descriptions, so its
                        // constructor must accept all-null arguments. Web ties need a
                        // (ServletContext, String) constructor and EJB ties a (BeanInfo,
                        // StatelessSessionContainer, String) one.
                        Constructor constructor = clazz.getConstructor(new Class[]{
                                ServletContext.class, String.class});
                        endpointTie = (EndpointTie) constructor.newInstance(new Object[]{null, null});
                    } else if (EjbEndpointTie.class.isAssignableFrom(clazz)) {
                        Constructor constructor = clazz
                                .getConstructor(new Class[]{BeanInfo.class, StatelessSessionContainer.class, String.class});
                        endpointTie = (EndpointTie) constructor.newInstance(new Object[]{null, null, null});
                    } else {
                        // A Tie that extends neither base type has no way to supply operations, so
                        // deployment fails.
                        throw new WebservicesDeploymentException(
                                "Fast deployment failed: No EndpointTie : " + clazz.getName());
                    }

                    operationDescs = endpointTie.getOperations();
                } else {
                    // Same derivation as for ties, ending at the first "_Stub".
                    String localName = cls.substring(cls.lastIndexOf(".") + 1, cls.indexOf("_Stub"));
                    QName bindingQName = new QName(symbolTable.getDefinition().getTargetNamespace(),
                            localName); // TNS
                    bindingEntry = symbolTable.getBindingEntry(bindingQName);

                    // namespace is not matched with target namespace in defintion.
                    if (bindingEntry == null) {
                        Iterator namespaces = symbolTable.getDefinition().getNamespaces().values()
                                .iterator();
                        while (bindingEntry == null && namespaces.hasNext()) {
                            String namespace = (String) namespaces.next();
                            QName _bindingQName = new QName(namespace, localName);
                            bindingEntry = symbolTable.getBindingEntry(_bindingQName);
                        }
                    }

                    if (bindingEntry == null) {
                        throw new WebservicesDeploymentException(
                                "Fast deployment failed: No bindingEntry : " + localName + " ("
                                        + clazz.getName() + ")");
                    }

                    // get operations
                    Method method = clazz.getMethod("getOperations", (Class[]) null);
                    // getOperations is invoked with a null target, so a Stub must declare it
                    // static.
                    operationDescs = (OperationDesc[]) method.invoke(null, (Object[]) null);
                }

                // match operations
                List bindingOperations = bindingEntry.getBinding().getBindingOperations();
                for (int i = 0; i < bindingOperations.size(); i++) {
                    BindingOperation bindingOperation = (BindingOperation) bindingOperations.get(i);

                    boolean found = false;
                    for (int j = 0; j < operationDescs.length; j++) {
                        OperationDesc operationDesc = operationDescs[j];

                        // The element QName's local part takes precedence over the operation name
                        // when it is present.
                        String operationName = (operationDesc.getElementQName() == null)
                                ? operationDesc
                                .getName()
                                : operationDesc.getElementQName().getLocalPart();

                        if (bindingOperation.getName().equals(operationName)) {
                            // match return type
                            Parameters parameters = bindingEntry
                                    .getParameters(bindingOperation.getOperation());
                            if (!isMatchedReturnType(parameters, operationDesc)) {
                                // A return mismatch ends the search for this binding operation.
                                // Later OperationDescs with the same name are not tried, and the
                                // operation is reported as missing.
                                break;
                            }

                            // match parameter type and parameter name
                            Vector params = parameters.list;
                            // Parameters are compared by position. The counts must be equal, and
                            // the k-th WSDL parameter must match the k-th ParameterDesc.
                            if (params.size() == operationDesc.getNumParams()) {
                                boolean matched = true;
                                for (int k = 0; k < params.size(); k++) {
                                    Parameter parameter = (Parameter) params.get(k);
                                    if (!isMatchedParameter(parameter, operationDesc.getParameter(k))) {
                                        matched = false;
                                        break;
                                    }
                                }
                                if (matched) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!found) {
                        throw new WebservicesDeploymentException(
                                "Fast deployment failed: No operation : " + bindingOperation.getName()
                                        + " (" + clazz.getName() + ")");
                    }
                }
            } else if (cls.endsWith("_Helper")) {
                if (loader != null) {
                    clazz = ClassUtils.forName(cls, true, loader);
                } else {
                    clazz = ClassUtils.forName(cls);
                }

                // getTypeDesc is invoked with a null target, so a helper must declare it static.
                Method method = clazz.getMethod("getTypeDesc", (Class[]) null);
                TypeDesc typeDesc = (TypeDesc) method.invoke(null, (Object[]) null);

                // search type definition and compare it with typeDesc.
                if (!typeDesc.getXmlType().getNamespaceURI()
                        .equals(symbolTable.getDefinition().getTargetNamespace())) {
                    // types from other namespaces are not checked here.
                } else {
                    Type type = symbolTable.getType(typeDesc.getXmlType());
                    if (type == null) {
                        throw new WebservicesDeploymentException(
                                "Fast deployment failed: No type definition : "
                                        + typeDesc.getXmlType() + " (" + clazz.getName() + ")");
                    }

                    // Fields are split by kind so that elements and attributes can each be
                    // compared positionally with the schema. Fields of any other FieldDesc kind
                    // are ignored.
                    List elementDescs = new Vector();
                    List attributeDescs = new Vector();

                    FieldDesc[] fieldDescs = typeDesc.getFields();
                    if (fieldDescs != null) {
                        for (int i = 0; i < fieldDescs.length; i++) {
                            FieldDesc fieldDesc = fieldDescs[i];
                            if (fieldDesc instanceof ElementDesc) {
                                elementDescs.add(fieldDesc);
                            } else if (fieldDesc instanceof AttributeDesc) {
                                attributeDescs.add(fieldDesc);
                            }
                        }
                    }

                    // check elements
                    List containedElements = type.getContainedElements();
                    // A null contained-element list is accepted only when the helper has no
                    // element fields. In that case the loop below never indexes into it.
                    if ((containedElements == null && elementDescs.size() > 0)
                            || (containedElements != null && containedElements.size() != elementDescs
                            .size())) {
                        throw new WebservicesDeploymentException(
                                "Fast deployment failed: Mismatched elements: "
                                        + typeDesc.getXmlType() + " (" + clazz.getName() + ")");
                    }

                    // check elements & types
                    for (int i = 0; i < elementDescs.size(); i++) {
                        ElementDecl elementDecl = (ElementDecl) containedElements.get(i);
                        ElementDesc elementDesc = (ElementDesc) elementDescs.get(i);

                        if (!isMatchedElement(elementDecl, elementDesc)) {
                            throw new WebservicesDeploymentException(
                                    "Fast deployment failed: name=" + elementDecl.getName()
                                            + ", type=" + elementDecl.getType().getQName() + " ("
                                            + clazz.getName() + ")");
                        }
                    }

                    // check attributes
                    List containedAttributes = type.getContainedAttributes();
                    // Same rule as for elements: a null list passes only with no attribute fields.
                    if ((containedAttributes == null && attributeDescs.size() > 0)
                            || (containedAttributes != null && containedAttributes.size() != attributeDescs
                            .size())) {
                        throw new WebservicesDeploymentException(
                                "Fast deployment failed: Mismatched attributes: "
                                        + typeDesc.getXmlType() + " (" + clazz.getName() + ")");
                    }

                    // check attributes & types
                    for (int i = 0; i < attributeDescs.size(); i++) {
                        ContainedAttribute attributeDecl = (ContainedAttribute) containedAttributes
                                .get(i);
                        AttributeDesc attributeDesc = (AttributeDesc) attributeDescs.get(i);

                        if (!isMatchedAttribute(attributeDecl, attributeDesc)) {
                            throw new WebservicesDeploymentException(
                                    "Fast deployment failed: name=" + attributeDecl.getName()
                                            + ", type=" + attributeDecl.getType().getQName() + " ("
                                            + clazz.getName() + ")");
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes when the WSDL has no return and the desc has no return QName, or when the return
     * types are equal. Failing both, it passes when the return part's QName, cut after its last
     * '>', equals the desc's return QName.
     */
    private static boolean isMatchedReturnType(Parameters parameters, OperationDesc operationDesc) {
        if (parameters.returnParam == null) {
            if (operationDesc.getReturnQName() != null) {
                logger.log(JeusMessage_Webservices1._7901_LEVEL, JeusMessage_Webservices1._7901,
                        operationDesc.getReturnQName());
                return false;
            }
        } else if (!parameters.returnParam.getType().getQName()
                .equals(operationDesc.getReturnType())) {
            QName _qname = parameters.returnParam.getQName();
            String _localPart = _qname.getLocalPart();
            // Keeps only the text after the last '>', so ">echo>return" becomes "return". With no
            // '>', lastIndexOf gives -1 and the whole name is kept.
            _localPart = _localPart.substring(_localPart.lastIndexOf(">") + 1);
            QName returnParamQName = new QName(_qname.getNamespaceURI(), _localPart);
            if (!returnParamQName.equals(operationDesc.getReturnQName())) {
                logger.log(JeusMessage_Webservices1._7902_LEVEL, JeusMessage_Webservices1._7902, new
                        Object[]{returnParamQName, operationDesc.getReturnQName()});
                return false;
            }
        }
        return true;
    }

    /**
     * The WSDL type QName must equal the desc's type QName, or else the type's ref type QName
     * must, when there is one. The name is then compared after cutting everything up to its last
     * '>'.
     */
    private static boolean isMatchedParameter(Parameter parameter, ParameterDesc parameterDesc) {
        if (!parameter.getType().getQName().equals(parameterDesc.getTypeQName())) {
            if (parameter.getType().getRefType() == null) {
                logger.log(JeusMessage_Webservices1._7903_LEVEL, JeusMessage_Webservices1._7903, new Object[]
                        {parameter.getType().getQName(), parameterDesc.getTypeQName()});
                return false;
            } else if (!parameter.getType().getRefType().getQName().equals(parameterDesc.getTypeQName())) {
                logger.log(JeusMessage_Webservices1._7904_LEVEL, JeusMessage_Webservices1._7904, new Object[]
                        {parameter.getType().getRefType().getQName(), parameterDesc.getTypeQName()});
                return false;
            }
        }

        QName _qname = parameter.getQName();
        String _localPart = _qname.getLocalPart();
        _localPart = _localPart.substring(_localPart.lastIndexOf(">") + 1);
        QName paramQName = new QName(_qname.getNamespaceURI(), _localPart);
        if (!paramQName.equals(parameterDesc.getQName())) {
            logger.log(JeusMessage_Webservices1._7905_LEVEL, JeusMessage_Webservices1._7905, new Object[]
                    {paramQName, parameterDesc.getQName()});
            return false;
        }
        return true;
    }

    /**
     * Checks field name, XML name and XML type in that order, and logs only the first mismatch. A
     * type mismatch may still pass through the ref type.
     */
    private static boolean isMatchedElement(ElementDecl elementDecl, ElementDesc elementDesc) {
        if (!getAsFieldName(elementDecl.getName()).equals(elementDesc.getFieldName())) {
            logger.log(JeusMessage_Webservices1._7906_LEVEL, JeusMessage_Webservices1._7906, new Object[]
                    {elementDecl.getName(), elementDesc.getFieldName()});
            return false;
        }

        QName _qname = elementDecl.getQName();
        String _localPart = _qname.getLocalPart();
        _localPart = _localPart.substring(_localPart.lastIndexOf(">") + 1);
        QName elementQName = new QName(_qname.getNamespaceURI(), _localPart);

        if (!elementQName.equals(elementDesc.getXmlName())) {
            logger.log(JeusMessage_Webservices1._7907_LEVEL, JeusMessage_Webservices1._7907, new Object[]
                    {elementQName, elementDesc.getXmlName()});
            return false;
        }

        if (!elementDecl.getType().getQName().equals(elementDesc.getXmlType())) {
            if (elementDecl.getType().getRefType() == null) {
                logger.log(JeusMessage_Webservices1._7908_LEVEL, JeusMessage_Webservices1._7908, new Object[]
                        {elementDecl.getType().getQName(), elementDesc.getXmlType()});
                return false;
            } else if (!elementDecl.getType().getRefType().getQName()
                    .equals(elementDesc.getXmlType())) {
                logger.log(JeusMessage_Webservices1._7909_LEVEL, JeusMessage_Webservices1._7909, new Object[]
                        {elementDecl.getType().getRefType().getQName(), elementDesc.getXmlType()});
                return false;
            }
        }

        return true;
    }

    private static boolean isMatchedAttribute(ContainedAttribute attributeDecl,
                                              AttributeDesc attributeDesc) {
        if (!getAsFieldName(attributeDecl.getName()).equals(attributeDesc.getFieldName())) {
            logger.log(JeusMessage_Webservices1._7910_LEVEL, JeusMessage_Webservices1._7910, new Object[]
                    {attributeDecl.getName(), attributeDesc.getFieldName()});
            return false;
        }

        QName _qname = attributeDecl.getQName();
        String _localPart = _qname.getLocalPart();
        _localPart = _localPart.substring(_localPart.lastIndexOf(">") + 1);
        QName attributeQName = new QName(_qname.getNamespaceURI(), _localPart);

        if (!attributeQName.equals(attributeDesc.getXmlName())) {
            logger.log(JeusMessage_Webservices1._7911_LEVEL, JeusMessage_Webservices1._7911, new Object[]
                    {attributeQName, attributeDesc.getXmlName()});
            return false;
        }

        // Unlike elements, attribute types get no ref-type fallback and must match exactly.
        if (!attributeDecl.getType().getQName().equals(attributeDesc.getXmlType())) {
            logger.log(JeusMessage_Webservices1._7912_LEVEL, JeusMessage_Webservices1._7912, new Object[]
                    {attributeDecl.getType().getQName(), attributeDesc.getXmlType()});
            return false;
        }

        return true;
    }

    /**
     * Names whose second character is uppercase go through Utils.capitalizeFirstChar before being
     * compared with the field name. Names of length 0 or 1 are returned unchanged, and a null name
     * throws NullPointerException.
     */
    private static String getAsFieldName(String fieldName) {
        if ((fieldName.length() > 1) && Character.isUpperCase(fieldName.charAt(1))) {
            return Utils.capitalizeFirstChar(fieldName);
        }
        return fieldName;
    }
}
