/*
 * Collapses the selected product tree nodes. It runs a portal collapse command on the server and
 * collapses the nodes in the local tree only when the command reports error code 0. The method
 * first asks the portal access model whether the multi-selection command is offered for the first
 * selected object. If it is offered and more than one node is selected, one call carries a path
 * string for every node; otherwise the single-node command is sent once per node. A waiting cursor
 * is shown while this runs and hidden again before the method returns normally.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PAList;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Action Class :  CollapseNode.java
 * Object dediees : action 'CollapseNode' on  products
 */

public class CollapseNode
{

    private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");

    /**
     * CollapseNode
    */
    public static void CollapseSelection(PELeaf[] leafs)
    {
        vpmTrace.println("CollapseNode::CollapseSelection");
        PELeaf[] selection = leafs;
        vpmTrace.println("number of parts in the selection = " + selection.length);
        // put (_clink, _portalCommandName,  _graphId)=value in hashtable
        Hashtable params = new Hashtable();
        String command;
        // Starts in single-node mode, is raised to 1 for a selection of more than one node, and is
        // lowered again when the portal does not offer the multi-selection command.
        int isMultiSelAct = 0;

        PortalAccessModel pam = vpmPAMServices.getPAM();

        // The environment of the first node is used for every command lookup, so all selected
        // nodes are handled in that environment.
        String env = selection[0].getUuid().getEnv();

        //*****************
        //Static command
        PACommandIF staticCommandPA1 = null;

        CommonSupport.showWaitingCursor();

        if (leafs.length > 1) {
            isMultiSelAct = 1;
        }

        // *****************************************************************
        // Decide wether to use CollapseNodeMultiSel.SU, or  CollapseNode.SU
        // if command "CollapseNodeMultiSel.SU" is supported then use it
        // on a multiple selection
        // *****************************************************************
        command =new String("CollapseNodeMultiSel.SU");

        if (command != null){
             // The lookup uses only the first node's id and type name; a null answer sends even a
             // multi-node selection down the single-node path.
             staticCommandPA1 = pam.getCommandOnObject( selection[0].getUuid().toFullString(),
                                                        selection[0].getType().getName(),
                                                        env, command);
             vpmTrace.println(" commandOnObject = " + staticCommandPA1);
        }

        if (staticCommandPA1 == null )
            isMultiSelAct = 0;


        if (isMultiSelAct != 0 ){
            // ************************
            // use CollapseNodeMultiSel
            // ************************
            vpmTrace.println("CollapseNode::CollapseSelection ==> CollapseNodeMultiSel.SU");
            // Holds one entry per selected node in selection order; an entry stays null when that
            // node has no path.
            String[] CLinks = new String[selection.length];
            for (int k=0;k<selection.length;k++)
            {
                PELeaf aLeaf = selection[k];
                Vector vpath = new Vector();
                String strPathObjects;
                // getGraphInfo returns the graph identifier as a string and fills vpath with the
                // node's path elements.
                strPathObjects = vpmTreeServices.getGraphInfo(aLeaf,vpath);

                if (vpath.size()!=0)
                {
                    String separateur = "#";
                    // Example: graph id G1 with path elements A and B gives #G1#AB, because the
                    // elements are appended after the closing separator with nothing between them.
                    String strClinkPath = new String(separateur+strPathObjects+separateur);
                    for ( int i = 0; i<vpath.size();i++)
                    {
                        strClinkPath += vpath.get(i).toString();
                    }
                    CLinks[k] = strClinkPath;
                    // The list is put again after every node that has a path, and each put
                    // replaces the previous _clink value.
                    params.put("_clink", new PAList(10, CLinks));
                }
                else if (params.get("_clink") == null)
                {
                    // An empty string is stored only while no node has yet produced a path, so it
                    // never replaces a list already stored.
                    params.put("_clink", "");
                }
            }

            params.put("_portalCommandName", command);

            if(staticCommandPA1 != null)
            {
                // The command's hidden _commandKey is forwarded in the parameters only when it is
                // present and non-empty.
                Hashtable commandAttributes = ((PACommand)staticCommandPA1).getHiddenAttributes();
                if (commandAttributes != null)
                {
                    String UUIDCommand = (String)commandAttributes.get("_commandKey");
                    if ((UUIDCommand != null)&&(!UUIDCommand.equals("")))
                    {
                        vpmTrace.println("_commandKey.value = " + UUIDCommand);
                        params.put("_commandKey", UUIDCommand);
                    }
                }
            }
            //*****************************

            PAResult result = null;
            try
            {
                // A failure here is printed when tracing is active and reported to the user;
                // result stays null, so no local collapse takes place.
                result = pam.executeCommand(params);
                vpmTrace.println(" PAResult on Command selected "+result);
            }
            catch(Throwable e)
            {
                if(vpmTrace.getActive())
                    e.printStackTrace();
                CommonSupport.sendNonAckMessage(1, e.toString());
            }
            // Local nodes are collapsed only after the server reports error code 0.
            if (result != null && result.getError()==0)
                vpmTreeServices.collapseAllSelectedNodes(selection);
        }
        else
        {
          // Use CollapseNode.SU
          vpmTrace.println("CollapseNode::CollapseSelection ==> CollapseNode.SU");
          command = new String("CollapseNode.SU");
          params.put("_portalCommandName", command);

          // find graphId  ==> graphId attribute in product node
          String _graphId ="";
          String strTab[] = null;

          // The early return hides the waiting cursor so the wait state is not left on.
          if (leafs == null)
          {
              vpmTrace.println("CollapseNode : invalid selection");
              CommonSupport.hideWaitingCursor();
              return;
          }

		  /*****
		  **  For the moment only one selection on collapse
          **  so use leafs[0]
		  *****/
          PAResult result = null;

          // Each node gets its own command call, and the params table is reused, so the keys
          // written for the previous node are overwritten.
          for(int i = 0; i<leafs.length; i++)
          {
            // find graphId
            Vector vpath = new Vector();
            _graphId = vpmTreeServices.getGraphInfo(leafs[i],vpath);

            // Only the first node's graph id is stored; the calls for later nodes keep it.
            if(i == 0) // put value for one
               params.put("_graphId", _graphId);

            // find _clink path
            if (vpath.size() != 0)
            {
                strTab = new String[vpath.size()];
                // Unlike the multi-selection path, the path elements are sent as a list rather
                // than as one joined string.
                vpath.copyInto(strTab);

                params.put("_clink", new PAList(10, strTab));
            }
            else
                params.put("_clink", "");

            // call execute command
            PACommandIF staticCommandPA = null;
            if (command != null)
            {
                // The command is looked up again on every pass, each time against the first node.
                staticCommandPA = pam.getCommandOnObject( leafs[0].getUuid().toFullString(),
                                                           leafs[0].getType().getName(),
                                                           env, command);
                vpmTrace.println(" commandOnObject = " + staticCommandPA);
            }
                // if Exist, save hiddenAttributes in params
            if(staticCommandPA != null){
                  Hashtable commandAttributes = ((PACommand)staticCommandPA).getHiddenAttributes();
                  if (commandAttributes != null)
                {
                    String UUIDCommand = (String)commandAttributes.get("_commandKey");
                    if ((UUIDCommand != null)&&(!UUIDCommand.equals("")))
                    {
                       vpmTrace.println("_commandKey.value = " + UUIDCommand);
                       params.put("_commandKey", UUIDCommand);
                    }
                }
            }

            // *****************
            try
            {
                // If this call throws, result keeps the value from the previous node's call.
                result = pam.executeCommand(params);
                vpmTrace.println(" PAResult on Command selected "+result);
            }
            catch(Throwable e)
            {
                if(vpmTrace.getActive())
                    e.printStackTrace();
                CommonSupport.sendNonAckMessage(1, e.toString());
            }
            // With a single node, that node is collapsed right after its own successful call.
            if (result != null && result.getError()==0 && leafs.length == 1)
                vpmTreeServices.collapseNode((PENode)leafs[i]);
            }
            // With several nodes, they are collapsed together only if the result of the last call
            // shows no error.
            if (result != null && result.getError()==0 && leafs.length > 1)
            vpmTreeServices.collapseAllSelectedNodes(leafs);
        }

        CommonSupport.hideWaitingCursor();
    }


}
