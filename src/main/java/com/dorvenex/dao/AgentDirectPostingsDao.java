/*
 * Processes one agent cash deposit or withdrawal, chosen by its reference number, and reports the
 * outcome as a JSON response. cashDeposit and cashWithdrwal each fetch the matching WALLET_FIN_TXN
 * row through their fetch method, which sets it to 'I' as it is read. They then post it through
 * CashDepWithPollerServiceManager, call SettlementUnSettlementDAO.persistSettlemtByRefNo when the
 * response code is "00", and record 'S' or 'F' through updateData. These queries select by the
 * bound reference whatever the row's current STATUS, and each database step commits on its own
 * connection.
 */
package com.dorvenex.dao;

import com.dorvenex.unionbank.cashdepwithservices.core.CashDepWithPollerServiceManager;
import com.dorvenex.unionbank.util.ConnectionHelper;
import com.dorvenex.unionbank.wallet.agent.services.dao.SettlementUnSettlementDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgentDirectPostingsDao {
	
	private static Logger logger = Logger.getLogger(AgentDirectPostingsDao.class);
	
	/**
	 * Processes the agent cash deposit with the given reference number and updates its status in the wallet table
	 */
	public static void main(String []args){
		cashDeposit("106192737350352967");
		
	}
	/**
	 * Returns respcode "01" with a generic description unless at least one fetched row posts with
	 * "00", in which case it returns "00"/"SUCCESS". The success fields are set before updateData
	 * and the catch still returns respjson, so a later exception does not undo a reported success.
	 * When no row matches the reference, the default "01" is returned.
	 */
	public static JSONObject cashDeposit(String refNo){

		JSONArray nipDataArr=new JSONArray(); 
		String txn_ref_no="";
		String user_id="";
		String txn_amt="";
		String jrequest=null;
		CashDepWithPollerServiceManager obj=new CashDepWithPollerServiceManager();
		JSONObject respjson=new JSONObject();
		try{
			// The failure defaults are set first so that every return path, including the catch,
			// carries a respcode.
			respjson.put("respcode", "01");
			respjson.put("respdesc", "Something Went Worng");
			nipDataArr=cashdepfetchData(refNo);    
			System.out.println("Respose -----> "+nipDataArr);
			JSONObject cashDepObj;
			for(int i=0;i<nipDataArr.length();i++){
				cashDepObj= nipDataArr.getJSONObject(i);
				txn_ref_no=cashDepObj.getString("txn_ref_no");
				user_id=cashDepObj.getString("user_id");
				txn_amt=cashDepObj.getString("txn_amt");
				jrequest=cashDepObj.getString("jrequest");
				
			
				System.out.println("user_id|"+user_id+"|txn_ref_no|"+txn_ref_no+"|txn_amt|"+txn_amt+"|jrequest|"+jrequest);
				
				JSONObject resp=obj.agentCashDepositPostings(cashDepObj);
				
				System.out.println("\nResponse Object ["+resp+"]");
				
				JSONObject jreq=new JSONObject(jrequest);
				if("00".equals(resp.getString("respcode"))){
					
					// Settlement is persisted by reference number before the success fields are
					// set. If it throws, the response stays "01" (unless an earlier row already
					// succeeded) and the row is left at 'I'.
					SettlementUnSettlementDAO.persistSettlemtByRefNo(txn_ref_no);
					respjson.put("respcode", "00");
					respjson.put("respdesc", "SUCCESS");
				}
				
				// Runs whatever the code, so a posting other than "00" is stored as 'F' while the
				// response keeps "01".
				boolean status=updateData(resp,txn_ref_no);
				
				System.out.println("user_id|"+user_id+"|txn_ref_no|"+txn_ref_no+"|txn_amt|"+txn_amt+"|update complte trans Satus|"+status+"|");

				
			}
			return respjson;
		}catch(Exception e){
			e.printStackTrace();
		}
		return respjson;

	}
 	
/**
 * Mirrors cashDeposit for withdrawal rows, with the same default "01" response. Any "00" posting
 * makes the result "00"/"SUCCESS".
 */
public static JSONObject cashWithdrwal(String refNo){
		
		JSONArray nipDataArr=new JSONArray();
		String txn_ref_no="";
		String user_id="";
		String txn_amt="";
		String jrequest=null;
		CashDepWithPollerServiceManager obj=new CashDepWithPollerServiceManager();
		JSONObject respjson=new JSONObject();
		try{
			respjson.put("respcode", "01");
			respjson.put("respdesc", "Something Went Worng");
			nipDataArr=cashWithfetchData(refNo);    
			System.out.println("Respose -----> "+nipDataArr);
			JSONObject cashDepObj;
			for(int i=0;i<nipDataArr.length();i++){
				cashDepObj= nipDataArr.getJSONObject(i);
				txn_ref_no=cashDepObj.getString("txn_ref_no");
				user_id=cashDepObj.getString("user_id");
				txn_amt=cashDepObj.getString("txn_amt");
				jrequest=cashDepObj.getString("jrequest");
			
				System.out.println("user_id|"+user_id+"|txn_ref_no|"+txn_ref_no+"|txn_amt|"+txn_amt+"|jrequest|"+jrequest);
				
				JSONObject resp=obj.agentCashWithdrawalPostings(cashDepObj);
				
				System.out.println("\nResponse Object ["+resp+"]");
				
				JSONObject jreq=new JSONObject(jrequest);
				if("00".equals(resp.getString("respcode"))){
					
					SettlementUnSettlementDAO.persistSettlemtByRefNo(txn_ref_no);
					respjson.put("respcode", "00");
					respjson.put("respdesc", "SUCCESS");
				}
				
				boolean status=updateData(resp,txn_ref_no);
				
				System.out.println("user_id|"+user_id+"|txn_ref_no|"+txn_ref_no+"|txn_amt|"+txn_amt+"|update complte trans Satus|"+status+"|");

				
			}
			return respjson;
		}catch(Exception e){
			e.printStackTrace();
		}
		return respjson;
	}
 	
/**
 * Looks up the AGCASHWTHD row with the given reference. It skips the row when its reference is 'R'
 * plus another row's reference or when jrequest is absent. With no STATUS filter, a row already at
 * 'S' or 'F' is returned again and reset to 'I'.
 */
public static JSONArray cashWithfetchData(String refNo){
	

	String fetchDataQuery=null;
	Connection connection = null;
	PreparedStatement pstmt = null;
	ResultSet rs = null;
	JSONArray dataArr=new JSONArray();
	
	String txn_ref_no="";
	String user_id="";
	String txn_amt="";
	String jrequest="";
	String channel="";
	try{

		 fetchDataQuery="select  txn_ref_no,user_id, txn_amt,jrequest,channel from WALLET_FIN_TXN WFT where SERVICECODE='AGCASHWTHD'  and not exists "+  
          " ( select 1 from WALLET_FIN_TXN WFT1  where ( 'R'||WFT1.txn_ref_no=WFT.txn_ref_no )) and jrequest is not null and WFT.TXN_REF_NO=? ";

		
	System.out.println("fetchDataQuery|"+fetchDataQuery);
	
	connection = ConnectionHelper.getConnection();
	pstmt = connection.prepareStatement(fetchDataQuery);
	// The reference is bound as a parameter, so the supplied string is compared as a value rather
	// than becoming part of the SQL text.
	pstmt.setString(1, refNo);
	rs= pstmt.executeQuery();

		
		JSONObject req = null;
		
		while(rs.next()) {	
			
			 txn_ref_no=rs.getString(1);
			 user_id=rs.getString(2);
			 txn_amt=rs.getString(3);
			 jrequest=rs.getString(4);
			 channel=rs.getString(5);
			 
			
			req=new JSONObject();
			// jrequest must be valid JSON. A parse failure ends the read, and the method returns
			// whatever was gathered, with that row neither added nor marked 'I'.
			JSONObject jreq=new JSONObject(jrequest);
			req.put("txn_ref_no",txn_ref_no);
			req.put("user_id",user_id);
			req.put("txn_amt",txn_amt);
			req.put("jrequest",jreq.toString());
			dataArr.put(req);
			// mark the record as in process
			updateIniTransData(txn_ref_no);	
			
		}
		logger.info("dataArr|"+dataArr);
		System.out.println("dataArr|"+dataArr);
		return dataArr;

	}catch(Exception e){
		e.printStackTrace();
	} finally {
		ConnectionHelper.closePreparedStatement(pstmt);
		ConnectionHelper.closeConnection(connection);
	}

	return dataArr;
}
 	
	/**
	 * Same lookup for AGCASHDEP. It adds neither channel nor drnarration, which matches
	 * cashDeposit reading only the four core keys.
	 */
	public static JSONArray cashdepfetchData(String refNo){
		
	
		String fetchDataQuery=null;
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		JSONArray dataArr=new JSONArray();
		
		String txn_ref_no="";
		String user_id="";
		String txn_amt="";
		String jrequest="";
		String channel="";
		try{

			 fetchDataQuery="select  txn_ref_no,user_id, txn_amt,jrequest,channel from WALLET_FIN_TXN WFT where SERVICECODE='AGCASHDEP' and not exists "+  
              " ( select 1 from WALLET_FIN_TXN WFT1  where ( 'R'||WFT1.txn_ref_no=WFT.txn_ref_no )) and jrequest is not null and WFT.TXN_REF_NO=? ";

			
		System.out.println("fetchDataQuery|"+fetchDataQuery);
		
		connection = ConnectionHelper.getConnection();
		pstmt = connection.prepareStatement(fetchDataQuery);
		pstmt.setString(1, refNo);
		rs= pstmt.executeQuery();

			
			JSONObject req = null;
			
			while(rs.next()) {	
				
				 txn_ref_no=rs.getString(1);
				 user_id=rs.getString(2);
				 txn_amt=rs.getString(3);
				 jrequest=rs.getString(4);
				 channel=rs.getString(5);
				 
				
				req=new JSONObject();
				JSONObject jreq=new JSONObject(jrequest);
				req.put("txn_ref_no",txn_ref_no);
				req.put("user_id",user_id);
				req.put("txn_amt",txn_amt);
				req.put("jrequest",jreq.toString());
				dataArr.put(req);
				// mark the record as in process
				updateIniTransData(txn_ref_no);	
				
			}
			logger.info("dataArr|"+dataArr);
			System.out.println("dataArr|"+dataArr);
			return dataArr;

		}catch(Exception e){
			e.printStackTrace();
		} finally {
			ConnectionHelper.closePreparedStatement(pstmt);
			ConnectionHelper.closeConnection(connection);
		}

		return dataArr;
	}
	
	
	
	
	
	
	/**
	 * Marks every row with the reference as 'I' in its own committed transaction. True means at
	 * least one row matched; false means none did or the update failed and a rollback was
	 * attempted.
	 */
	public static boolean updateIniTransData(String txnrefno){
		
		Connection connection= null;
		PreparedStatement pstmt=null;
		boolean returnstatus=false;
		try {
			 connection = ConnectionHelper.getConnection();
			
		
			String updateQuery="update WALLET_FIN_TXN set STATUS='I' where "
						   + " TXN_REF_NO=? ";
			
			pstmt=connection.prepareStatement(updateQuery);
									pstmt.setString(1,txnrefno );
				int count=pstmt.executeUpdate();
				if(count>0){
					returnstatus=true;
				}
				System.out.println("txnrefno|"+txnrefno+"|returnstatus|"+returnstatus);
				connection.commit();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			ConnectionHelper.closePreparedStatement(pstmt);
			ConnectionHelper.closeConnection(connection);
		}
		return returnstatus;
	}

	
	/**
	 * Stores 'S' for respcode "00" and 'F' for any other code, so "91" gives 'F'. A response
	 * without respcode throws inside the try, so the row is untouched and false is returned.
	 */
	public static boolean updateData(JSONObject respone,String txnrefno){
	
	Connection connection= null;
	PreparedStatement pstmt2=null;
	boolean returnstatus=false;
	try {
		connection = ConnectionHelper.getConnection();
		
	
		String updateQuery="update WALLET_FIN_TXN set STATUS=? where "
					   + " TXN_REF_NO=? ";
		
		String staus="00".equals(respone.getString("respcode"))?"S":"F";
							pstmt2=connection.prepareStatement(updateQuery);
							pstmt2.setString(1,staus );
							pstmt2.setString(2,txnrefno );
			int count=pstmt2.executeUpdate();
			if(count>0){
				returnstatus=true;
			}
			
			connection.commit();
		
	} catch (Exception ex) {
		ex.printStackTrace();
		try {
			if (connection != null) {
				connection.rollback();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} finally {
		ConnectionHelper.closePreparedStatement(pstmt2);
		ConnectionHelper.closeConnection(connection);
		pstmt2=null;
		connection=null;
	}
	return returnstatus;
}
}
