/*
 * Calls AgentDirectPostingsDao for one reference and checks its answer, the row's STATUS, the
 * AGN_POLLER_POSTING record and the unsettlement entry; "00" means posted and "01" means not.
 */
package com.dorvenex.dao;

import static com.dorvenex.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Direct posting of one reference. */
public class AgentDirectPostingsDaoTest {

	private static final String REF = "106192737350352967";

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void depositPostsOnceThenFailsAsDuplicate() throws Exception {
		insertTxn(REF, "AGCASHDEP", "O", "500");

		JSONObject first = AgentDirectPostingsDao.cashDeposit(REF);

		assertEquals("00", first.getString("respcode"));
		assertEquals("SUCCESS", first.getString("respdesc"));
		assertEquals("S", status(REF));
		assertEquals("00", query("select RESP_CODE from AGN_POLLER_POSTING where TXN_REF_NO=? and TRANS_TYPE='AGENTCASHDEP'", REF));
		// The unsettlement entry keeps the row's JREQUEST; the stored text is parsed back so that
		// its spacing can't affect the comparison.
		assertEquals(jrequest(REF, "AGCASHDEP", "500").toString(),
				new JSONObject(query("select JREQUEST from WALLET_UNSETTELMENT_TBL where TXNREF=?", REF)).toString());

		// The core already holds REF and answers 94 for a duplicate; the DAO is expected to answer
		// "01", set the row to "F" and record 94.
		JSONObject again = AgentDirectPostingsDao.cashDeposit(REF);

		assertEquals("01", again.getString("respcode"));
		assertEquals("F", status(REF));
		// Two records exist now, "00" and "94"; max compares them as text and gives "94".
		assertEquals("94", query("select max(RESP_CODE) from AGN_POLLER_POSTING where TXN_REF_NO=?", REF));
		assertEquals("1", count("WALLET_UNSETTELMENT_TBL", "TXNREF=?", REF));
		assertTrue(finTxnReleased());
	}

	@Test
	public void withdrawalPostsTheReference() throws Exception {
		insertTxn(REF, "AGCASHWTHD", "O", "500");

		JSONObject result = AgentDirectPostingsDao.cashWithdrwal(REF);

		assertEquals("00", result.getString("respcode"));
		assertEquals("S", status(REF));
		assertEquals("00", query("select RESP_CODE from AGN_POLLER_POSTING where TXN_REF_NO=? and TRANS_TYPE='AGENTCASHWITH'", REF));
		assertEquals("1", count("WALLET_UNSETTELMENT_TBL", "TXNREF=?", REF));
		assertTrue(finTxnReleased());
	}

	@Test
	public void unknownReferenceOrOtherServiceAnswersFailureAndChangesNothing() throws Exception {
		insertTxn(REF, "AGCASHWTHD", "O", "500");

		// "999" matches no row, and REF is a withdrawal row that a deposit call refuses; neither
		// call changes the row or records anything.
		assertEquals("01", AgentDirectPostingsDao.cashDeposit("999").getString("respcode"));
		assertEquals("01", AgentDirectPostingsDao.cashDeposit(REF).getString("respcode"));

		assertEquals("O", status(REF));
		assertEquals("0", count("AGN_POLLER_POSTING", "1=1"));
	}
}
