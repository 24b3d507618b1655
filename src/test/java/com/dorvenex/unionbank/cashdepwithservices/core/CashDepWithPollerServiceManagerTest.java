/*
 * Passes rows shaped like fetched WALLET_FIN_TXN rows to CashDepWithPollerServiceManager, then
 * checks the core's answer, the user the core saw and the request recorded in AGN_POLLER_POSTING.
 */
package com.dorvenex.unionbank.cashdepwithservices.core;

import static com.dorvenex.TestSupport.*;
import static org.junit.Assert.assertEquals;

import com.dorvenex.dao.SettlementDAO;
import com.unionbank.nip.outflow.webservice.CoreMiddlewareStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Core posting through the middleware, recorded in AGN_POLLER_POSTING. */
public class CashDepWithPollerServiceManagerTest {

	/**
	 * Returned by reset; its postedBy shows which references reached the core and under which
	 * user.
	 */
	private CoreMiddlewareStandIn core;

	@Before
	public void setUp() throws Exception {
		core = reset();
	}

	/**
	 * Keys are the lower-case column names the request helper reads: txn_ref_no and txn_amt
	 * directly, and jrequest as text, parsed for its jbody.
	 */
	private static JSONObject row(String ref, String amount, JSONObject jrequest) {
		return new JSONObject().put("txn_ref_no", ref).put("user_id", "agent01").put("txn_amt", amount).put("jrequest", jrequest.toString());
	}

	@Test
	public void depositIsPostedWithDecryptedUserAndRecorded() throws Exception {
		JSONObject resp = new CashDepWithPollerServiceManager().agentCashDepositPostings(row("701", "120", jrequest("701", "AGCASHDEP", "120")));

		assertEquals("00", resp.getString("respcode"));
		// The core records the Basic-auth user; "walletpoller" is expected, so the encrypted
		// service.username is decrypted before it is sent.
		assertEquals("walletpoller", core.postedBy.get("701"));
		JSONObject request = new JSONObject(query("select REQ_OBJ from AGN_POLLER_POSTING where TXN_REF_NO=? and TRANS_TYPE='AGENTCASHDEP'", "701"));
		// A deposit debits SettlementDAO.CEVA_FLOAT and credits impactwalac "1100223344" with
		// crnarration; the amount is txn_amt.
		assertEquals(SettlementDAO.CEVA_FLOAT, request.getString("debitAccount"));
		assertEquals("1100223344", request.getString("creditAccount"));
		assertEquals("Cash in", request.getString("narration"));
		assertEquals("120", request.getString("amount"));
	}

	@Test
	public void withdrawalDebitsTheWalletAndRecordsTheRefusal() throws Exception {
		JSONObject jreq = jrequest("702", "AGCASHWTHD", "80");
		// Without impactwalac, optString gives "" for the debit account and the core answers 14
		// "Invalid Account"; the refused request is still recorded with code 14.
		jreq.getJSONObject("jbody").remove("impactwalac");

		JSONObject resp = new CashDepWithPollerServiceManager().agentCashWithdrawalPostings(row("702", "80", jreq));

		assertEquals("14", resp.getString("respcode"));
		assertEquals("Invalid Account", resp.getString("respdesc"));
		JSONObject request = new JSONObject(query("select REQ_OBJ from AGN_POLLER_POSTING where RESP_CODE='14' and TRANS_TYPE='AGENTCASHWITH'"));
		assertEquals("", request.getString("debitAccount"));
		assertEquals(SettlementDAO.CEVA_FLOAT, request.getString("creditAccount"));
		assertEquals("Cash out", request.getString("narration"));
	}

	@Test
	public void rowWithoutUserIsNotPostedAndRecordedAsFailed() throws Exception {
		JSONObject data = row("703", "50", jrequest("703", "AGCASHDEP", "50"));
		// Without user_id the core is expected not to be called: postedBy stays empty, and code 78
		// is answered and recorded.
		data.remove("user_id");

		JSONObject resp = new CashDepWithPollerServiceManager().agentCashDepositPostings(data);

		assertEquals("78", resp.getString("respcode"));
		assertEquals(0, core.postedBy.size());
		assertEquals("78", query("select RESP_CODE from AGN_POLLER_POSTING where TXN_REF_NO=? and TRANS_TYPE='AGENTCASHDEP'", "703"));
	}
}
