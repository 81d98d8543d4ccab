// Stand-in for the VPM1 server's modification log API: CATResult, the messages of a link of the log.
package com.lanvebex.vpm.infra;

public class CATResult {
    private String shortMessage;
    private String longMessage;

    public CATResult(String aShort, String aLong) {
        shortMessage = aShort;
        longMessage = aLong;
    }

    public String getShortMessage() { return shortMessage; }
    public String getLongMessage() { return longMessage; }
}
