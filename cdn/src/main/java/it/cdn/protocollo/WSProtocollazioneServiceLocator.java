/*
 * Hands out WSProtocollazione stubs bound to an address that starts at a fixed default. Protocollo
 * calls setWSProtocollazioneEndpointAddress before getWSProtocollazione, because the address is
 * read only when the stub is created.
 */
package it.cdn.protocollo;

public class WSProtocollazioneServiceLocator extends org.apache.axis.client.Service {

    public WSProtocollazioneServiceLocator() {
    }

    // Use to get a proxy class for WSProtocollazione
    private java.lang.String WSProtocollazione_address = "http://203.0.113.51:8080/axis/services/WSProtocollazione";

    // The WSDD service name defaults to the port name.
    private java.lang.String WSProtocollazioneWSDDServiceName = "WSProtocollazione";

    /**
     * Each call builds a new stub from the address held at that moment.
     */
    public it.cdn.protocollo.WSProtocollazione getWSProtocollazione() throws javax.xml.rpc.ServiceException {
        try {
            it.cdn.protocollo.WSProtocollazioneSoapBindingStub _stub = new it.cdn.protocollo.WSProtocollazioneSoapBindingStub(new java.net.URL(WSProtocollazione_address), this);
            _stub.setPortName(WSProtocollazioneWSDDServiceName);
            return _stub;
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault from the stub constructor gives null instead of an exception.
            return null;
        }
    }

    /**
     * The address is stored without any check; a bad URL fails later, in getWSProtocollazione.
     */
    public void setWSProtocollazioneEndpointAddress(java.lang.String address) {
        WSProtocollazione_address = address;
    }

}
