package jeus.webservices.server.example.module;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The endpoint interface of the rpc/literal port; "sum" is the WSDL's "add" (see the mapping file). */
public interface Calculator extends Remote {

    int sum(int a, int b) throws RemoteException;

    int divide(int a, int b) throws RemoteException, DivideFault;
}
