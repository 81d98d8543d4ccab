// Stand-in for the CATweb portal's tracing: off unless the setting Trace (or Trace.<name>) is true.
package com.lanvebex.catweb.base.util;

import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

public class Trace {
    private String name;

    private Trace(String aName) { name = aName; }

    public static Trace getInstance(String aName) { return new Trace(aName); }

    public boolean getActive() {
        return "true".equals(DataSettingManager.getSetting("Trace")) || "true".equals(DataSettingManager.getSetting("Trace." + name));
    }

    public void println(String aText) { if (getActive()) System.err.println("[" + name + "] " + aText); }
    public void println(String aText, int aLevel) { println(aText); }
    public void print(String aText) { if (getActive()) System.err.print(aText); }
    public void printStackTrace(Throwable aThrowable) { if (getActive()) aThrowable.printStackTrace(); }
}
