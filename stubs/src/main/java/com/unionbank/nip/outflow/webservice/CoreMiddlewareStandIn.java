// Stand-in core banking server (the bank's middleware can't be had): publishes the SOAP port at the
// address of the service.fundposting.url setting and keeps the postings it took, by reference.
package com.unionbank.nip.outflow.webservice;

import com.dorvenex.unionbank.services.utils.PropertyReader;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

@WebService(serviceName = "UBNMiddleWareWebServicePortBindingQSService", portName = "UBNMiddleWareWebServicePortBindingQSPort",
		targetNamespace = UBNMiddleWareWebService.NAMESPACE, endpointInterface = "com.unionbank.nip.outflow.webservice.UBNMiddleWareWebService")
public class CoreMiddlewareStandIn implements UBNMiddleWareWebService {

	/** The basic-auth user that sent each posting, by transaction reference. */
	public final Map<String, String> postedBy = new ConcurrentHashMap<String, String>();

	@Resource
	private WebServiceContext context;

	public static void main(String[] args) {
		String address = address();
		Endpoint.publish(address, new CoreMiddlewareStandIn());
		System.out.println("Core stand-in listening at " + address);
	}

	public static String address() {
		return PropertyReader.read().get("service.fundposting.url").replace("?wsdl", "");
	}

	@Override
	public synchronized GefuTransactionsResponseData onlineGefuCbaPosting(GefuTransactionsRequestData request, String messageHash) {
		String reference = request.getTransactionReference();
		if (postedBy.containsKey(reference)) {
			return response("94", "Duplicate Transaction");
		}
		if (!isPositive(request.getAmount())) {
			return response("13", "Invalid Amount");
		}
		if (isEmpty(request.getDebitAccount()) || isEmpty(request.getCreditAccount())) {
			return response("14", "Invalid Account");
		}
		String user = basicAuthUser();
		postedBy.put(reference, user);
		System.out.println("Core posting " + reference + " amount " + request.getAmount() + " debit " + request.getDebitAccount()
				+ " credit " + request.getCreditAccount() + " narration [" + request.getNarration() + "] by " + user);
		return response("00", "SUCCESS");
	}

	private String basicAuthUser() {
		@SuppressWarnings("unchecked")
		Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if ("Authorization".equalsIgnoreCase(header.getKey()) && header.getValue().get(0).startsWith("Basic ")) {
				String credentials = new String(Base64.getDecoder().decode(header.getValue().get(0).substring(6)), StandardCharsets.UTF_8);
				return credentials.substring(0, credentials.indexOf(':'));
			}
		}
		return "";
	}

	private static boolean isPositive(String amount) {
		try {
			return new BigDecimal(amount).signum() > 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static boolean isEmpty(String account) {
		return account == null || account.trim().isEmpty();
	}

	private static GefuTransactionsResponseData response(String code, String message) {
		GefuTransactionsResponseData response = new GefuTransactionsResponseData();
		response.setResponseCode(code);
		response.setResponseMessage(message);
		return response;
	}
}
