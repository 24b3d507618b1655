/*
 * A Quartz job that runs the cash-deposit posting step, AgentDao.cashDeposit, on each firing and
 * logs how long it took. Because it implements StatefulJob, Quartz does not run two executions of
 * this job at the same time, so a slow run delays the next firing instead of overlapping it. The
 * main method only builds a Spring application context from cashdep-scheduler.xml and keeps no
 * reference to it.
 */
package com.dorvenex.scheduler;

import com.dorvenex.dao.AgentDao;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class CashDepAgentWalletCorePostingSchedular extends QuartzJobBean implements StatefulJob{

	protected static final Logger logger = Logger.getLogger(CashDepAgentWalletCorePostingSchedular.class);
	
	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {

		// Any exception is caught and logged here rather than rethrown as JobExecutionException,
		// so Quartz treats the run as finished and keeps firing on schedule.
		try{
			logger.debug("==============[CashDepAgentWalletCorePostingSchedular][executeInternal] CashDeposit Posting Scheduler Starting  ==============");
			logger.debug(context.getNextFireTime() + " ::: "+ context.getPreviousFireTime());	
			// Wall-clock timing around the single DAO call. For example, a start of 1000 and an
			// end of 1350 logs 350 milliseconds.
			long starttime = System.currentTimeMillis();
			AgentDao.cashDeposit();
			long endTime = System.currentTimeMillis();
			long execTime = endTime-starttime;
			logger.info("[CashDepAgentWalletCorePostingSchedular][executeInternal] CashDeposit Execution time in milliseconds : ["+execTime+"]");
			logger.debug("***************[CashDepAgentWalletCorePostingSchedular][executeInternal]  Scheduler Ending  ******");
		}catch(Exception e){
			e.printStackTrace();
			logger.error("[CashDepAgentWalletCorePostingSchedular][executeInternal]Exception Raised for the SMS Poller [" + e.getMessage()+"]");
		}

	}
	
	public static void main(String[] args) {
		new ClassPathXmlApplicationContext("cashdep-scheduler.xml");
	}

}
