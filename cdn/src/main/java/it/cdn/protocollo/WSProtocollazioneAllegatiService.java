/*
 * JAX-RPC service view for the WSProtocollazioneAllegati port that exposes its endpoint address
 * and returns a proxy for that address or for a given URL.
 */
package it.cdn.protocollo;

public interface WSProtocollazioneAllegatiService extends javax.xml.rpc.Service {
    public java.lang.String getWSProtocollazioneAllegatiAddress();

    public it.cdn.protocollo.WSProtocollazioneAllegati getWSProtocollazioneAllegati() throws javax.xml.rpc.ServiceException;

    public it.cdn.protocollo.WSProtocollazioneAllegati getWSProtocollazioneAllegati(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
