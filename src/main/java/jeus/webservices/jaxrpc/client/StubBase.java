/*
 * Writes outgoing SOAP request envelopes for stubs, with namespace prefixes set through system
 * properties. The constructor reads the prefix base, the prefix reuse flag and the envelope
 * prefix, builds the prefix factory and installs the local transport factory. _writeRequest then
 * writes the envelope declarations, the header blocks and the body using those settings. When the
 * request carries a non-empty handler chain, the XML is built as a tree straight into the
 * message's SOAP part. Otherwise it is buffered in memory and set as the SOAP part content at the
 * end.
 */
package jeus.webservices.jaxrpc.client;

import com.sun.xml.messaging.saaj.util.ByteInputStream;
import com.sun.xml.rpc.client.SenderException;
import com.sun.xml.rpc.client.StreamingSenderState;
import com.sun.xml.rpc.encoding.JAXRPCSerializer;
import com.sun.xml.rpc.encoding.ReferenceableSerializer;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.soap.message.SOAPBlockInfo;
import com.sun.xml.rpc.soap.message.SOAPHeaderBlockInfo;
import com.sun.xml.rpc.streaming.FastInfosetWriter;
import com.sun.xml.rpc.streaming.PrefixFactory;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.streaming.XmlTreeWriter;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.xml.rpc.handler.HandlerChain;
import javax.xml.transform.stream.StreamSource;

import jeus.webservices.jaxrpc.streaming.PrefixFactoryImpl;

import org.jvnet.fastinfoset.FastInfosetSource;

/**
 * Base class of stubs, writing requests with configurable namespace prefixes.
 */
public class StubBase extends com.sun.xml.rpc.client.StubBase {
	public static final String className = StubBase.class.getName();

	private PrefixFactory prefixFactory;
	private String envelopePrefix;


	protected StubBase(HandlerChain handlerChain) {
		super(handlerChain);
		// Defaults apply when no property is set: prefixes come from "ns" with reuse on, and the
		// envelope uses "env".
		String base = System.getProperty("jeus.webservices.jaxrpc.client.prefix.base","ns");
		boolean reuse = Boolean.parseBoolean(System.getProperty("jeus.webservices.jaxrpc.client.prefix.reuse","true"));
		prefixFactory = new PrefixFactoryImpl(base,reuse);
		
		envelopePrefix = System.getProperty("jeus.webservices.jaxrpc.client.prefix.envelope", "env");
		// Replaces the inherited transport factory, so stubs built from this class use the
		// verbose-aware HTTP transport.
		_setTransportFactory(new ClientTransportFactory());
	}


	// Writes the SOAP envelope directly into the SOAP part when there are handlers,
	// otherwise buffers it and sets it as the SOAP part content.
	protected void _writeRequest(StreamingSenderState state) throws Exception {
			SOAPBlockInfo bodyInfo = state.getRequest().getBody();
			// Without a body serializer there is nothing to send, so the request fails before any
			// output is written.
			if (bodyInfo == null || bodyInfo.getSerializer() == null)
			    throw new SenderException("sender.request.missingBodyInfo");


			XMLWriter w = null;
			ByteArrayOutputStream bos = null;
			HandlerChain handlerChain = state.getHandlerChain();
			
			if(handlerChain != null && handlerChain.size() != 0) {
				w = new XmlTreeWriter(state.getRequest().getMessage().getSOAPPart());
			}
			else {
				bos = new ByteArrayOutputStream();
				w = _getXMLWriterFactory().createXMLWriter(bos,_getPreferredCharacterEncoding());
			}
			// Set before the first element so every prefix the writer generates comes from the
			// configured factory.
			w.setPrefixFactory(prefixFactory);
			

			SOAPSerializationContext context = new SOAPSerializationContext("ID");
			context.setMessage(state.getRequest().getMessage());
			w.startElement("Envelope","http://schemas.xmlsoap.org/soap/envelope/",envelopePrefix);
			w.writeNamespaceDeclaration("xsd", "http://www.w3.org/2001/XMLSchema");
			w.writeNamespaceDeclaration("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			w.writeNamespaceDeclaration("enc", "http://schemas.xmlsoap.org/soap/encoding/");
			String[] namespaceDeclarations = _getNamespaceDeclarations();
			// The array holds prefix/URI pairs and is walked two at a time, e.g. {"a", "urn:x"}
			// declares xmlns:a="urn:x". A null array writes nothing.
			for (int i = 0; namespaceDeclarations != null && i < namespaceDeclarations.length; i += 2) {
				w.writeNamespaceDeclaration(namespaceDeclarations[i], namespaceDeclarations[i + 1]);
			}
			boolean pushedEncodingStyle = false;
			// An explicit default style is written on the envelope, while an implicit style is
			// only recorded in the context. The flag records whether a style must be popped after
			// the envelope is closed.
			if (_getDefaultEnvelopeEncodingStyle() != null) {
			    pushedEncodingStyle = context.pushEncodingStyle(
			                    _getDefaultEnvelopeEncodingStyle(), w);
			} else {
			    if (_getImplicitEnvelopeEncodingStyle() != null) {
			        pushedEncodingStyle = context.setImplicitEncodingStyle(
			                        _getImplicitEnvelopeEncodingStyle());
			    }
			}
			
			
			boolean mustWrite = false;
			Iterator iter = state.getRequest().headers();
			while (iter.hasNext()) {
			    SOAPHeaderBlockInfo e = (SOAPHeaderBlockInfo) iter.next();
			    if (e.getValue() != null && e.getSerializer() != null) {
			        // Header is opened lazily, so when no block has both a value and a serializer,
			        // no Header element is written.
			        if (!mustWrite) {
			            w.startElement("Header", "http://schemas.xmlsoap.org/soap/envelope/");
			            mustWrite = true;
			        }
			        context.beginFragment();
			        JAXRPCSerializer serializer = e.getSerializer();
			        if (serializer instanceof ReferenceableSerializer) {
			            ((ReferenceableSerializer) serializer).serializeInstance(
			                            e.getValue(), e.getName(), false, w,
			                            context);
			        } else {
			            serializer.serialize(e.getValue(), e.getName(), null,
			                            w, context);
			        }
			        context.endFragment();
			    }
			}
			if (mustWrite) {
			    w.endElement();
			}
			
			
			w.startElement("Body", "http://schemas.xmlsoap.org/soap/envelope/",envelopePrefix);
			context.beginFragment();
			bodyInfo.getSerializer().serialize(bodyInfo.getValue(),
			                bodyInfo.getName(), null, w, context);
			
			// Multi-reference objects collected while serializing the body are written inside
			// Body, before it closes.
			context.serializeMultiRefObjects(w);
			context.endFragment();
			w.endElement();
			
			// Closes Envelope; Header was already closed above, so the elements nest correctly.
			w.endElement();

			if (pushedEncodingStyle) {
			    context.popEncodingStyle();
			}
			w.close();
			
			
			// Only the buffered path has bytes to hand over; on the handler path bos is null and
			// the tree writer has already filled the SOAP part.
			if(handlerChain == null || handlerChain.size() == 0) {
				byte[] data = bos.toByteArray();
				ByteInputStream bis = new ByteInputStream(data,data.length);
				// A Fast Infoset writer produces binary output, so those bytes are wrapped in a
				// FastInfosetSource instead of a StreamSource.
				state.getRequest().getMessage().getSOAPPart().setContent( w instanceof FastInfosetWriter?
																		  new FastInfosetSource(bis) : new StreamSource(bis));
			}
	}    
}
