// Stand-in for the CATweb portal's data type (a type of a data driver, with its alias and table).
package com.lanvebex.catweb.databackend.dataType;

public class PEType extends PELeaf {
    private String driverTypeUuid;
    private String alias;
    private String table;

    public PEType(String aName, String anAlias, String aTable, String aDriverTypeUuid) {
        super(aName, null, null);
        alias = anAlias;
        table = aTable;
        driverTypeUuid = aDriverTypeUuid;
    }

    public String getDriverTypeUuid() { return driverTypeUuid; }
    public String getAlias() { return alias; }
    public String getTable() { return table; }

    /** The alias in the given environment; every environment shares the type's alias here. */
    public String getAlias(String anEnv) { return alias; }
}
