// Stand-in for the CDM-A BOM services shared by the portal's VPM drivers: ConfigDisplayManager, the display of the
// configuration handlers of a product in the tree: the product's node shows its handlers, the root under each.
package com.lanvebex.catweb.cdmaBOM;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.UriUuid;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;

import java.util.Vector;

public class ConfigDisplayManager {
    private static final String KEY = "_configDisplayManager";

    private PENode product;
    private boolean displayed = false;

    private ConfigDisplayManager(PENode aProduct) { product = aProduct; }

    /** The manager of the product shown by the node (kept on the node). */
    public static ConfigDisplayManager get(PENode aProduct) {
        ConfigDisplayManager m = (ConfigDisplayManager) aProduct.getSystemProperty(KEY);
        if (m == null) {
            m = new ConfigDisplayManager(aProduct);
            aProduct.putSystemProperty(KEY, m);
        }
        return m;
    }

    public boolean isConfigDisplayed() { return displayed; }

    /** Shows under the product's node its configuration handlers read from the server, each open on the root;
     *  nothing changes when the product has none. */
    public void initConfigDisplayed() {
        if (!(product.getUuid() instanceof CDMAUuid)) return;
        CDMAUuid uuid = (CDMAUuid) product.getUuid();
        VPM1Database db = VPM1Database.get();
        VPM1Database.Obj root = db.object(new String(uuid.getCoid()).trim());
        if (root == null) return;
        DataDriverManager ddm = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");
        PEType type = ddm.getPEType("CONFIG_HANDLER");
        Vector handlers = db.configHandlersOf(root.id);
        if (handlers.isEmpty()) return;
        PELeaf[] nodes = new PELeaf[handlers.size()];
        for (int i = 0; i < nodes.length; i++) {
            String[] h = (String[]) handlers.elementAt(i);
            PENode node = new PENode(h[2], type, new UriUuid(h[1] + "%" + uuid.getDBName().trim() + "%" + uuid.getEnv() + "%"
                                     + uuid.getCatab() + "%" + root.id + "%" + new String(uuid.getCompid()).trim()));
            node.setFrom(product.getFrom());
            node.setChildren(new PELeaf[] { ddm.newLeaf(root, null) });
            nodes[i] = node;
        }
        product.setChildren(nodes);
        displayed = true;
        BookmarkTreeManager.getInstance().explode(product, 2);
    }

    /** Removes a configuration handler from the display; without handlers the product shows its structure again. */
    public void hideConfigHandler(PELeaf aHandler) {
        Vector left = new Vector();
        PELeaf[] children = product.getChildren();
        for (int i = 0; children != null && i < children.length; i++)
            if (children[i] != aHandler) left.addElement(children[i]);
        if (left.isEmpty()) {
            displayed = false;
            product.setChildren(null);
            BookmarkTreeManager.getInstance().closeNode(product, true);
            BookmarkTreeManager.getInstance().openNode(product);
            return;
        }
        PELeaf[] rest = new PELeaf[left.size()];
        left.copyInto(rest);
        product.setChildren(rest);
    }
}
