package jeus.webservices.jaxrpc.example.module;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The service endpoint interface of the example JAX-RPC module. */
public interface HelloIF extends Remote {

    String sayHello(String name) throws RemoteException;

    int add(int a, int b) throws RemoteException;
}
