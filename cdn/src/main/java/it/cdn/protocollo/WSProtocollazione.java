/*
 * Remote JAX-RPC contract for one protocolla call taking credentials, IP, XML and a digest,
 * returning a string.
 */
package it.cdn.protocollo;

public interface WSProtocollazione extends java.rmi.Remote {
    public java.lang.String protocolla(java.lang.String codEnte, java.lang.String username, java.lang.String password, java.lang.String ip, java.lang.String xml, java.lang.String digest) throws java.rmi.RemoteException;
}
