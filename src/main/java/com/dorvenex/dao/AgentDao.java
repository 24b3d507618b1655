/*
 * Polls WALLET_FIN_TXN for open agent cash deposits and withdrawals, posts each one through
 * CashDepWithPollerServiceManager, and writes the outcome back to the same table. For each kind, a
 * fetch method selects rows with STATUS 'O' and sets each to 'I' as it is read. The processing
 * loop then posts the row, writes settlement entries when the response code is "00", and calls
 * updateData to set the final STATUS to 'S' or 'F'. Every database step takes its own connection
 * from ConnectionHelper and commits alone, so a row's status changes are separate commits rather
 * than one transaction.
 */
package com.dorvenex.dao;

import com.dorvenex.unionbank.cashdepwithservices.core.CashDepWithPollerServiceManager;
import com.dorvenex.unionbank.util.ConnectionHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgentDao {
	
	
	
	
	private static Logger logger = Logger.getLogger(AgentDao.class);
	
	/**
	 * Processes the pending agent cash deposits and withdrawals and updates their status in the wallet table
	 */
	public static void main(String []args){
		// All deposits are fetched and processed before withdrawals start. Each call catches its
		// own exceptions, so a failure in the deposit run does not stop the withdrawal run.
		cashDeposit();
		cashWithdrwal();
		
	}
	/**
	 * Runs one deposit cycle over rows that the fetch has already set to 'I'. Each row is posted,
	 * gets settlement entries only on respcode "00", and is then stored as 'S' or 'F'. Any
	 * exception, such as a missing key read with getString, leaves the whole loop through the
	 * single catch. Later rows then keep STATUS 'I' and are no longer matched by the 'O' filter.
	 */
	public static void cashDeposit(){

		JSONArray cdDataArr=new JSONArray(); 
		String txn_ref_no="";
		String user_id="";
		String txn_amt="";
		String channel="";
		String drnarration="";
		String jrequest=null;
		CashDepWithPollerServiceManager obj=new CashDepWithPollerServiceManager();
		try{
			cdDataArr=cashdepfetchData();    
			System.out.println("Respose -----> "+cdDataArr);
			JSONObject cashDepObj;
			for(int i=0;i<cdDataArr.length();i++){
				cashDepObj= cdDataArr.getJSONObject(i);
				txn_ref_no=cashDepObj.getString("txn_ref_no");
				user_id=cashDepObj.getString("user_id");
				txn_amt=cashDepObj.getString("txn_amt");
				jrequest=cashDepObj.getString("jrequest");
				// channel and drnarration are read with getString, which throws when a key is
				// absent. cashdepfetchData puts both keys and cashWithfetchData does not, so only
				// this loop reads them.
				channel=cashDepObj.getString("channel");
				drnarration=cashDepObj.getString("drnarration");
				System.out.println("user_id|"+user_id+"|txn_ref_no|"+txn_ref_no+"|txn_amt|"+txn_amt+"|jrequest|"+jrequest+"drnarration|"+drnarration+"channel|"+channel);
				
				JSONObject resp=obj.agentCashDepositPostings(cashDepObj);
				
				System.out.println("\nResponse Object ["+resp+"]");
				
				JSONObject jreq=new JSONObject(jrequest);
				// Settlement entries are written before the status update. If persisting throws,
				// the catch skips updateData and the row stays 'I'.
				if("00".equals(resp.getString("respcode"))){
					
					SettlementDAO.persistSettlemtEnteries(jreq,jreq, false, 'C');
					
				}
				
				// Runs for both outcomes, so a code other than "00" still records the row as 'F'.
				boolean status=updateData(resp,txn_ref_no);
				
				System.out.println("user_id|"+user_id+"|txn_ref_no|"+txn_ref_no+"|txn_amt|"+txn_amt+"|update complte trans Satus|"+status+"|");

				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		

	}
 	
/**
 * Same cycle as cashDeposit for withdrawal rows, reading only the four keys that cashWithfetchData
 * supplies.
 */
public static void cashWithdrwal(){
		
		JSONArray nipDataArr=new JSONArray();
		String txn_ref_no="";
		String user_id="";
		String txn_amt="";
		String jrequest=null;
		CashDepWithPollerServiceManager obj=new CashDepWithPollerServiceManager();
		
		try{
			nipDataArr=cashWithfetchData();    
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
					
					SettlementDAO.persistSettlemtEnteries(jreq,jreq, false, 'C');
					
				}
				
				boolean status=updateData(resp,txn_ref_no);
				
				System.out.println("user_id|"+user_id+"|txn_ref_no|"+txn_ref_no+"|txn_amt|"+txn_amt+"|update complte trans Satus|"+status+"|");

				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
}
 	
/**
 * Returns one JSON object per matching withdrawal row, holding txn_ref_no, user_id, txn_amt and
 * jrequest re-serialized from parsed JSON. On any exception it returns the rows collected so far,
 * each of which has already been set to 'I'.
 */
public static JSONArray cashWithfetchData(){
	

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

		 // The NOT EXISTS clause drops a row whose reference is 'R' followed by another row's
		 // reference: a row 'R500' is skipped when a row '500' exists. Rows with no jrequest are
		 // also excluded, since every selected jrequest is parsed below.
		 fetchDataQuery="select  txn_ref_no,user_id, txn_amt,jrequest,channel from WALLET_FIN_TXN WFT where SERVICECODE='AGCASHWTHD'  and status='O' and not exists "+  
          " ( select 1 from WALLET_FIN_TXN WFT1  where ( 'R'||WFT1.txn_ref_no=WFT.txn_ref_no )) and jrequest is not null and WFT.TXN_REF_NO='1533999592729' ";

		
	System.out.println("fetchDataQuery|"+fetchDataQuery);
	
	connection = ConnectionHelper.getConnection();
	pstmt = connection.prepareStatement(fetchDataQuery);
	rs= pstmt.executeQuery();

		
		JSONObject req = null;
		
		// Each row is updated through a separate connection while this result set is still open,
		// so every 'I' status is committed row by row during the read.
		while(rs.next()) {	
			
			 txn_ref_no=rs.getString(1);
			 user_id=rs.getString(2);
			 txn_amt=rs.getString(3);
			 jrequest=rs.getString(4);
			 channel=rs.getString(5);
			 
			
			req=new JSONObject();
			// A jrequest that is not valid JSON throws here, before the row is added or marked
			// 'I', and ends the read.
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
	 * Same query and marking as cashWithfetchData, for service code AGCASHDEP. Each object also
	 * carries channel and the drnarration taken from jrequest's jbody.
	 */
	public static JSONArray cashdepfetchData(){
		
	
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

			 fetchDataQuery="select  txn_ref_no,user_id, txn_amt,jrequest,channel from WALLET_FIN_TXN WFT where SERVICECODE='AGCASHDEP'  and status='O' and not exists "+  
              " ( select 1 from WALLET_FIN_TXN WFT1  where ( 'R'||WFT1.txn_ref_no=WFT.txn_ref_no )) and jrequest is not null and WFT.TXN_REF_NO='1533999592729' ";

			
		System.out.println("fetchDataQuery|"+fetchDataQuery);
		
		connection = ConnectionHelper.getConnection();
		pstmt = connection.prepareStatement(fetchDataQuery);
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
				req.put("channel",channel);
				// getJSONObject throws if jrequest has no jbody object, which ends the read.
				// optString yields an empty string when jbody lacks drnarration.
				req.put("drnarration",jreq.getJSONObject("jbody").optString("drnarration"));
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
	 * Sets STATUS to 'I' for every row with this reference and commits. Returns true when at least
	 * one row changed, and false when none matched or a step failed and a rollback was attempted.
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
	 * Maps respcode "00" to STATUS 'S' and any other code to 'F', updates every row with the
	 * reference, and commits; it returns true if any row changed. A response without respcode
	 * makes getString throw, so nothing is updated and false is returned.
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
