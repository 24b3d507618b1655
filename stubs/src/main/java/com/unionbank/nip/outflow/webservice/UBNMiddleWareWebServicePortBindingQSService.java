// Stand-in for the core banking middleware's client class (the real one can't be had): the service that reads its WSDL.
package com.unionbank.nip.outflow.webservice;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class UBNMiddleWareWebServicePortBindingQSService extends Service {

	public UBNMiddleWareWebServicePortBindingQSService(URL wsdlDocumentLocation, QName serviceName) {
		super(wsdlDocumentLocation, serviceName);
	}

	public UBNMiddleWareWebService getUBNMiddleWareWebServicePortBindingQSPort() {
		return getPort(new QName(UBNMiddleWareWebService.NAMESPACE, "UBNMiddleWareWebServicePortBindingQSPort"),
				UBNMiddleWareWebService.class);
	}
}
