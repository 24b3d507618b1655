/*
 * Inserts one audit row into AGN_POLLER_POSTING for each call and reports the result as a JSON
 * object whose "status" is "S" or "E", with a matching "message". The row holds the transaction
 * reference, user, amount and type, the request and response JSON as text, and the response code
 * and message; ID comes from AGN_POLLER_POSTING_SEQ and TRANS_DTTM from sysdate. The connection
 * comes from ConnectionHelper and is committed explicitly. It is rolled back on any exception and
 * closed in the finally block on every path.
 */
package com.dorvenex.dao;

import com.dorvenex.unionbank.util.ConnectionHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class AgentPostingPollerDao {

	private static Logger logger = Logger.getLogger(AgentPostingPollerDao.class);
	public static JSONObject postingsInsert(JSONObject reqObj, JSONObject respObj, String respCode, String respMsg,
	                   String txnrefno, String userid, String txnamt, String transtype) {
		Connection connection = null;
		PreparedStatement pstmt = null;
		String agnPstQry = null;
		int i = 0;

		JSONObject responseJson = new JSONObject();
		try  {
			connection = ConnectionHelper.getConnection();
			agnPstQry = "INSERT INTO AGN_POLLER_POSTING(ID, TXN_REF_NO,"
					+ "USER_ID,TXN_AMT,REQ_OBJ,  RESP_OBJ,"
					+ "RESP_CODE,RESP_MSG,TRANS_TYPE,TRANS_DTTM )  values(AGN_POLLER_POSTING_SEQ.NEXTVAL ,?,?,?,?,?,?,?,?,sysdate) ";
			logger.info(new StringBuilder().append("Agent Postings Query [").append(agnPstQry).append("]").toString());

			String reqObjstr = reqObj.toString();
			String respObjstr = respObj.toString();

			// Each JSON text is cut to fit the column, so a 5000-character request keeps its first
			// 3999 characters.
			if (reqObjstr.length() > 4000) {
				reqObjstr = reqObjstr.substring(0, 3999);
			}
			if (respObjstr.length() > 4000) {
				respObjstr = respObjstr.substring(0, 3999);
			}

			pstmt = connection.prepareStatement(agnPstQry);
			pstmt.setString(1, txnrefno);
			pstmt.setString(2, userid);
			pstmt.setString(3, txnamt);
			pstmt.setString(4, reqObjstr);
			pstmt.setString(5, respObjstr);
			pstmt.setString(6, respCode);
			pstmt.setString(7, respMsg);
			pstmt.setString(8, transtype);
			i = pstmt.executeUpdate();
			// The commit runs before the row count is checked, so it happens whether or not
			// exactly one row was inserted.
			connection.commit();
			if (i == 1) {
				responseJson.put("status", "S");
				responseJson.put("message", "Successfully Inserted");
				logger.debug(" Successfully Inserted ");
			} else {
				responseJson.put("status", "E");
				responseJson.put("message", "Insertion failed due to some error");
				logger.debug("insertion failed due to some error ");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				// The connection is null when getConnection itself failed, so rollback is skipped
				// in that case.
				if(connection !=null)
					connection.rollback();

				responseJson.put("status", "E");
				responseJson.put("message", "Internal Error Occured While Executing.");
				logger.error(new StringBuilder().append("Error Occured..!").append(ex.getLocalizedMessage()).toString());
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The finally block still runs after this return and releases the statement and
			// connection.
			return responseJson;
		} finally{
			ConnectionHelper.closePreparedStatement(pstmt);
			ConnectionHelper.closeConnection(connection);
			pstmt = null;
			connection = null;
		}
		
		return responseJson;
		
	}
	

	/**
	 * Runs one insert with empty JSON objects and placeholder strings and prints the returned
	 * status object.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(postingsInsert(new JSONObject(), new JSONObject(), "respCode", 
					"respMsg", "txnrefno", "userid", "txnamt", "transtype"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
