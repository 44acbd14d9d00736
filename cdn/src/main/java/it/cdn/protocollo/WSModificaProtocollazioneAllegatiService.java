/*
 * JAX-RPC service view for the WSModificaProtocollazioneAllegati port: it exposes the configured
 * endpoint address and hands out a proxy, either for that address or for a URL the caller gives.
 */
package it.cdn.protocollo;

public interface WSModificaProtocollazioneAllegatiService extends javax.xml.rpc.Service {
    public java.lang.String getWSModificaProtocollazioneAllegatiAddress();

    public it.cdn.protocollo.WSModificaProtocollazioneAllegati getWSModificaProtocollazioneAllegati() throws javax.xml.rpc.ServiceException;

    public it.cdn.protocollo.WSModificaProtocollazioneAllegati getWSModificaProtocollazioneAllegati(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
