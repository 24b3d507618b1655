/*
 * Gives each test a known start and plain SQL access. reset creates the schema once per JVM,
 * empties five tables and publishes a fresh CoreMiddlewareStandIn at the configured posting
 * address; stopCore takes it down. update commits on its own connection, so the code under test,
 * which opens its own connections, sees the rows. finTxnReleased checks that no transaction was
 * left open on WALLET_FIN_TXN.
 */
package com.dorvenex;

import com.dorvenex.unionbank.util.ConnectionHelper;
import com.unionbank.nip.outflow.webservice.CoreMiddlewareStandIn;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.ws.Endpoint;

import org.json.JSONObject;

/** Fresh tables from schema.sql, a fresh core stand-in, and plain SQL for the tests. */
public class TestSupport {

	/**
	 * AgentDaoTest expects a poller pass to post the row with this reference and to leave another
	 * pending row of the same service code alone.
	 */
	public static final String POLLER_REF = "1533999592729";

	/**
	 * Kept across tests so that reset can stop the previous endpoint before publishing again at
	 * the same address; it is null before the first reset and after stopCore.
	 */
	private static Endpoint endpoint;

	/**
	 * Static, so schema.sql runs on the first reset in a JVM only; later resets just delete rows.
	 */
	private static boolean schemaLoaded;

	/** Loads schema.sql once, then empties the tables. */
	public static CoreMiddlewareStandIn reset() throws Exception {
		// ConnectionHelper turns auto-commit off, so the deletes reach other connections only at
		// the commit below.
		try (Connection connection = ConnectionHelper.getConnection(); Statement statement = connection.createStatement()) {
			if (!schemaLoaded) {
				String schema = new String(TestSupport.class.getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8);
				// Splits on every ';', so schema.sql may use ';' only to end statements; the blank
				// text after the last one is skipped.
				for (String sql : schema.split(";")) {
					if (!sql.trim().isEmpty()) {
						statement.execute(sql);
					}
				}
				schemaLoaded = true;
			}
			for (String table : new String[] { "WALLET_FIN_TXN", "AGN_POLLER_POSTING", "WALLET_SETTELMENT_TBL", "WALLET_UNSETTELMENT_TBL",
					"AGENT_WALLET_FTO_TRANS_TBL" }) {
				statement.execute("delete from " + table);
			}
			connection.commit();
		}
		if (endpoint != null) {
			endpoint.stop();
		}
		// A new instance starts with an empty postedBy, so a reference posted in one test is not a
		// duplicate in the next.
		CoreMiddlewareStandIn core = new CoreMiddlewareStandIn();
		endpoint = Endpoint.publish(CoreMiddlewareStandIn.address(), core);
		return core;
	}

	/** Stops the core stand-in, as when the middleware is down. */
	public static void stopCore() {
		// Valid only after reset, because endpoint is null before it and after an earlier
		// stopCore, and the call then throws NullPointerException.
		endpoint.stop();
		endpoint = null;
	}

	/** False while a connection left open still holds WALLET_FIN_TXN in its transaction. */
	public static boolean finTxnReleased() throws Exception {
		try (Connection connection = ConnectionHelper.getConnection(); Statement statement = connection.createStatement()) {
			// lock_wait_timeout bounds the wait for a table's metadata lock to one second. An open
			// transaction that read or wrote WALLET_FIN_TXN holds that lock, so LOCK TABLES times
			// out and the SQLException gives false.
			statement.execute("set session lock_wait_timeout=1");
			statement.execute("lock tables WALLET_FIN_TXN write");
			statement.execute("unlock tables");
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Builds the stored JREQUEST. Its jbody carries impactwalac and both narrations, which
	 * CashDepWithServiceRequestHelper reads; jrequest("901", "AGCASHWTHD", "500") has txnamount
	 * "500".
	 */
	public static JSONObject jrequest(String ref, String servicecode, String amount) {
		return new JSONObject().put("jheader", new JSONObject().put("userid", "agent01").put("channel", "POS"))
				.put("jbody", new JSONObject().put("txnrefno", ref).put("servicecode", servicecode).put("txnamount", amount)
						.put("impactwalac", "1100223344").put("crnarration", "Cash in").put("drnarration", "Cash out"));
	}

	/**
	 * The tests use STATUS "O" for a row waiting to be posted, and read back "S" or "F".
	 */
	public static void insertTxn(String ref, String servicecode, String status, String amount) throws Exception {
		update("insert into WALLET_FIN_TXN (TXN_REF_NO,USER_ID,TXN_AMT,SERVICECODE,CHANNEL,STATUS,JREQUEST) values (?,?,?,?,?,?,?)",
				ref, "agent01", amount, servicecode, "POS", status, jrequest(ref, servicecode, amount).toString());
	}

	public static void update(String sql, Object... params) throws Exception {
		try (Connection connection = ConnectionHelper.getConnection(); PreparedStatement pstmt = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				pstmt.setObject(i + 1, params[i]);
			}
			pstmt.executeUpdate();
			connection.commit();
		}
	}

	/** The first column of the first row, or null when there is none. */
	public static String query(String sql, Object... params) throws Exception {
		try (Connection connection = ConnectionHelper.getConnection(); PreparedStatement pstmt = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				pstmt.setObject(i + 1, params[i]);
			}
			ResultSet rs = pstmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static String status(String ref) throws Exception {
		return query("select STATUS from WALLET_FIN_TXN where TXN_REF_NO=?", ref);
	}

	/**
	 * Pastes table and where into the SQL and binds params to the ? marks in where; "1=1" counts
	 * every row.
	 */
	public static String count(String table, String where, Object... params) throws Exception {
		return query("select count(*) from " + table + " where " + where, params);
	}
}
