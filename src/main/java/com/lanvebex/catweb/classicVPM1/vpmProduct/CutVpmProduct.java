/*
 * Handles a Cut request on product nodes. It resolves the selected leaves from the object store,
 * orders them deepest first, cuts each link from its parent, puts the accepted leaves on the
 * clipboard and, for HTML output, renders a report. When the VPM level check passes and XML expand
 * is required, each cut goes through the UpdateGraph command on the portal and is recorded as an
 * action. Otherwise every leaf that has a parent is accepted without a server call. The bookmark
 * tree update for the accepted leaves is queued on the Swing event thread.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.accessmodel.data.PAList;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.collections.ArrayServices;
import com.lanvebex.catweb.collections.ComparatorFactory;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataActionRecorder;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.databackend.resourcemanager.versionComparator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Request  Class :  CutVpmProduct.java
 * Object dediees : pour un noeud de type VpmProduct: definit la commande Cut
 *
*/
public class CutVpmProduct implements RequestPerform
{
    private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");

    /**
     * Holds the leaf being handled in the current pass of perform and is overwritten on every
     * pass.
     */
    private PELeaf aLeaf = null;

    private static String str_save = ClassicVPM1Language.getWidgetsString("HTMLStyleCut.Save");
    private static String str_Result_OK = ClassicVPM1Language.getWidgetsString("HTMLStyleLinkWith.Result_OK");
    /**
     * The KO label also starts the failure text, and server messages are appended to it.
     */
    private static String str_Result_KO = ClassicVPM1Language.getWidgetsString("HTMLStyleCut.Result_KO");

    /**
     * Kept in a field so that the Runnable queued for the event thread can reach it.
     */
    private BookmarkTreeManager treeManager = null;

    public CutVpmProduct()
    {
        vpmTrace.println("Constructor CutVpmProduct");
    }

