// Stand-in for the core banking middleware's client class (the real one can't be had): its SOAP port.
package com.unionbank.nip.outflow.webservice;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name = "UBNMiddleWareWebService", targetNamespace = UBNMiddleWareWebService.NAMESPACE)
public interface UBNMiddleWareWebService {

	String NAMESPACE = "http://webservice.outflow.nip.unionbank.com/";

	GefuTransactionsResponseData onlineGefuCbaPosting(@WebParam(name = "request") GefuTransactionsRequestData request,
			@WebParam(name = "messageHash") String messageHash);
}
