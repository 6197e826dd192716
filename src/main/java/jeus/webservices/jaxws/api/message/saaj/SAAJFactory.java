/*
 * Caches SAAJ factories per protocol string, so each distinct string is served by one shared
 * factory instead of a new one per call. Both methods use the same pattern: a map lookup, then on
 * a miss a factory from the superclass stored with putIfAbsent.
 */
package jeus.webservices.jaxws.api.message.saaj;

import java.util.concurrent.ConcurrentHashMap;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

public class SAAJFactory extends com.sun.xml.ws.api.message.saaj.SAAJFactory {

    private ConcurrentHashMap<String, MessageFactory> messageFactoryMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, SOAPFactory> soapFactoryMap = new ConcurrentHashMap<>();

    @Override
    public MessageFactory createMessageFactory(String saajString) throws SOAPException {
        // A null saajString makes this ConcurrentHashMap lookup throw NullPointerException.
        MessageFactory mf = messageFactoryMap.get(saajString);
        if (mf == null) {
            MessageFactory createMessageFactory = super.createMessageFactory(saajString);
            // If another thread stored a factory first, putIfAbsent returns it and the one just
            // created is discarded, so every caller gets the stored instance.
            mf = messageFactoryMap.putIfAbsent(saajString, createMessageFactory);
            if (mf == null) {
                mf = createMessageFactory;
            }
        }
        return mf;
    }

    @Override
    public SOAPFactory createSOAPFactory(String saajString) throws SOAPException {
        SOAPFactory sf = soapFactoryMap.get(saajString);
        if (sf == null) {
            SOAPFactory createSOAPFactory = super.createSOAPFactory(saajString);
            sf = soapFactoryMap.putIfAbsent(saajString, createSOAPFactory);
            if (sf == null) {
                sf = createSOAPFactory;
            }
        }
        return sf;
    }
}
