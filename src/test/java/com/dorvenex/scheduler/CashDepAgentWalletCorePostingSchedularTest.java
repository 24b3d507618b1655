/*
 * Loads cashdep-scheduler.xml and expects its scheduled deposit pass to post a pending row with no
 * further call from the test.
 */
package com.dorvenex.scheduler;

import static com.dorvenex.TestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The scheduled deposit pass, started from the context that main loads. */
public class CashDepAgentWalletCorePostingSchedularTest {

	@Test
	public void contextPostsThePendingDepositAtOnce() throws Exception {
		reset();
		insertTxn(POLLER_REF, "AGCASHDEP", "O", "250");

		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("cashdep-scheduler.xml")) {
			// Polls every 200 ms for at most 100 rounds, about 20 seconds, and stops early once
			// the row reads "S"; the context is closed before the checks.
			for (int i = 0; i < 100 && !"S".equals(status(POLLER_REF)); i++) {
				Thread.sleep(200);
			}
		}

		assertEquals("S", status(POLLER_REF));
		assertEquals("1", count("WALLET_UNSETTELMENT_TBL", "TXNREF=?", POLLER_REF));
	}
}
