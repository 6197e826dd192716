package jeus.webservices.server.example.module;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The endpoint interface of the document/literal (wrapped) port. */
public interface Geo extends Remote {

    Point move(Point p, int dx) throws RemoteException;
}