    public ResultObject perform(RequestObject request)
    {
        // Starts as the failure label; the short and long server messages are appended whenever a
        // cut fails.
        String resultTmp = str_Result_KO;

        request.getParameters();
        // hargs serves both as the command parameters sent to the portal and as the data handed to
        // the HTML renderer.
        Hashtable hargs = request.getParametersAsHashtable();
        vpmTrace.println(" CutVpmProduct / args = "+hargs);


        String dataStoreKey = (String)hargs.get("_portalObject");
        vpmTrace.println(" dataStoreKey = "+dataStoreKey);

        PELeaf[] aLeafArray = new PELeaf[0];
        // The store may hold an array of leaves or a single leaf, which is wrapped in a
        // one-element array; any other value, or a missing key, leaves the selection empty.
        if (dataStoreKey !=null){
            Object leaves = dataObjectStore.get(dataStoreKey);
            if (leaves instanceof PELeaf[])
                aLeafArray = (PELeaf[])leaves;
            vpmTrace.println(" Leaves length = "+(aLeafArray == null ? 0 : aLeafArray.length) );
            if (leaves instanceof PELeaf){
                aLeafArray = new PELeaf[1];
                aLeafArray[0] = (PELeaf) leaves;
            }
        }
/************************************************************************************************/

        boolean xmlExpandRequired = vpmSettingsServices.isXMLExpandRequired();
        // The server-side cut is used only when the level comparison against 01.05.08 returns 1
        // and XML expand is also required.
        boolean xmlCutCmd = versionComparator.compare(vpmDataServices.getVPMLevel(), "01.05.08")==1 && xmlExpandRequired;

        vpmTrace.println(" xmlCutCmd = " + xmlCutCmd);

        DataActionRecorder records = (DataActionRecorder) DataGlobalDirectoryServer.get("DataActionRecorder");
        treeManager = BookmarkTreeManager.getInstance();

        // recuperer clipboardMgr
        DataClipboardManager clipboardMgr  = (DataClipboardManager)DataGlobalDirectoryServer.get("DataClipboardManager");

        // => Tri de l'ensemble des hashtable en fonction de la propriété _clink.size()
        Hashtable hOrderedData[] = getOrderedClinks(aLeafArray);
        vpmTrace.println("\t hOrderedCLinks length = " + hOrderedData.length);

        PortalAccessModel pam = null;
        // With this placeholder, the first leaf whose environment differs from it triggers
        // fetching the PAM and the UpdateGraph key.
        String env = "dummy";

        // Accepted leaves go to vOkLeaf and failed ones to vKoLeaf; a leaf without a parent goes
        // into neither list.
        Vector vOkLeaf=new Vector();
        Vector vKoLeaf=new Vector();


        for (int k=0; k< hOrderedData.length;k++)
        {
             vpmTrace.println("\n\n\n ==> Remove Link{"+ k +"]");

             Hashtable hTmp = hOrderedData[k];

             aLeaf = (PELeaf)hTmp.get("_Leaf");

             // The anchor is the parent that the link is cut from, and it is also stored with the
             // recorded action.
             PELeaf anchor = aLeaf.getFather();

             if ( (aLeaf != null) && (anchor != null) )
             {
                  vpmTrace.println(" ==> Remove Link{"+ k +"] on "+aLeaf.getName() );

                  if(!xmlCutCmd)
                  {
                      vOkLeaf.addElement(aLeaf);
                  }
                  else // execute the UpdateGraph command
                  {
                     String leafEnv = (aLeaf != null) ? ((aLeaf.getUuid()).getEnv()):"default";

                     // The PAM and command key are fetched again only when the environment changes
                     // between leaves; an exception here is ignored, and any earlier _commandKey
                     // stays in hargs.
                     if (!leafEnv.equals(env))
                     {
                       env = leafEnv;
                       pam = vpmPAMServices.getPAM();
                       try
                       {
                           PAResult updateGraphMask = pam.getMaskOfstaticCommand("UpdateGraph");
                           if(updateGraphMask!=null)
                               hargs.put("_commandKey", updateGraphMask.getIdent());
                       }
                       catch(Throwable e)
                       {}
                     }

                     // These keys are rewritten for each leaf because the same hargs table is
                     // reused.
                     hargs.put("_graphId",hTmp.get("_GraphId"));
                     hargs.put("_clink",hTmp.get("_CLinkPath"));
                     hargs.put("_VpmUuid", aLeaf.getUuid().toFullString());
                     hargs.put("_modificationType", "Cut");
                     hargs.put("_XMLVersion", "1.00");
                     hargs.put("_insertLog", "1");

                     vpmTrace.println("\n Before execute Command / args = " + hargs.toString());

                     try
                     {
                          PAResult aResult = pam.executeCommand(hargs);
                          // On success the cut is recorded with action code 16, the parent and the
                          // leaf; on failure the server's short and long messages are appended to
                          // the failure text.
                          if (aResult.getError()==0){
                              vOkLeaf.addElement(aLeaf);
                              // record the cut action
                              records.record(new RecordableDataAction((byte)16, anchor, aLeaf));
                           }
                           else{
                             resultTmp+="\n" ;
                             resultTmp+= aResult.getShortMessage() ;
                             resultTmp +="\n" ;
                             resultTmp += aResult.getLongMessage() ;
                             resultTmp +="\n\n" ;
                             vKoLeaf.addElement(aLeaf);
                           }
                       }
                       catch(Throwable e)
                       {
                            e.printStackTrace();
                            vKoLeaf.addElement(aLeaf);
                       }
                    }
                }
             }
            // add vOkLeaf in "Copy Register"
            PELeaf[] copieList = new PELeaf[vOkLeaf.size()];
            vOkLeaf.copyInto (copieList);
            // Only the accepted leaves go to the clipboard, and an empty array is put when none
            // were accepted.
            clipboardMgr.put(copieList);


        // Requests whose output is not text/html get this empty result.
        ResultObject resultObject=new ResultObject(null,"");

        // Renvoi Resultat suivant le type d'output
        if(request.getOutput().equals("text/html"))
        {
             // Rendre le resultat
            HTMLrenderHelper helper = HTMLStyleClass.getHTMLRenderHelper(this);

            // update
           SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        // Runs later on the Swing event thread and removes the uncommitted link of
                        // each accepted leaf from the bookmark tree.
                        for (int i=0; i< vOkLeaf.size();i++)
                            treeManager.removeNoCommittedLink((PELeaf)vOkLeaf.elementAt(i));
                    }
                });

            hargs.put("CutOK", vOkLeaf);
            hargs.put("CutKO", vKoLeaf);
            // The success label is shown if at least one leaf was cut; the collected failure text
            // appears only when none was cut.
            if (vOkLeaf.size()>0)
                hargs.put("Result", str_Result_OK );
            else
                hargs.put("Result", resultTmp);
            resultObject = helper.render(hargs,request);
        }

        return resultObject;
    }

    // Tri de l'ensemble des hashtable en fonction de la propriété _clink.size()
    // return sorted list of hashtable
    private Hashtable[] getOrderedClinks(PELeaf[] aLeafArray){
        // lookup nbClinks tries et range hash dans un tableau
        // sorted Hash Table
        Hashtable hTmpOrdered = new Hashtable();

        // lookup all info for all objects in treeViewer
        Hashtable hTmp = null;
        // Receives the graph id returned for each leaf in turn.
        String _graph="";
        for (int i=0; i<aLeafArray.length;i++)
        {
            PELeaf aLeaf = aLeafArray[i];
            Vector vpath = new Vector();
            _graph = vpmTreeServices.getGraphInfo(aLeaf,vpath);
            // Each table holds the leaf, its graph id, and its link path as a list, or an empty
            // string when the leaf has no path.
            hTmp = new Hashtable();
            hTmp.put("_Leaf",aLeaf);
            hTmp.put("_GraphId",_graph);
            if (vpath.size() != 0)
            {
                String[] strTab = new String[vpath.size()];
                vpath.copyInto(strTab);
                hTmp.put("_CLinkPath", new PAList(10, strTab));
            }
            else
                hTmp.put("_CLinkPath", "");
            // Leaves are grouped by path length under a zero-padded key so that string order
            // matches numeric order: depth 12 gives Level-0012, which sorts after Level-0009,
            // whereas an unpadded Level-12 would sort before Level-9.
            String _level = "Level-"+ String.format("%04d", vpath.size());
            Vector vHashTmp = (Vector) hTmpOrdered.get(_level);
            if (vHashTmp == null)
                vHashTmp = new Vector();
            vHashTmp.addElement (hTmp);
            hTmpOrdered.put(_level,vHashTmp);
        }

        vpmTrace.println("\t hTmpOrdered = "+hTmpOrdered.toString() );

        // sort table
        int iLevel =0;
        int nbHash =0;

        // The keys are collected and all tables are counted so that the result array can be sized
        // exactly.
        String[] strLevel = new String[hTmpOrdered.size()];
        vpmTrace.println("\t hTmpOrdered.size() = "+hTmpOrdered.size());
        Enumeration en = hTmpOrdered.keys();
        while(en.hasMoreElements()){

            strLevel[iLevel] = (String) en.nextElement();
            Vector vTmp = (Vector)hTmpOrdered.get(strLevel[iLevel]);
            nbHash += vTmp.size();
            vpmTrace.println("\t strLevel["+iLevel+"] = "+strLevel[iLevel]+",\t nbHash = "+nbHash  );
            iLevel++;
        }

        // sort
        ArrayServices.sort(strLevel, ComparatorFactory.getInstance().getComparatorForClass(String.class));
        // => use sorted nbLink
        Hashtable[] hashOrdered = new Hashtable[nbHash];
        int compt = 0;
        // Walks the sorted keys from last to first and keeps input order within each group; with
        // ascending string order the deepest group comes first. Example: depths 2, 0 and 2 give
        // the two depth-2 tables in input order, then the depth-0 table.
        for (int i=strLevel.length-1;i>=0;i--)
        {
            Vector vTmp = (Vector)hTmpOrdered.get(strLevel[i]);
            vpmTrace.println("\t strLevel["+i+"] = "+strLevel[i]+",  vHash["+i+"] size = "+vTmp.size() );
            for (int j=0;j<vTmp.size();j++)
            {
                hashOrdered[compt++] =  (Hashtable)vTmp.elementAt(j);
            }
        }

        return hashOrdered;
    }


}
