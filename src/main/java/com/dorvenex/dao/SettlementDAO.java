/*
 * Records one wallet settlement entry per call, choosing the settlement or unsettlement table by a
 * flag. Fields come from the "jheader" and "jbody" objects inside the request JSON. Any optional
 * field that is absent is stored as "-". Auto-commit is turned off, so each insert is committed
 * only when it affected a row and rolled back otherwise. The method returns true only after such a
 * commit.
 */
package com.dorvenex.dao;

import com.dorvenex.unionbank.util.ConnectionHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementDAO {

	private static Logger log = Logger.getLogger(SettlementDAO.class);

	/**
	 * Written as WALFLOATAC on every row, whichever table is chosen.
	 */
	public static final String CEVA_FLOAT = "9866094008";
	
	private static final String SETTLEMENT_QUERY = "INSERT INTO WALLET_SETTELMENT_TBL "
            + "(SETID,USERID,TXNREF,EXTTXNREF,SERVICECODE,TXNAMOUNT,TXNDATE,"
            + "IMPACTWALAC,WALFLOATAC,SETDRCR,SETAMOUNT,CHANNEL,JREQUEST,JRESPONSE,STATUS,NARRATION)"
            + " VALUES (WAL_SET_SEQ.NEXTVAL,?,?,?,?,?,sysdate,?,?,?,?,?,?,?,?,?)";

    private static final String UNSETTLEMENT_QUERY = "INSERT INTO WALLET_UNSETTELMENT_TBL "
            + "(UNSETID,USERID,TXNREF,EXTTXNREF,SERVICECODE,TXNAMOUNT,TXNDATE,"
            + "IMPACTWALAC,WALFLOATAC,SETDRCR,SETAMOUNT,CHANNEL,JREQUEST,JRESPONSE,STATUS,NARRATION)"
            + " VALUES (WAL_UNSET_SEQ.NEXTVAL,?,?,?,?,?,sysdate,?,?,?,?,?,?,?,?,?)";
    
    public static boolean persistSettlemtEnteries(JSONObject jrequest, JSONObject jresponse, boolean isSettlementFlag, char crdr) {

        boolean isLogged = false;
        Connection con = null;
        PreparedStatement cpst = null;

        // true selects WALLET_SETTELMENT_TBL with WAL_SET_SEQ; false selects
        // WALLET_UNSETTELMENT_TBL with WAL_UNSET_SEQ.
        String vquery = isSettlementFlag ? SETTLEMENT_QUERY : UNSETTLEMENT_QUERY;

        log.debug("Settlement Query->" + vquery);

        try {
           con = ConnectionHelper.getConnection();
           con.setAutoCommit(false);

            JSONObject jheader = jrequest.getJSONObject("jheader");
            JSONObject jbody = jrequest.getJSONObject("jbody");
            
            // Only 'C' gives a credit; any other character, lowercase 'c' included, is stored as a
            // debit.
            String setdrcr = crdr=='C' ? "C" : "D";

            
            // getString throws JSONException when "txnamount" is missing, which ends the method
            // with false before any insert.
            String txnamount = jbody.getString("txnamount");
            String setAmount = txnamount;
            // A debit stores a negated amount, so "150.00" becomes "-150.00" in SETAMOUNT, while
            // TXNAMOUNT keeps "150.00".
            if("D".equals(setdrcr)){
                setAmount = "-"+txnamount;
            }

            cpst = con.prepareStatement(vquery);
            cpst.setString(1, jheader.has("userid") ? jheader.getString("userid") : "-");
            cpst.setString(2, jbody.has("txnrefno") ? jbody.getString("txnrefno") : "-");
            cpst.setString(3, jbody.has("exttxnrefno") ? jbody.getString("exttxnrefno") : "-");
            cpst.setString(4, jbody.has("servicecode") ? jbody.getString("servicecode") : "-");

            cpst.setString(5, jbody.has("txnamount") ? jbody.getString("txnamount") : "-");
            cpst.setString(6, jbody.has("impactwalac") ? jbody.getString("impactwalac") : "-");
            cpst.setString(7, CEVA_FLOAT);
            cpst.setString(8, setdrcr);

            cpst.setString(9, setAmount);
            cpst.setString(10, jheader.has("channel") ? jheader.getString("channel") : "-");
            cpst.setString(11, jrequest != null ? jrequest.toString() : "-");
            cpst.setString(12, jresponse != null ? jresponse.toString() : "-");

            // Every new row gets STATUS "O".
            cpst.setString(13, "O");
            cpst.setString(14, jbody.has("crnarration") ? jbody.getString("crnarration") : "-");

            int count = cpst.executeUpdate();
            // A positive update count is the only path that commits and returns true.
            if(count > 0) {
                isLogged = true;
                con.commit();
                return isLogged;
            }else{
                try {
                    con.rollback();
                    ConnectionHelper.closeConnection(con);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (JSONException | SQLException e) {
            e.printStackTrace();
            try {
                con.rollback();
                ConnectionHelper.closeConnection(con);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            return isLogged;
        }finally {
            ConnectionHelper.closePreparedStatement(cpst);
            ConnectionHelper.closeConnection(con);
        }
        // Reached only when the insert reported zero rows and was rolled back.
        return false;
    }
}
