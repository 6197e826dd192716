/*
 * Walks every webservice description in the standard descriptor and fetches its symbol table and
 * JAX-RPC mapper from the shared context, keyed by the WSDL and mapping file names. For each port
 * component it copies the tie class name from the context's port-component-to-tie map onto the
 * matching port of the extension descriptor. The extension descriptor is then marshalled back into
 * the archive with JAXB, overwriting jeus-webservices-dd.xml. The context must already hold the
 * descriptor pair and a filled tie map before generate is called.
 */
package jeus.webservices.deploy.service;

import com.tmax.axis.wsdl.symbolTable.Parameter;
import com.tmax.axis.wsdl.symbolTable.SymbolTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import jeus.util.xml.binding.JAXBContextFactory;
import jeus.webservices.deploy.WebservicesDeploymentException;
import jeus.webservices.ext.wsdlj2ee.tojava.JaxRpcMapper;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;
import jeus.xml.binding.webservicesHelper.JeusWebservicesDDBindingHelper;

public class ServiceDescriptorGenerator {
	private ServiceGenContext genContext;
	private WebservicesType stdDD;
	private JeusWebservicesDdType extDD;

	private ObjectFactory objFactory = new ObjectFactory();
	
	public ServiceDescriptorGenerator(ServiceGenContext context){
		this.genContext = context;
		// Both descriptors are read once here, so the context's descriptor pair must be set before
		// construction; getWebservicesDDPair returns null until then.
		this.stdDD = genContext.getWebservicesDDPair().getStdDD();
		this.extDD = genContext.getWebservicesDDPair().getExtDD();
	}
	
	public void generate() throws JAXBException, IOException{
        List wsList = stdDD.getWebserviceDescription();
        Iterator i = wsList.iterator();
        while(i.hasNext()){
        	WebserviceDescriptionType desc = (WebserviceDescriptionType)i.next();
        	String wsdlFile = desc.getWsdlFile().getValue();
        	String mappingFile = desc.getJaxrpcMappingFile().getValue();
        	// Either lookup yields null when the file name was never registered in the context,
        	// and that null is passed on as is.
        	SymbolTable symbolTable = (SymbolTable)genContext.getSymbolTableMap().get(wsdlFile);
        	JaxRpcMapper jaxRpcMapper = (JaxRpcMapper)genContext.getJaxrpcMappingMap().get(mappingFile);
        	List pcList = desc.getPortComponent();
        	ServiceType service = JeusWebservicesDDBindingHelper.getService(
        			extDD, desc.getWebserviceDescriptionName().getValue());
        	// Throwing here stops generation before the output file is opened, so the descriptor
        	// on disk stays unchanged.
        	if(service == null){
        		throw new WebservicesDeploymentException("cannot find web service description '"+
        				desc.getWebserviceDescriptionName().getValue()+"' in jeus-webservices-dd.xml");
        	}
        	Iterator j = pcList.iterator();
            while(j.hasNext()){
            	PortComponentType pc = (PortComponentType)j.next();
            	processPortComponent(desc, pc, symbolTable, jaxRpcMapper);
            	String pcName = pc.getPortComponentName().getValue();
            	// Tie class names are keyed by port component name; an unregistered name gives
            	// null, which is stored as the tie class.
            	String tieClass = (String)genContext.getPortComponent2TieMap().get(pcName);
            	PortType port = JeusWebservicesDDBindingHelper.getPort(service, pcName);
            	port.setTieClass(tieClass);
            }
        }
        
        //write out the modified jeus-webservies-dd.xml 
        String ddFilePath = genContext.getArchive().getArchiveUri();
        // Any mode other than SERVLET_ENDPOINT, including EJB_ENDPOINT, writes under META-INF;
        // with archive URI "/app" in servlet mode the path becomes
        // "/app/WEB-INF/jeus-webservices-dd.xml".
        if(genContext.getMode() == ServiceGenContext.SERVLET_ENDPOINT)
        	ddFilePath+=File.separator+"WEB-INF";
        else
        	ddFilePath+=File.separator+"META-INF";
        ddFilePath += File.separator+"jeus-webservices-dd.xml";
        File ddFile = new File(ddFilePath);
        // The stream truncates any existing file before marshalling begins, and the finally block
        // closes it even when marshalling throws.
        FileOutputStream fos = new FileOutputStream(ddFile);
        try {
            //get marshaller
            JAXBContext jc = JAXBContextFactory.getContext(
            		"jeus.xml.binding.jeusDD", this.getClass().getClassLoader());
            Marshaller m = jc.createMarshaller();
            //set to produce formatted output
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE);

            ObjectFactory fac = new ObjectFactory();
            // extDD was changed in place by setTieClass above, so the written document carries
            // every tie class set in the loop.
            m.marshal(fac.createJeusWebservicesDd(extDD), fos);
        } finally {
            fos.close();
        }
	}
	
	/**
	 * Reads the port component's name, extension port, endpoint interface class name and WSDL port
	 * QName into locals only, changing no descriptor or context state.
	 */
	private void processPortComponent(WebserviceDescriptionType desc, PortComponentType pc, 
			SymbolTable symbolTable, JaxRpcMapper jaxRpcMapper) throws JAXBException, IOException{	
		String pcName = pc.getPortComponentName().getValue();
		PortType port = JeusWebservicesDDBindingHelper.getPort(extDD, pcName);
		
		String seiClassName = pc.getServiceEndpointInterface().getValue();
		QName wsdlPort = pc.getWsdlPort().getValue();
	}

	/**
	 * Services are checked in the map's iteration order and the binding QName of the first service
	 * holding a port with this name is returned, or null when none does.
	 */
	private QName getBindingQName(Definition wsdl, String portName){
		Map serviceMap = wsdl.getServices();
		Iterator it = serviceMap.values().iterator();
		while(it.hasNext()){
			Service service =(Service) it.next();
			Port port = service.getPort(portName);
			if(port != null){
				return port.getBinding().getQName();
			}
		}
		return null;
	}
	
	/**
	 * Only IN and INOUT are matched explicitly; every other byte value, including unexpected ones,
	 * yields "OUT".
	 */
	private String getModeString(byte mode){
		if(mode == Parameter.IN){
			return "IN";
		}else if(mode == Parameter.INOUT){
			return "INOUT";
		}else{
			return "OUT";
		}
	}
}
