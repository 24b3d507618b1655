/*
 * Each test inserts WALLET_FIN_TXN rows, runs one static AgentDao pass, and checks the row's
 * STATUS, the AGN_POLLER_POSTING record and the settlement entries.
 */
package com.dorvenex.dao;

import static com.dorvenex.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** One pass of the pollers: AgentDao as they call it. */
public class AgentDaoTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void depositPassPostsThePendingRowAndLeavesOthers() throws Exception {
		insertTxn(POLLER_REF, "AGCASHDEP", "O", "250");
		// This row is also pending with the same service code, yet the pass is expected to leave
		// it at "O".
		insertTxn("1533999592730", "AGCASHDEP", "O", "250");

		AgentDao.cashDeposit();

		assertEquals("S", status(POLLER_REF));
		assertEquals("O", status("1533999592730"));
		assertEquals("00", query("select RESP_CODE from AGN_POLLER_POSTING where TXN_REF_NO=? and TRANS_TYPE='AGENTCASHDEP'", POLLER_REF));
		// A deposit is expected to write one credit entry for the whole amount into the
		// unsettlement table.
		assertEquals("1", count("WALLET_UNSETTELMENT_TBL", "TXNREF=? and SETDRCR='C' and SETAMOUNT='250'", POLLER_REF));
		assertTrue(finTxnReleased());
	}

	@Test
	public void withdrawalPassPostsThePendingRow() throws Exception {
		insertTxn(POLLER_REF, "AGCASHWTHD", "O", "300");

		AgentDao.cashWithdrwal();

		assertEquals("S", status(POLLER_REF));
		assertEquals("00", query("select RESP_CODE from AGN_POLLER_POSTING where TXN_REF_NO=? and TRANS_TYPE='AGENTCASHWITH'", POLLER_REF));
		assertEquals("1", count("WALLET_UNSETTELMENT_TBL", "TXNREF=?", POLLER_REF));
		assertTrue(finTxnReleased());
	}

	@Test
	public void coreDownEndsFailedAndRecorded() throws Exception {
		insertTxn(POLLER_REF, "AGCASHWTHD", "O", "300");
		// With the endpoint stopped the core can't be reached; the row still ends "F", and a
		// record with code 78 is kept.
		stopCore();

		AgentDao.cashWithdrwal();

		assertEquals("F", status(POLLER_REF));
		assertEquals("78", query("select RESP_CODE from AGN_POLLER_POSTING where TXN_REF_NO=? and TRANS_TYPE='AGENTCASHWITH'", POLLER_REF));
	}

	@Test
	public void refusedPostingEndsFailedWithoutEntry() throws Exception {
		// The core answers 13 for amount "0", since it takes only amounts above zero, so no
		// settlement entry follows.
		insertTxn(POLLER_REF, "AGCASHDEP", "O", "0");

		AgentDao.cashDeposit();

		assertEquals("F", status(POLLER_REF));
		assertEquals("13", query("select RESP_CODE from AGN_POLLER_POSTING where TXN_REF_NO=?", POLLER_REF));
		assertEquals("0", count("WALLET_UNSETTELMENT_TBL", "1=1"));
	}

	@Test
	public void rowsNotPendingAreNotFetched() throws Exception {
		// Status "S" is not the pending "O", so the pass records nothing.
		insertTxn(POLLER_REF, "AGCASHDEP", "S", "250");

		AgentDao.cashDeposit();

		assertEquals("S", status(POLLER_REF));
		assertEquals("0", count("AGN_POLLER_POSTING", "1=1"));
	}
}
