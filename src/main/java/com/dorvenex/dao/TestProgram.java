/*
 * Runs one fixed UPDATE on AGENT_WALLET_FTO_TRANS_TBL in its own transaction. It sets
 * FT_RESP_CODE, FTO_RESP_CODE and FTO_RESP_DESC to literal values for a hard-coded list of FTID
 * values, prints the SQL, commits, and closes the statement and connection.
 */
package com.dorvenex.dao;

import com.dorvenex.unionbank.util.ConnectionHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TestProgram {
    
   public static void querybuilder(){
        
        Connection conn =null;
        PreparedStatement pstmt = null;
		try {
			String query="update AGENT_WALLET_FTO_TRANS_TBL set FT_RESP_CODE='00',FTO_RESP_CODE='69',FTO_RESP_DESC='SUCCESS' where FTID in ('000018180813151250402875038740','000018180814093907779891565110','000018180810121205357930392653','000018180810121414486919120619','000018180810121455528551235642','000018180814154144536926692898','000018180810121126319045705574','000018180810121027260308969121','000018180813164505937973462685','000018180813220616209266646556','000018180906152155548528391645','000018180906183720272776374980','000018180906153910582768979453','000018180906161902975018710539','000018180906152420693398518972','000018180906173023256597107744','000018180818182948221591801848','000018180906163129722305043202','000018180906163616009193228299','000018180906132328441401301433')";
			conn = ConnectionHelper.getConnection();
			// With auto-commit off, the update takes effect only through the commit below, or is
			// undone by the rollback in the catch.
			conn.setAutoCommit(false);
			
			System.out.println(query);
			pstmt = conn.prepareStatement(query);
			// execute() returns false when the statement produces an update count instead of a
			// result set, so an UPDATE prints "executed value[false]".
			boolean bool=pstmt.execute();
			System.out.println(new StringBuilder("executed value[").append(bool).append("]").toString());
			conn.commit();
			
		} catch (SQLException ex) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }                      
            ex.printStackTrace();
        } finally {
            ConnectionHelper.closeStatement(pstmt);
            ConnectionHelper.closeConnection(conn);
        }
       
   }
   
   
}
