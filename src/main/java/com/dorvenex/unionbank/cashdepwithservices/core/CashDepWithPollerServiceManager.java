/*
 * Posts agent cash deposits and withdrawals to the core banking web service and records each
 * outcome. Each posting method first reads the user, amount and reference from the incoming JSON.
 * CashDepWithServiceRequestHelper then reshapes that JSON, and ObjectCreatorImpl copies it into a
 * GefuTransactionsRequestData. autheticateCall sets the endpoint and credentials, and
 * onlineGefuCbaPosting sends the request. The reply is mapped to a respcode/respdesc JSON that is
 * both returned and written through AgentPostingPollerDao.postingsInsert. The static block fills
 * the shared property map and installs a JVM-wide default Authenticator before either method can
 * run.
 */
package com.dorvenex.unionbank.cashdepwithservices.core;

import com.dorvenex.dao.AgentPostingPollerDao;
import com.dorvenex.unionbank.services.core.DesEncryptor;
import com.dorvenex.unionbank.services.core.ObjectCreatorImpl;
import com.dorvenex.unionbank.services.core.Security;
import com.dorvenex.unionbank.services.utils.Constants;
import com.dorvenex.unionbank.services.utils.PropertyReader;
import com.unionbank.nip.outflow.webservice.GefuTransactionsRequestData;
import com.unionbank.nip.outflow.webservice.GefuTransactionsResponseData;
import com.unionbank.nip.outflow.webservice.UBNMiddleWareWebService;
import com.unionbank.nip.outflow.webservice.UBNMiddleWareWebServicePortBindingQSService;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class CashDepWithPollerServiceManager implements Constants{
	
	private static Logger log = Logger.getLogger(CashDepWithPollerServiceManager.class);
	/**
	 * Shared by every instance and by the static autheticateCall. It is filled once from
	 * PropertyReader when the class loads, and the posting methods read it for
	 * service.fundposting.url.
	 */
	public static Map<String, String> map = null;
	  static {
		  map = PropertyReader.read();
			
	    	// Authenticator.setDefault applies to every HTTP authentication challenge in the JVM,
	    	// not only these calls. The credentials are decrypted again on each challenge rather
	    	// than held in plain form.
	    	Authenticator auth = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(
							new DesEncryptor().decrypt(Security.getBean().getServiceUserName()),
							new DesEncryptor().decrypt(Security.getBean().getServicePassword()).toCharArray());
				}
			};
			Authenticator.setDefault(auth);
	  }
	
	
	public JSONObject agentCashDepositPostings(JSONObject data)
	{
		JSONObject responseJson = new JSONObject();
		// row keeps the caller's original object because data is reassigned to the helper's output
		// below. The failure path reads the ids from row with optString, which returns an empty
		// string instead of throwing when a key is absent.
		JSONObject row = data;
		
		try {
			
			 // A new service client is built from the configured URL on every call. If the
			 // property is missing, new URL throws, and the catch block answers "78".
			 UBNMiddleWareWebServicePortBindingQSService service = new UBNMiddleWareWebServicePortBindingQSService(new URL(map.get("service.fundposting.url")), new QName("http://webservice.outflow.nip.unionbank.com/", "UBNMiddleWareWebServicePortBindingQSService"));	
			 UBNMiddleWareWebService port = service.getUBNMiddleWareWebServicePortBindingQSPort();
			 GefuTransactionsRequestData ubnpost = new GefuTransactionsRequestData();
			 log.debug("REQUEST1 "+ data);
			 // All three keys must be present. A missing key throws and is recorded as "78" below.
			 String username = data.getString("user_id");
			 String amt = data.getString("txn_amt");
			 String reqpaymentrefno = data.getString("txn_ref_no");

			 GefuTransactionsResponseData ubnpostResponse = new GefuTransactionsResponseData();
			 log.info("username ["+username+"] amt["+amt+"]");
			
			data = new CashDepWithServiceRequestHelper().agentCashDepositPostingsNew(data);
			log.debug("REQUEST2 "+ data);
			ubnpost = (GefuTransactionsRequestData)new ObjectCreatorImpl().saveServiceObject(data, ubnpost);
			//Authentication
			autheticateCall(port, "service.fundposting.url");
			ubnpostResponse = port.onlineGefuCbaPosting(ubnpost, "messageHash");
				String respcode;
				String respMsg;
				// Maps the reply in three cases: a null code becomes "78" / "Service Not Working",
				// "00" becomes "SUCCESS", and any other code is passed through with the service's
				// own message. For example, a reply code "12" is returned and stored as "12".
				if(ubnpostResponse.getResponseCode() == null){
					respcode = "78";
					respMsg = "Service Not Working";
					responseJson.put("respcode", "78");
					responseJson.put("respdesc", "Service Not Working");
				}else if ("00".equals(ubnpostResponse.getResponseCode())){
					respcode = "00";
					respMsg = "SUCCESS";
					responseJson.put("respcode", "00");
					responseJson.put("respdesc", "SUCCESS");
				}else{
					respcode = ubnpostResponse.getResponseCode();
					respMsg = ubnpostResponse.getResponseMessage();
					responseJson = new JSONObject();
					responseJson.put("respcode", respcode);
					responseJson.put("respdesc", respMsg);
				}
				

			log.info("Userid|"+username+"|"+"Core agentCashDepositPostings Postings Response - responseJson ["+responseJson.toString()+"]");
			// The insert runs only after the answer is mapped, so the stored code and message
			// match the JSON returned to the caller. "AGENTCASHDEP" tags the row as a deposit.
			AgentPostingPollerDao.postingsInsert (data, responseJson, respcode, respMsg, reqpaymentrefno, username, amt, "AGENTCASHDEP");
			
		} catch (Exception e) {
			// A failure, such as no answer from the core, is answered and recorded as "78".
			e.printStackTrace();
			responseJson = new JSONObject();
			responseJson.put("respcode", "78");
			responseJson.put("respdesc", "Service Not Working");
			// If the failure happened after the helper call, data here is the reshaped request;
			// otherwise it is still the original input.
			AgentPostingPollerDao.postingsInsert (data, responseJson, "78", "Service Not Working", row.optString("txn_ref_no"), row.optString("user_id"), row.optString("txn_amt"), "AGENTCASHDEP");
		}
		return responseJson;
		
	}
	
	/**
	 * Follows the same flow and response mapping as the deposit method. It differs only in the
	 * helper method it calls and in tagging stored rows "AGENTCASHWITH".
	 */
	public JSONObject agentCashWithdrawalPostings(JSONObject data)
	{
		JSONObject responseJson = new JSONObject();
		JSONObject row = data;
		
		try {
			
			 UBNMiddleWareWebServicePortBindingQSService service = new UBNMiddleWareWebServicePortBindingQSService(new URL(map.get("service.fundposting.url")), new QName("http://webservice.outflow.nip.unionbank.com/", "UBNMiddleWareWebServicePortBindingQSService"));	
			 UBNMiddleWareWebService port = service.getUBNMiddleWareWebServicePortBindingQSPort();
			 GefuTransactionsRequestData ubnpost = new GefuTransactionsRequestData();
			 log.debug("REQUEST1 "+ data); 
			 
			 System.out.println("Url >>>>>>>>>"+map.get("service.fundposting.url"));
			 
			 String username = data.getString("user_id");
			 String amt = data.getString("txn_amt");
			 String reqpaymentrefno = data.getString("txn_ref_no");

			 GefuTransactionsResponseData ubnpostResponse = new GefuTransactionsResponseData();
			 log.info("username ["+username+"] amt["+amt+"]");
			
			data = new CashDepWithServiceRequestHelper().agentCashWithdrawalPostingsNew(data);
			log.debug("REQUEST2 "+ data);
			ubnpost = (GefuTransactionsRequestData)new ObjectCreatorImpl().saveServiceObject(data, ubnpost);
			//Authentication
			autheticateCall(port, "service.fundposting.url");
			ubnpostResponse = port.onlineGefuCbaPosting(ubnpost, "messageHash");
				String respcode;
				String respMsg;
				if(ubnpostResponse.getResponseCode() == null){
					respcode = "78";
					respMsg = "Service Not Working";
					responseJson.put("respcode", "78");
					responseJson.put("respdesc", "Service Not Working");
				}else if ("00".equals(ubnpostResponse.getResponseCode())){
					respcode = "00";
					respMsg = "SUCCESS";
					responseJson.put("respcode", "00");
					responseJson.put("respdesc", "SUCCESS");
				}else{
					respcode = ubnpostResponse.getResponseCode();
					respMsg = ubnpostResponse.getResponseMessage();
					responseJson = new JSONObject();
					responseJson.put("respcode", respcode);
					responseJson.put("respdesc", respMsg);
				}
				

			log.info("Userid|"+username+"|"+"Core NIP Postings Response - responseJson ["+responseJson.toString()+"]");
			AgentPostingPollerDao.postingsInsert (data, responseJson, respcode, respMsg, reqpaymentrefno, username, amt, "AGENTCASHWITH");
			
		} catch (Exception e) {
			e.printStackTrace();
			responseJson = new JSONObject();
			responseJson.put("respcode", "78");
			responseJson.put("respdesc", "Service Not Working");
			AgentPostingPollerDao.postingsInsert (data, responseJson, "78", "Service Not Working", row.optString("txn_ref_no"), row.optString("user_id"), row.optString("txn_amt"), "AGENTCASHWITH");
		}
		return responseJson;
		
	}

	

	 /**
	  * Must be called before the port operation is invoked, because the request context is read at
	  * invocation. port must be a BindingProvider, or the cast throws ClassCastException. The
	  * endpoint address set from map[urlKey] overrides the address the service client was built
	  * with. Basic-auth credentials are decrypted fresh on each call. "Timeout" with value 10000
	  * is sent as a plain HTTP request header, not as a JAX-WS request-context timeout property.
	  */
	 public static void autheticateCall(Object port, String urlKey) {
		 	Map<String, Object> req_ctx = ((BindingProvider) port).getRequestContext();
			req_ctx.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, map
					.get(urlKey));

			req_ctx.put(BindingProvider.USERNAME_PROPERTY,
					new DesEncryptor().decrypt(Security.getBean().getServiceUserName()));
			req_ctx.put(BindingProvider.PASSWORD_PROPERTY, new DesEncryptor()
					.decrypt(Security.getBean().getServicePassword()));

			Map<String, List<String>> headers = new HashMap<String, List<String>>();
			headers.put("Timeout", Collections.singletonList("10000"));
			req_ctx.put(MessageContext.HTTP_REQUEST_HEADERS, headers);
	}
}
