/*
 * Axis client stub for the registration service. protocolla() creates a Call, points it at the
 * endpoint given to the constructor, declares six string IN parameters and a string return, and
 * invokes it with the arguments in that order.
 */
package it.cdn.protocollo;

public class WSProtocollazioneSoapBindingStub extends org.apache.axis.client.Stub implements it.cdn.protocollo.WSProtocollazione {

    public WSProtocollazioneSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super.service = service;
        super.cachedEndpoint = endpointURL;
    }

    public java.lang.String protocolla(java.lang.String codEnte, java.lang.String username, java.lang.String password, java.lang.String ip, java.lang.String xml, java.lang.String digest) throws java.rmi.RemoteException {
        org.apache.axis.client.Call _call;
        try {
            _call = super._createCall();
        }
        catch (javax.xml.rpc.ServiceException _t) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
        _call.setTargetEndpointAddress(super.cachedEndpoint);
        // The operation namespace is fixed here and does not follow the endpoint set on the call.
        _call.setOperationName(new javax.xml.namespace.QName("http://203.0.113.51:8080/axis/services/WSProtocollazione", "protocolla"));
        // The order here must match the argument array passed to invoke; the server binds values
        // by these names.
        java.lang.String[] _names = {"codEnte", "username", "password", "ip", "xml", "digest"};
        for (int i = 0; i < _names.length; i++) {
            _call.addParameter(_names[i], org.apache.axis.Constants.XSD_STRING, java.lang.String.class, javax.xml.rpc.ParameterMode.IN);
        }
        _call.setReturnType(org.apache.axis.Constants.XSD_STRING, java.lang.String.class);
        // The returned string is whatever the service sends back; Protocollo Base64-decodes it
        // before parsing.
        return (java.lang.String) _call.invoke(new java.lang.Object[] {codEnte, username, password, ip, xml, digest});
    }

}
