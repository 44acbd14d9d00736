/*
 * Axis client locator for the WSModificaProtocollazioneAllegati SOAP port. It keeps a mutable
 * endpoint address and a WSDD port name, and each stub it builds reads both at creation time, so
 * the setters apply to stubs created afterwards. A caller reaches a stub through the typed getter,
 * through an explicit URL, or through the generic JAX-RPC getPort overloads, and each path
 * constructs the same SOAP binding stub.
 */
package it.cdn.protocollo;

public class WSModificaProtocollazioneAllegatiServiceLocator extends org.apache.axis.client.Service implements it.cdn.protocollo.WSModificaProtocollazioneAllegatiService {

    public WSModificaProtocollazioneAllegatiServiceLocator() {
    }


    /**
     * Passes a caller-supplied Axis engine configuration to the base service.
     */
    public WSModificaProtocollazioneAllegatiServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * Builds the base service from a WSDL location and a service QName; a failure there surfaces
     * as ServiceException.
     */
    public WSModificaProtocollazioneAllegatiServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WSModificaProtocollazioneAllegati
    private java.lang.String WSModificaProtocollazioneAllegati_address = "http://203.0.113.51:8080/axis/services/WSModificaProtocollazioneAllegati";

    /**
     * Returns the address currently stored, which either endpoint setter may have replaced.
     */
    public java.lang.String getWSModificaProtocollazioneAllegatiAddress() {
        return WSModificaProtocollazioneAllegati_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSModificaProtocollazioneAllegatiWSDDServiceName = "WSModificaProtocollazioneAllegati";

    public java.lang.String getWSModificaProtocollazioneAllegatiWSDDServiceName() {
        return WSModificaProtocollazioneAllegatiWSDDServiceName;
    }

    /**
     * The name is read each time a stub is built, so a change affects only stubs created after it.
     */
    public void setWSModificaProtocollazioneAllegatiWSDDServiceName(java.lang.String name) {
        WSModificaProtocollazioneAllegatiWSDDServiceName = name;
    }

    public it.cdn.protocollo.WSModificaProtocollazioneAllegati getWSModificaProtocollazioneAllegati() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // The stored address is parsed on each call, so a malformed value set earlier fails
            // here, wrapped in ServiceException, not at the moment it was set.
            endpoint = new java.net.URL(WSModificaProtocollazioneAllegati_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSModificaProtocollazioneAllegati(endpoint);
    }

    public it.cdn.protocollo.WSModificaProtocollazioneAllegati getWSModificaProtocollazioneAllegati(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            // Builds a stub for any URL without changing the stored address, passing this locator
            // in as the owning service.
            it.cdn.protocollo.WSModificaProtocollazioneAllegatiSoapBindingStub _stub = new it.cdn.protocollo.WSModificaProtocollazioneAllegatiSoapBindingStub(portAddress, this);
            _stub.setPortName(getWSModificaProtocollazioneAllegatiWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault during stub construction yields null instead of an exception, so
            // callers of both typed getters must check for null.
            return null;
        }
    }

    /**
     * Performs no validation; a bad address is detected only when a stub is next requested.
     */
    public void setWSModificaProtocollazioneAllegatiEndpointAddress(java.lang.String address) {
        WSModificaProtocollazioneAllegati_address = address;
    }


    // Use to get a proxy class for WSModificaProtocollazioneAllegati
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Matches the port interface itself or any type extending it; any other interface
            // falls through to the exception below.
            if (it.cdn.protocollo.WSModificaProtocollazioneAllegati.class.isAssignableFrom(serviceEndpointInterface)) {
                it.cdn.protocollo.WSModificaProtocollazioneAllegatiSoapBindingStub _stub = new it.cdn.protocollo.WSModificaProtocollazioneAllegatiSoapBindingStub(new java.net.URL(WSModificaProtocollazioneAllegati_address), this);
                _stub.setPortName(getWSModificaProtocollazioneAllegatiWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Any failure, including a malformed stored address, is wrapped as ServiceException.
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A null port name falls back to lookup by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the QName namespace is ignored; a match goes through
        // the typed getter, which can return null on AxisFault.
        if ("WSModificaProtocollazioneAllegati".equals(inputPortName)) {
            return getWSModificaProtocollazioneAllegati();
        }
        else  {
            // For any other name, the stub is built by interface and then given the full requested
            // QName; a non-matching interface throws ServiceException before the rename.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://203.0.113.51:8080/axis/services/WSModificaProtocollazioneAllegati", "WSModificaProtocollazioneAllegatiService");
    }

    /**
     * Created on the first getPorts call and reused afterwards; it holds the single port QName.
     */
    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://203.0.113.51:8080/axis/services/WSModificaProtocollazioneAllegati", "WSModificaProtocollazioneAllegati"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Only the exact port name string is accepted; any other value, null included, throws
// ServiceException.
if ("WSModificaProtocollazioneAllegati".equals(portName)) {
            setWSModificaProtocollazioneAllegatiEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Uses only the local part, so any namespace is accepted; a null QName throws
        // NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
