/*
 * Runs AgentDao.cashDeposit repeatedly in an endless loop. Each pass is timed and logged, then
 * followed by a five-minute sleep.
 */
package com.dorvenex.listener;

import com.dorvenex.dao.AgentDao;

import org.apache.log4j.Logger;

public class AgentCashDepStartPoller {

	protected static final Logger logger = Logger.getLogger(AgentCashDepStartPoller.class);
	
	public static void main(String[] args) {
		
		
		long count=1;
		while(true){
			try {
				logger.debug("[AgentCashDepStartPoller] Started....");
				logger.info("[AgentCashDepStartPoller][Rolling-Count]["+count+"]");
				
				long starttime=System.currentTimeMillis();
				AgentDao.cashDeposit();
				long endTime=System.currentTimeMillis();
				long execTime= endTime-starttime;
				logger.info("[AgentCashDepStartPoller][End...] Execution time in milliseconds : ["+execTime+"]");
				// An exception from cashDeposit or the sleep skips both the sleep and count++, so
				// the next pass starts at once and logs the same Rolling-Count.
				Thread.sleep(300000); // Thread sleep for Five Minute
				count++;
			} catch (Exception e) {

				e.printStackTrace();
				logger.error("[AgentCashDepStartPoller] ["+e.getMessage()+"]");
			}			
		}	
	}
		
}
