package com.dorvenex.unionbank.wallet.agent.services.dao;

import com.dorvenex.dao.SettlementDAO;
import com.dorvenex.unionbank.util.ConnectionHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONObject;

public class SettlementUnSettlementDAO {

	/**
	 * Writes the unsettlement entry of a posted WALLET_FIN_TXN row, made from its JREQUEST.
	 * Returns false when no row has this reference.
	 */
	public static boolean persistSettlemtByRefNo(String refNo) throws SQLException {
		Connection connection = null;
		PreparedStatement pstmt = null;
		try {
			connection = ConnectionHelper.getConnection();
			pstmt = connection.prepareStatement("select JREQUEST from WALLET_FIN_TXN where TXN_REF_NO=?");
			pstmt.setString(1, refNo);
			ResultSet rs = pstmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			JSONObject jreq = new JSONObject(rs.getString(1));
			return SettlementDAO.persistSettlemtEnteries(jreq, jreq, false, 'C');
		} finally {
			ConnectionHelper.closePreparedStatement(pstmt);
			ConnectionHelper.closeConnection(connection);
		}
	}
}
