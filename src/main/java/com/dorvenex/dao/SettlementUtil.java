/*
 * Decides whether a service code appears in the fixed pipe-separated list SETTLEMENT_CODE_CONFIG.
 */
package com.dorvenex.dao;

public class SettlementUtil {

    public static String SETTLEMENT_CODE_CONFIG = "WALAGNTOOWNBANK|WALAGNOTBANK|WALPAYBILLAGN|AGENTCASHDEP|AGENTCASHWITH|AGENTFUND|AGCASHDEP|WALAGNOWNBANK";

    /**
     * True only for a whole code of the pipe-joined list.
     */
    public static boolean checkservicecode(String servicecode){

        boolean status = false;

        // Both sides are wrapped in pipes, so "CASHDEP" is not found inside "|AGCASHDEP|". A null
        // code becomes "|null|" and gives false.
        if(("|"+SETTLEMENT_CODE_CONFIG+"|").indexOf("|"+servicecode+"|") >= 0){

            status = true;

        }
        return status;
    }
    
    /**
     * Prints true, since AGCASHDEP is a whole entry of the list.
     */
    public static void main(String[] args) {
    	System.out.println(checkservicecode("AGCASHDEP"));
    	
    }

}
