package jeus.webservices.jaxws.example.module;

import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceProvider;

import org.w3c.dom.Document;

/** A provider endpoint: answers the text of the request payload in upper case. */
@WebServiceProvider(serviceName = "UpperService", portName = "UpperPort", targetNamespace = "urn:upper")
@ServiceMode(Service.Mode.PAYLOAD)
public class Upper implements Provider<Source> {

    @Override
    public Source invoke(Source request) {
        try {
            DOMResult payload = new DOMResult();
            TransformerFactory.newInstance().newTransformer().transform(request, payload);
            String text = ((Document) payload.getNode()).getDocumentElement().getTextContent();
            return new StreamSource(new StringReader("<upperResponse xmlns=\"urn:upper\">" + text.toUpperCase() + "</upperResponse>"));
        } catch (TransformerException e) {
            throw new WebServiceException(e);
        }
    }
}
