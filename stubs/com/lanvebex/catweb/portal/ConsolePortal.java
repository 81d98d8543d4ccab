// Stand-in for the CATweb portal (the host program): a console portal with a bookmark tree, a context menu
// from the VPM1 services application driver, and a browser pane that performs casta pages and prints them.
package com.lanvebex.catweb.portal;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.base.event.FilesEvent;
import com.lanvebex.catweb.base.event.Hookup;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.casta.CastaHistory;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.appDriver.VPMServicesApplicationDriver;
import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;
import com.lanvebex.catweb.databackend.dataType.InformationObject;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.elementPath;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;

import java.awt.GraphicsEnvironment;
import javax.swing.SwingUtilities;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConsolePortal {
    private PrintStream out;
    private ApplicationDriver driver;
    private Vector firedURLs = new Vector();
    private CastaHistory history = new CastaHistory();
    private File pageDir;
    private int pageCount = 0;
    private String formAction;
    private Vector formNames = new Vector();
    private Hashtable formValues = new Hashtable();

    /** Loads the data file, registers the portal for the fired URLs and starts the VPM1 services driver. */
    public ConsolePortal(String aDataFile, PrintStream anOut) throws IOException {
        out = anOut;
        CommonSupport.setOutput(anOut);
        VPM1Database db = VPM1Database.load(aDataFile);
        DataGlobalDirectoryServer.reset();
        BookmarkTreeManager.reset();
        ApplicationPortalURLHelper.addReceiver(url -> firedURLs.addElement(url));
        Hookup.reset();
        Hookup.addListener(e -> printFiles(e));
        pageDir = new File(System.getProperty("java.io.tmpdir"), "catweb-pages");
        pageDir.mkdirs();
        InformationObject info = new InformationObject();
        info.setProperty("ClientID", CommonSupport.getClientId());
        info.setProperty("Host", CommonSupport.getServerHost());
        info.setProperty("userName", db.getUser());
        if (!GraphicsEnvironment.isHeadless()) info.setProperty("Frame", CommonSupport.getMainFrame());
        driver = new VPMServicesApplicationDriver();
        driver.start(info);
    }

    /** The files that a driver asks the portal to open with a tool (a CATlet): printed. */
    private void printFiles(FilesEvent anEvent) {
        for (int i = 0; i < anEvent.getDocuments().length; i++)
            out.println("files: " + anEvent.getDocuments()[i] + " (" + anEvent.getMimeTypes()[i] + ") tool=" + anEvent.getToolKey());
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: ConsolePortal DATAFILE");
            System.exit(2);
        }
        ConsolePortal portal = new ConsolePortal(args[0], System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("quit")) break;
            portal.execute(line);
            System.out.print("> ");
            System.out.flush();
        }
        System.exit(0);
    }

    private BookmarkTreeManager tree() { return BookmarkTreeManager.getInstance(); }

    /** Runs one console command. */
    public void execute(String aLine) {
        String line = aLine.trim();
        if (line.length() == 0 || line.startsWith("#")) return;
        int sp = line.indexOf(' ');
        String cmd = sp < 0 ? line : line.substring(0, sp);
        String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
        try {
            openFiredURLs(); // those fired since by the pages' own threads
            if (cmd.equals("open")) open(arg);
            else if (cmd.equals("tree")) printTree();
            else if (cmd.equals("expand")) tree().openNode(node(arg));
            else if (cmd.equals("close")) tree().closeNode(node(arg), false);
            else if (cmd.equals("select")) tree().setSelection(nodes(arg));
            else if (cmd.equals("copy")) ((DataClipboardManager) DataGlobalDirectoryServer.get("DataClipboardManager")).put(nodes(arg));
            else if (cmd.equals("menu")) printMenu(driver.askFor(1, tree().getSelection()), "");
            else if (cmd.equals("do")) doAction(arg);
            else if (cmd.equals("url")) openURL(arg);
            else if (cmd.equals("submit")) submit(arg);
            else out.println("unknown command: " + cmd);
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
    }

    private void open(String aName) {
        VPM1Database.Obj o = VPM1Database.get().findByName(null, aName);
        if (o == null || !VPM1Database.get().type(o.type).table.equals("PART_LIST"))
            throw new IllegalArgumentException("no PART_LIST named " + aName);
        PELeaf root = ((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).newLeaf(o, null);
        vpmTreeServices.openPSNFromPELeaf(root);
        out.println("opened " + (tree().getBookmarks().size()) + " " + root.getName());
    }

    /** The node numbered by its path, e.g. 1.2.1. */
    public PELeaf node(String aPath) {
        String[] parts = aPath.trim().split("\\.");
        PELeaf leaf = null;
        try {
            for (int i = 0; i < parts.length; i++) {
                int n = Integer.parseInt(parts[i]) - 1;
                PELeaf[] level = (i == 0) ? bookmarks() : ((PENode) leaf).getChildren();
                leaf = level[n];
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("no node " + aPath);
        }
        return leaf;
    }

    private PELeaf[] nodes(String thePaths) {
        String[] paths = thePaths.trim().split("\\s+");
        PELeaf[] leaves = new PELeaf[paths.length];
        for (int i = 0; i < paths.length; i++) leaves[i] = node(paths[i]);
        return leaves;
    }

    /** The bookmarks, each shown by its topmost node (a product may stand under a configuration handler). */
    private PELeaf[] bookmarks() {
        PELeaf[] b = new PELeaf[tree().getBookmarks().size()];
        tree().getBookmarks().copyInto(b);
        for (int i = 0; i < b.length; i++) while (b[i].getFather() != null) b[i] = b[i].getFather();
        return b;
    }

    private void printTree() {
        PELeaf[] b = bookmarks();
        for (int i = 0; i < b.length; i++) printNode(b[i], String.valueOf(i + 1), "");
    }

    private void printNode(PELeaf aLeaf, String aNumber, String anIndent) {
        boolean selected = false;
        PELeaf[] sel = tree().getSelection();
        for (int i = 0; i < sel.length; i++) selected |= sel[i] == aLeaf;
        PELeaf[] children = aLeaf instanceof PENode ? ((PENode) aLeaf).getChildren() : null;
        boolean closed = aLeaf instanceof PENode && !tree().isOpen(aLeaf) && (children == null || children.length > 0);
        out.println(anIndent + (selected ? "*" : " ") + (closed ? "+" : " ") + aNumber + " " + aLeaf.getName()
                    + " [" + (aLeaf.getType() == null ? "" : aLeaf.getType().getName()) + "]");
        for (int i = 0; !closed && children != null && i < children.length; i++)
            printNode(children[i], aNumber + "." + (i + 1), anIndent + "  ");
    }

    private void printMenu(elementPath[] theItems, String anIndent) {
        for (int i = 0; theItems != null && i < theItems.length; i++) {
            if (theItems[i].getType() == elementPath.SEPARATOR) out.println(anIndent + "---");
            else {
                out.println(anIndent + theItems[i].getName() + (theItems[i].getType() == elementPath.Node ? " >" : ""));
                if (theItems[i].getType() == elementPath.Node) printMenu(theItems[i].getChild(), anIndent + "    ");
            }
        }
    }

    /** Builds the selection's menu first, as the portal shows it before an item is chosen, then runs the item. */
    private void doAction(String aPath) {
        String[] path = aPath.split("/");
        if (!inMenu(driver.askFor(1, tree().getSelection()), path, 0)) {
            out.println("no menu item: " + aPath);
            return;
        }
        driver.actionSelected(1, path, tree().getSelection());
        openFiredURLs();
    }

    private static boolean inMenu(elementPath[] theItems, String[] aPath, int aLevel) {
        for (int i = 0; theItems != null && i < theItems.length; i++)
            if (theItems[i].getType() != elementPath.SEPARATOR && theItems[i].getName().equals(aPath[aLevel]))
                return aLevel == aPath.length - 1 || inMenu(theItems[i].getChild(), aPath, aLevel + 1);
        return false;
    }

    private void openFiredURLs() {
        while (!firedURLs.isEmpty()) {
            String url = (String) firedURLs.remove(0);
            openURL(url);
        }
    }

    /** Opens a URL as the browser pane: a casta page is performed and shown, any other URL printed. */
    public void openURL(String anURL) {
        String protocol = ((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
        String url = anURL.startsWith(protocol) ? anURL.substring(protocol.length()) : anURL;
        if (!url.startsWith("casta/type.")) {
            out.println("url: " + anURL);
            return;
        }
        int q = url.indexOf('?');
        String className = url.substring("casta/type.".length(), q < 0 ? url.length() : q);
        Vector names = new Vector();
        Hashtable values = new Hashtable();
        String query = q < 0 ? "" : url.substring(q + 1);
        for (String pair : query.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (!values.containsKey(name)) names.addElement(name);
            values.put(name, eq < 0 ? "" : pair.substring(eq + 1));
        }
        perform(className, names, values, anURL);
    }

    private void perform(String aClassName, Vector theNames, Hashtable theValues, String anURL) {
        RequestPerform page;
        try {
            page = (RequestPerform) Class.forName(aClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            out.println("no such page: " + aClassName);
            return;
        }
        history.add(anURL);
        ResultObject result = page.perform(new RequestObject("casta/type." + aClassName, theNames, theValues, history));
        try {
            SwingUtilities.invokeAndWait(() -> { }); // what the page left to the display thread is done
        } catch (Exception e) {
            out.println("error: " + e);
        }
        show(result == null ? null : result.getHTML());
        openFiredURLs();
    }

    /** Writes the page to a file and prints its plain-text view; a redirect page is followed. */
    private void show(String anHtml) {
        if (anHtml == null || anHtml.length() == 0) {
            out.println("page: (empty)");
            return;
        }
        Matcher redirect = Pattern.compile("(?is)<meta http-equiv=\"refresh\" content=\"\\d+; ?URL=([^\"]*)\"").matcher(anHtml);
        if (redirect.find()) {
            openURL(redirect.group(1));
            return;
        }
        File file = new File(pageDir, "page" + (++pageCount) + ".html");
        try (FileWriter w = new FileWriter(file)) {
            w.write(anHtml);
        } catch (IOException e) {
            out.println("cannot write " + file + ": " + e.getMessage());
        }
        String title = first(anHtml, "(?is)<title>(.*?)</title>");
        if ("_portalClose".equals(title)) {
            out.println("page closed");
            return;
        }
        out.println("page: " + title + " (" + file + ")");
        Matcher m = Pattern.compile("(?is)<[^>]*class=\"message\"[^>]*>(.*?)</").matcher(anHtml);
        while (m.find()) out.println("  message: " + text(m.group(1)));
        Matcher rows = Pattern.compile("(?is)<tr>\\s*<td>([^<]*)</td>\\s*<td>([^<]*)</td>\\s*</tr>").matcher(anHtml);
        while (rows.find()) out.println("  " + text(rows.group(1)) + ": " + text(rows.group(2)));
        formAction = null;
        formNames.clear();
        formValues.clear();
        Matcher forms = Pattern.compile("(?is)<form([^>]*)>(.*?)</form>").matcher(anHtml);
        while (forms.find()) {
            String action = attribute(forms.group(1), "action");
            if (formAction == null) formAction = action;
            out.println("  form " + action);
            Matcher tags = Pattern.compile("(?is)<(input|textarea|select|button)([^>]*)>(.*?(?=<))?").matcher(forms.group(2));
            while (tags.find()) {
                String attrs = tags.group(2);
                String name = attribute(attrs, "name");
                String value = attribute(attrs, "value");
                String type = attribute(attrs, "type");
                if (tags.group(1).equalsIgnoreCase("button") || "submit".equalsIgnoreCase(type)) {
                    out.println("    button " + text(tags.group(1).equalsIgnoreCase("button") ? tags.group(3) : value)
                                + " -> " + name + "=" + value);
                    continue;
                }
                if (name == null) continue;
                if (tags.group(1).equalsIgnoreCase("textarea")) value = text(tags.group(3));
                if (tags.group(1).equalsIgnoreCase("select")) value = selected(forms.group(2), tags.start());
                if (formAction == action && !formValues.containsKey(name)) {
                    formNames.addElement(name);
                    formValues.put(name, value == null ? "" : value);
                }
                out.println("    " + name + " = " + (value == null ? "" : value));
            }
        }
    }

    private static String selected(String aForm, int aStart) {
        String rest = aForm.substring(aStart, aForm.toLowerCase().indexOf("</select>", aStart));
        Matcher m = Pattern.compile("(?is)<option([^>]*)>").matcher(rest);
        String value = null;
        while (m.find()) {
            if (value == null || m.group(1).toLowerCase().contains("selected")) value = attribute(m.group(1), "value");
            if (m.group(1).toLowerCase().contains("selected")) break;
        }
        return value;
    }

    /** Submits the current page's first form, the given fields replacing its values. */
    private void submit(String theFields) {
        if (formAction == null) throw new IllegalArgumentException("no form on the current page");
        Vector names = (Vector) formNames.clone();
        Hashtable values = (Hashtable) formValues.clone();
        for (String pair : theFields.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String name = pair.substring(0, eq);
            if (!values.containsKey(name)) names.addElement(name);
            values.put(name, pair.substring(eq + 1));
        }
        StringBuffer url = new StringBuffer(formAction);
        for (int i = 0; i < names.size(); i++)
            url.append(i == 0 && formAction.indexOf('?') < 0 ? "?" : "&").append(names.elementAt(i)).append("=")
               .append(com.lanvebex.catweb.cdmaBOM.utils.vpmStringServices.encode((String) values.get(names.elementAt(i))));
        openURL(url.toString());
    }

    private static String first(String aText, String aRegex) {
        Matcher m = Pattern.compile(aRegex).matcher(aText);
        return m.find() ? text(m.group(1)) : "";
    }

    private static String attribute(String theAttributes, String aName) {
        Matcher m = Pattern.compile("(?is)\\b" + aName + "=(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(theAttributes);
        if (!m.find()) return null;
        String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
        return unescape(v);
    }

    private static String text(String anHtml) {
        return anHtml == null ? "" : unescape(anHtml.replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").trim());
    }

    private static String unescape(String aText) {
        return aText.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}
