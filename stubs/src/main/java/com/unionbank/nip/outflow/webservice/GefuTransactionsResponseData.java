// Stand-in for the core banking middleware's client class (the real one can't be had): the posting response.
package com.unionbank.nip.outflow.webservice;

public class GefuTransactionsResponseData {

	private String responseCode;
	private String responseMessage;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}
