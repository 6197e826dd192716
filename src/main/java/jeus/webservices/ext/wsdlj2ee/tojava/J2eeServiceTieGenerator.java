/*
 * Collects one J2eeTieWriter per eligible port of a WSDL service and runs them in order. The
 * constructor does all the filtering. Nothing is collected unless the emitter is server side, not
 * portable-only, and the service entry is referenced. After that, a port qualifies only if its
 * binding is defined in the WSDL and that binding's entry is referenced. generate just calls each
 * writer's generate in list order, so an empty list writes nothing.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.gen.Generator;
import com.tmax.axis.wsdl.symbolTable.BindingEntry;
import com.tmax.axis.wsdl.symbolTable.ServiceEntry;
import com.tmax.axis.wsdl.symbolTable.SymbolTable;
import com.tmax.axis.wsdl.toJava.Emitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.Service;

public class J2eeServiceTieGenerator implements Generator {
    private List tieWriters = new ArrayList();

    public J2eeServiceTieGenerator(Emitter e, ServiceEntry serviceEntry, SymbolTable symbolTable) {

        if (!e.isServerSide()) return;

        // Once past the server-side check, the emitter must be a J2eeEmitter, or this cast throws
        // ClassCastException.
        if (((J2eeEmitter) e).isPortableOnly()) return;

        if (serviceEntry.isReferenced()) {
            Service service = serviceEntry.getService();

            Iterator portIterator = service.getPorts().values().iterator();
            while (portIterator.hasNext()) {
                Port port = (Port) portIterator.next();

                Binding binding = port.getBinding();
                BindingEntry bEntry = symbolTable.getBindingEntry(binding.getQName());

                if (!binding.isUndefined()) {
                    if (bEntry.isReferenced()) {
                        tieWriters.add(new J2eeTieWriter(e, bEntry, symbolTable, serviceEntry, port));
                    }
                }
            }
        }
    }

    public void generate() throws IOException {
        if (tieWriters.size() > 0) {
            Iterator i = tieWriters.iterator();
            while (i.hasNext()) {
                J2eeTieWriter tieWriter = (J2eeTieWriter) i.next();

                tieWriter.generate();
            }
        }
    }
}
