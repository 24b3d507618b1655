package com.dorvenex.dao;

public class SettlementUtil {

    public static String SETTLEMENT_CODE_CONFIG = "WALAGNTOOWNBANK|WALAGNOTBANK|WALPAYBILLAGN|AGENTCASHDEP|AGENTCASHWITH|AGENTFUND|AGCASHDEP|WALAGNOWNBANK";

    /**
     * Matches by substring in the pipe-joined list, so part of a code such as "AGENTCASH" also
     * returns true. A null servicecode throws.
     */
    public static boolean checkservicecode(String servicecode){

        boolean status = false;

        if(SETTLEMENT_CODE_CONFIG.indexOf(servicecode) >= 0){

            status = true;

        }
        return status;
    }
    
    public static void main(String[] args) {
    	System.out.println(checkservicecode("AGCASHDEP"));
    	
    }

}
