/*
 * Runs AgentDao.cashWithdrwal repeatedly in an endless loop. Each pass logs a rolling pass number
 * and its execution time in milliseconds, then waits 300000 ms, which is five minutes, before the
 * next pass.
 */
package com.dorvenex.listener;

import com.dorvenex.dao.AgentDao;

import org.apache.log4j.Logger;

public class AgentCashWithdrawalStartPoller {

	protected static final Logger logger = Logger.getLogger(AgentCashWithdrawalStartPoller.class);

	public static void main(String[] args) {
			
		long count=1;
		// Loops forever, one cashWithdrwal pass per iteration. An exception skips the sleep, so
		// the next pass starts at once.
		while(true){
			try {
				logger.debug("[AgentCashWithdrawalStartPoller] Started....");
				logger.info("[AgentCashWithdrawalStartPoller][Rolling-Count]["+count+"]");
				
				long starttime=System.currentTimeMillis();
				
				AgentDao.cashWithdrwal();
				long endTime=System.currentTimeMillis();
				long execTime= endTime-starttime;
				logger.info("[AgentCashWithdrawalStartPoller][End...] Execution time in milliseconds : ["+execTime+"]");
				// An interrupted sleep throws InterruptedException, which the catch below logs
				// before looping again.
				Thread.sleep(300000); 
				// Counts only passes that completed their sleep, so after a failure the next log
				// line repeats the same Rolling-Count.
				count++;
			} catch (Exception e) {

				e.printStackTrace();
				logger.error("[AgentCashWithdrawalStartPoller] ["+e.getMessage()+"]");
			}			
		}	
	}
}
