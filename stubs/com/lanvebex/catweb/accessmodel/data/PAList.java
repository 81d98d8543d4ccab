// Stand-in for the Portal Access Model list value (a list of strings sent as a command parameter).
package com.lanvebex.catweb.accessmodel.data;

public class PAList {
    private String[] values;

    public PAList(int aKind, String[] theValues) {
        values = theValues == null ? new String[0] : theValues;
    }

    public String[] getValues() { return values; }
    public String toString() { return java.util.Arrays.asList(values).toString(); }
}
