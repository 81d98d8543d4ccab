// Stand-in for the VPM1 server's static LoadFromFile command: reads a .psn file that SaveInFile wrote (format there):
// the file uploaded (_InterneSource) or the file of the document _VpmUuid (its FILE attribute, a path absolute or in
// the server's PSN directory), and answers in the attribute _Load_Res: _Root "|<uuid>|0|<name>|0|", _Reste the
// instance paths separated by ';', each selected one again ending with '*' (as ExpandTree reads them), and
// _graphFiltered (empty: a saved PSN holds no filter). The upload (-6) and closing (-1, -9) steps load nothing.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

public class LoadFromFile extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (anIdent.startsWith("-")) return new PAResult(key(anIdent), new PAMask(name), null);
        String fileName = (String) theParameters.get("_InterneSource");
        VPM1Database.Obj doc = db.objectOfUuid((String) theParameters.get("_VpmUuid"));
        if (fileName == null && doc != null) fileName = doc.get("FILE");
        if (fileName == null || fileName.length() == 0) return error("No PSN file", "No file to load the PSN from");
        File file = new File(fileName).isAbsolute() ? new File(fileName) : new File(SaveInFile.directory(), fileName);
        List lines;
        try {
            lines = Files.readAllLines(file.toPath());
        } catch (IOException e) {
            return error("PSN not loaded", "The server cannot read the PSN file " + file);
        }
        String root = null;
        StringBuffer reste = new StringBuffer();
        int nodes = 0, selected = 0;
        for (int i = 0; i < lines.size(); i++) {
            String[] f = ((String) lines.get(i)).split("\\|", -1);
            if (f[0].equals("root") && f.length > 2) root = "|" + f[1] + "|0|" + f[2] + "|0|";
            else if (f[0].equals("node") && f.length > 1) {
                nodes++;
                reste.append(f[1]).append(";");
            }
            else if (f[0].equals("selected") && f.length > 1) {
                selected++;
                reste.append(f[1]).append("*;");
            }
        }
        if (root == null) return error("PSN not loaded", file + " is not a PSN file");
        PAResult r = done(null, "PSN loaded from " + file.getName() + ": " + nodes + " instances, " + selected + " selected.", false);
        PAAttribute result = new PAAttribute("_Load_Res", null, file.getName(), false);
        result.setProperty("_Root", root);
        result.setProperty("_Reste", reste.toString());
        result.setProperty("_graphFiltered", "");
        ((PAMask) r.getMask()).addAttribute(result);
        return r;
    }
}
