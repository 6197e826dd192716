/*
 * Checks how the asynchronous begin and end signatures are derived from an operation's parameters
 * and its plain signature string.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import static org.junit.Assert.assertEquals;

import com.tmax.axis.wsdl.symbolTable.Parameter;
import com.tmax.axis.wsdl.symbolTable.Parameters;

import org.junit.Test;

public class SEIWriterHelper2Test {

    @Test
    public void asyncSignaturesOfAnOperation() {
        Parameters parms = new Parameters();
        for (String name : new String[] { "a", "b" }) {
            Parameter parameter = new Parameter();
            parameter.setName(name);
            // a is in-only and b is in-out, which decides which parameters the end method keeps.
            parameter.setMode(name.equals("a") ? Parameter.IN : Parameter.INOUT);
            parms.list.add(parameter);
        }
        parms.signature = "    public int add(int a, javax.xml.rpc.holders.IntHolder b) throws java.rmi.RemoteException, calc.Overflow";
        // Begin keeps every parameter and appends the callback and state. It returns an async
        // result and throws only RemoteException, dropping calc.Overflow; add becomes beginAdd.
        assertEquals("public jeus.webservices.client.async.IAsyncResult beginAdd(int a, javax.xml.rpc.holders.IntHolder b, "
                + "jeus.webservices.client.async.IAsyncCallback _asyncCallback, java.lang.Object _state) throws java.rmi.RemoteException",
                SEIWriterHelper2.makeAsyncBeginMethodSignature(parms, null, null));
        // End keeps only the in-out b plus the async result and keeps the int return. It adds
        // InterruptedException and InvocationTargetException before the fault.
        assertEquals("public int endAdd(javax.xml.rpc.holders.IntHolder b, jeus.webservices.client.async.IAsyncResult _ar) "
                + "throws java.rmi.RemoteException, java.lang.InterruptedException, java.lang.reflect.InvocationTargetException, calc.Overflow",
                SEIWriterHelper2.makeAsyncEndMethodSignature(parms, null));
    }
}
