package com.dorvenex.unionbank.cashdepwithservices.core;

import com.dorvenex.dao.SettlementDAO;

import org.json.JSONObject;

/**
 * Turns a fetched WALLET_FIN_TXN row into the core posting request, keyed by the request bean's
 * properties.
 */
public class CashDepWithServiceRequestHelper {

	/** A deposit moves the amount from the wallet float account to the agent's wallet. */
	public JSONObject agentCashDepositPostingsNew(JSONObject data) {
		JSONObject jbody = new JSONObject(data.getString("jrequest")).getJSONObject("jbody");
		return postingRequest(data, SettlementDAO.CEVA_FLOAT, jbody.optString("impactwalac"), jbody.optString("crnarration"));
	}

	/** A withdrawal moves the amount from the agent's wallet to the wallet float account. */
	public JSONObject agentCashWithdrawalPostingsNew(JSONObject data) {
		JSONObject jbody = new JSONObject(data.getString("jrequest")).getJSONObject("jbody");
		return postingRequest(data, jbody.optString("impactwalac"), SettlementDAO.CEVA_FLOAT, jbody.optString("drnarration"));
	}

	private JSONObject postingRequest(JSONObject data, String debitAccount, String creditAccount, String narration) {
		JSONObject request = new JSONObject();
		request.put("transactionReference", data.getString("txn_ref_no"));
		request.put("debitAccount", debitAccount);
		request.put("creditAccount", creditAccount);
		request.put("amount", data.getString("txn_amt"));
		request.put("narration", narration);
		return request;
	}
}
