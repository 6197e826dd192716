package jeus.webservices.server.example.ejb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The service endpoint interface of the Axis-mode EJB module, whose classes are only in its folder. */
public interface HelloIF extends Remote {

    String sayHello(String name) throws RemoteException;

    int add(int a, int b) throws RemoteException;
}
