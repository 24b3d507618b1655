/*
 * Calls the shared helpers directly and checks both their return values and the rows they leave:
 * the AGN_POLLER_POSTING insert, the settlement entries in either table, the service-code check
 * and TestProgram.querybuilder on AGENT_WALLET_FTO_TRANS_TBL.
 */
package com.dorvenex.dao;

import static com.dorvenex.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The posting record, settlement entries, service-code check and FTO update. */
public class DaoUtilitiesTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void postingRecordIsInsertedAndLongTextCut() throws Exception {
		// The request text {"a":"x…x"} is 6 + 5000 + 2 = 5008 characters, so the stored REQ_OBJ is
		// expected cut to 3999.
		String longText = "x".repeat(5000);
		// The query below finds the record by the fifth argument in TXN_REF_NO and the third in
		// RESP_CODE; the status "S" reports the insert.
		JSONObject result = AgentPostingPollerDao.postingsInsert(new JSONObject().put("a", longText), new JSONObject(), "00", "SUCCESS",
				"801", "agent01", "10", "AGENTCASHDEP");

		assertEquals("S", result.getString("status"));
		assertEquals("3999", query("select length(REQ_OBJ) from AGN_POLLER_POSTING where TXN_REF_NO='801' and RESP_CODE='00'"));
	}

	@Test
	public void postingRecordWithoutRequestReportsError() throws Exception {
		// Without a request the insert reports "E" and writes no row.
		JSONObject result = AgentPostingPollerDao.postingsInsert(null, new JSONObject(), "00", "SUCCESS", "802", "agent01", "10", "AGENTCASHDEP");

		assertEquals("E", result.getString("status"));
		assertEquals("0", count("AGN_POLLER_POSTING", "1=1"));
	}

	@Test
	public void settlementFlagChoosesTheTableAndDebitIsNegative() throws Exception {
		JSONObject jreq = jrequest("901", "AGCASHWTHD", "500");

		// true picks WALLET_SETTELMENT_TBL and false picks WALLET_UNSETTELMENT_TBL, one row each.
		// 'D' stores SETAMOUNT negated, "-500" for TXNAMOUNT "500", while 'C' keeps "500".
		assertTrue(SettlementDAO.persistSettlemtEnteries(jreq, jreq, true, 'D'));
		assertTrue(SettlementDAO.persistSettlemtEnteries(jreq, jreq, false, 'C'));

		assertEquals("-500", query("select SETAMOUNT from WALLET_SETTELMENT_TBL where TXNREF='901' and SETDRCR='D' and TXNAMOUNT='500'"));
		// IMPACTWALAC is copied from the request's jbody.
		assertEquals("500", query("select SETAMOUNT from WALLET_UNSETTELMENT_TBL where TXNREF='901' and SETDRCR='C' and IMPACTWALAC='1100223344'"));
		assertEquals("1", count("WALLET_SETTELMENT_TBL", "1=1"));
		assertEquals("1", count("WALLET_UNSETTELMENT_TBL", "1=1"));
	}

	@Test
	public void settlementWithoutBodyWritesNothing() throws Exception {
		// With no jbody nothing is written and false comes back.
		JSONObject jreq = new JSONObject().put("jheader", new JSONObject());

		assertFalse(SettlementDAO.persistSettlemtEnteries(jreq, jreq, false, 'C'));
		assertEquals("0", count("WALLET_UNSETTELMENT_TBL", "1=1"));
	}

	@Test
	public void serviceCodeCheck() {
		assertTrue(SettlementUtil.checkservicecode("AGCASHDEP"));
		assertFalse(SettlementUtil.checkservicecode("BILLPAY"));
	}

	@Test
	public void ftoUpdateTouchesTheListedIdsOnly() throws Exception {
		// Only the first FTID is expected to change, to FT_RESP_CODE "00", FTO_RESP_CODE "69" and
		// FTO_RESP_DESC "SUCCESS"; the second keeps "99".
		update("insert into AGENT_WALLET_FTO_TRANS_TBL (FTID,FT_RESP_CODE) values (?,?)", "000018180813151250402875038740", "99");
		update("insert into AGENT_WALLET_FTO_TRANS_TBL (FTID,FT_RESP_CODE) values (?,?)", "000018180813151250402875038741", "99");

		TestProgram.querybuilder();

		// The expected value holds the three columns in one string, separated by '|'.
		assertEquals("00|69|SUCCESS", query("select FT_RESP_CODE||'|'||FTO_RESP_CODE||'|'||FTO_RESP_DESC from AGENT_WALLET_FTO_TRANS_TBL where FTID=?",
				"000018180813151250402875038740"));
		assertEquals("99", query("select FT_RESP_CODE from AGENT_WALLET_FTO_TRANS_TBL where FTID=?", "000018180813151250402875038741"));
	}
}
