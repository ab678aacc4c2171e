package com.welneria.demo.server.handlers;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The demo server's remote handler, bound in its RMI registry under {@link #NAME}.
 */
public interface RmiHandler extends Remote {

	/**
	 * DemoServer binds the handler under this name, and DemoCalls looks it up by it.
	 */
	String NAME = "RmiHandler";

	void performRemoteWork() throws RemoteException;

	void performRemoteWork2() throws RemoteException;
}
