/*
 * Remote JAX-RPC contract with one service call taking credentials, IP, XML, a digest and
 * attachment objects, and returning a string.
 */
package it.cdn.protocollo;

public interface WSModificaProtocollazioneAllegati extends java.rmi.Remote {
    public java.lang.String service(java.lang.String codEnte, java.lang.String username, java.lang.String password, java.lang.String ip, java.lang.String xml, java.lang.String digest, java.lang.Object[] attachment) throws java.rmi.RemoteException;
}
