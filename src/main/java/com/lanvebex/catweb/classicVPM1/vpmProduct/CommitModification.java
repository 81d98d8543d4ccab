/*
 * Commits recorded data actions through the portal access model and renders the outcome as HTML. A
 * request carrying SortedColumn only flips the shared sort order. A Paste command is turned into a
 * redirect to the paste servlet. Other commands turn the selected actions into entries of a VPM
 * log and run executeCommand. On a final, error-free step, the OK and KO link lists returned by
 * the log update the bookmark tree and the action recorder. Otherwise the log and result are
 * stored under random keys so a following request can resume with them. getSelection pulls the
 * checked identifiers from the raw parameter markup, and sort and swap order them.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PACommands;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.cdmaBOM.byteToStringService;
import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmStringServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.dataType.returnValue;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataActionRecorder;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.html.css.CSSRedirectPage;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;
import com.lanvebex.catweb.servletservices.utils.TypeHelper;
import com.lanvebex.vpm.infra.CATResult;
import com.lanvebex.vpm.infra.EBOMFeature;
import com.lanvebex.vpm.infra.IPDMLogObject;
import com.lanvebex.vpm.infra.VPMLink;
import com.lanvebex.vpm.log.ObjectLogIF;
import com.lanvebex.vpm.log.VpmLog;
import com.lanvebex.vpm.log.VpmOldLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

/**
 * Commits the recorded modifications through the portal access model.
 */
public class CommitModification extends RequestHelpers implements RequestPerform {
	/**
	 * Trace channel shared by all instances; every step of perform logs through it, and its
	 * getActive flag decides whether a caught Throwable's stack trace is printed.
	 */
	private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");
	/**
	 * Start page singleton; perform calls change on it with 100 and the loading message after
	 * fetching the startup command mask.
	 */
	StartPage startPage;


	/** sorted column  */
	private static String sortedColumn ="4";

	/** ordre */
	private static boolean ascending = true;

	private static boolean init =true;

	/**
	 * URL prefix read once from the DataSettingManager setting "protocol"; it is prepended to both
	 * servlet paths built for the paste redirect.
	 */
	private String protocol = null;
	
	/** loading message */
	String loadingMessage = "Loading...";
	
	/**
	 * Names looked up for the references found after each "Done" in an AO feature's XML; a new
	 * Vector replaces this one for each AO feature parsed, and it is published under
	 * _portalPartNamesAOOK only when non-empty.
	 */
	Vector partNamesAOOK = null;
	/**
	 * Same as the OK list but filled from the "Failed" occurrences and published under
	 * _portalPartNamesAOKO.
	 */
	Vector partNamesAOKO = null;
	
	/**
	 * Resolves the start page and the protocol prefix once, so the setting manager must already be
	 * registered in DataGlobalDirectoryServer when an instance is built.
	 */
	public CommitModification(){
		vpmTrace.println("Constructor CommitModification Object");
		startPage = StartPage.getInstance();
		DataSettingManager settingManager = (DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager");
		protocol = settingManager.get("protocol");
	}
	
	/**
	 * Method perform.
	 * @param request RequestObject
	 * @return ResultObject
	 * @see com.lanvebex.catweb.casta.RequestPerform#perform(RequestObject)
	 */
	public ResultObject perform(RequestObject request){
		// The raw string is kept as well as the decoded table because getSelection parses its
		// Keyword/Value markup and the action-needed path copies it back into _portalParameters.
		String vpm_parameters = request.getParameters();
		vpmTrace.println(" CommitModification Perform : PARAMETERS "+vpm_parameters);
		Hashtable table = getDecodedParametersAsHashtable(vpm_parameters);
		convertDates(table);
		DataDriverManager dataDM = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");
		// The returned value is only traced and does not affect the rest of perform.
		returnValue r0 = dataDM.getAllTypeFor("Classic VPM1",null);
		vpmTrace.println(" CommitModification Perform : Connect r0.getReturnValues():"+r0.getReturnValues());
		vpmTrace.println(" CommitModification Perform : Connect r0.getErrorCode():"+r0.getErrorCode());
		vpmTrace.println(" CommitModification Perform : Connect r0.getStatus():"+r0.getStatus());

		PAMaskIF maskOnObject = null;
		CATISpecObject object = null;
		
		PortalAccessModel pam = null;
		PELeaf leaf = null;
			
		// refreshCommandList selects the final render with the startup mask and recorded actions;
		// vpmActionNeeded selects the ActionNeeded render; a commit that needs no further action
		// returns the Result render instead.
		boolean refreshCommandList = true;
		boolean vpmActionNeeded = false;
		
		// A sort request inverts the static ascending flag each time, so two clicks in a row
		// alternate the order. Because both fields are static, every instance shares them. In this
		// branch leaf and pam stay null and the command list is not refreshed.
		String sortedColumnStr = (String)table.get("SortedColumn");
		if (sortedColumnStr != null) {
			sortedColumn = sortedColumnStr;
			ascending = !ascending;
			refreshCommandList = false;
		}else {
			// _portalObject holds the dataObjectStore key of the leaf the page was opened on;
			// without it leaf stays null and the refresh later plays all recorded actions instead
			// of those of one leaf.
			String dataStoreKey = (String) table.get("_portalObject");
			if (dataStoreKey != null) {
				vpmTrace.println("dataStoreKey = "+dataStoreKey);
				leaf = (PELeaf)dataObjectStore.get(dataStoreKey);
			}
			pam = vpmPAMServices.getPAM();
		}
		
		String commandToPerform = (String)table.get("_portalButton");
		vpmTrace.println("commandAlias = "+commandToPerform);
		if (commandToPerform !=null) {
			commandToPerform.replace('+',' ');
			String commandKey = (String)table.get("_commandKey");
			vpmTrace.println(" CommitModification commandKey = "+commandKey);
			// The ident decides the branch: Paste redirects, Refresh falls through to the refresh
			// render, and any other value (including null) goes to the commit path.
			String commandIdent = getIdentFromCommandKey(commandKey);
			vpmTrace.println(" CommitModification ident = "+commandIdent);
			// The current request is rebuilt as the redirect target with _portalPasteFor added and
			// _commandKey and _portalButton removed, so that when the paste servlet sends the user
			// back here the table holds no _portalButton and the paste branch is not entered
			// again.
			if ((commandIdent !=null)&&(commandIdent.equals("Paste"))) {// case of the paste command
				vpmTrace.println("## Perform Paste : ");
				String actionUrlString = protocol + "casta/type.com.lanvebex.catweb.servletservices.servlet.PasteServlet?Request=LAST";
	         	table.put("_portalPasteFor", commandKey);
				table.remove("_commandKey");
				table.remove("_portalButton");
				String paramUrl = getHashtableAsURLParameters(table);
				vpmTrace.println("currentURLWithoutPaste = "+paramUrl);
				String encoded = vpmStringServices.encode(protocol + "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.CommitModification"+paramUrl);
				String url = actionUrlString + "&redirect=" + encoded;
				vpmTrace.println("urlForPaste = "+url);
              	CSSRedirectPage page = new CSSRedirectPage("redirectpage",url);
             	ResultObject result = new ResultObject(page.toString());
             	return result;
			}else if ((commandIdent !=null)&&(commandIdent.equals("Refresh"))) {
				vpmTrace.println("## Perform Refresh List : ");				
			}else {
				// For ident -14 the table is rewritten before the commit: the root uuid becomes
				// that of the last clipboard object when its type name starts with "PART" (else
				// the posted _RootUuid is kept), _Log becomes "Add", and the command key is
				// replaced by _configCommandNext.
				if ((commandIdent !=null)&&(commandIdent.equals("-14"))) {// case of the paste Product
					vpmTrace.println("\n\n Perform Paste Product ");
					String rootUuid = (String)table.remove("_RootUuid");
					String configCommandKey = (String)table.get("_configCommandNext");
					DataClipboardManager clipBMgr = (DataClipboardManager)DataGlobalDirectoryServer.get("DataClipboardManager");
					PELeaf lastPastedObject = clipBMgr.getLast();
					if ((lastPastedObject != null)&&(lastPastedObject.getType().getName().startsWith("PART"))) {
						rootUuid = lastPastedObject.getUuid().toFullString();
					}
					table.put("_RootUuid",rootUuid);
					table.put("_Log","Add");
					table.put("_commandKey",configCommandKey);
				}
				VpmLog log = null;
				VpmOldLog oldLog = null;
				// Everything up to the result handling is inside one try, so a failure at any
				// step, including a null leaf or pam, becomes an error result rendered on the
				// Result page.
				try {
	                /*
	                 *  Get the Log object
	                 *
	                 */
	        		String dataLogStoreKey = (String) table.remove("_portalLogObject");
	        		// A stored log key means this request resumes a step that needed user action:
	        		// the earlier log is reused as is and no selected actions are added to it. The
	        		// old or new log type follows pam.isOldXMLCommunication.
	        		if (dataLogStoreKey != null) {
	        			if (pam.isOldXMLCommunication()) {
	        				oldLog = (VpmOldLog)dataObjectStore.get(dataLogStoreKey);
	        			} else {
	        				log = (VpmLog)dataObjectStore.get(dataLogStoreKey);
	        			}
	        		} else {
	                    // Gets the log of the environment; the new-style log is removed and fetched again
	        			if (pam.isOldXMLCommunication()) {
	        				oldLog = pam.getOldLog(leaf.getUuid().getEnv());
	        			} else {
	        				log = pam.getLog(leaf.getUuid().getEnv());
	        				pam.removeLog(log);
	        				log = pam.getLog(leaf.getUuid().getEnv());
	        			}
	        			
	        			
	        				/*
	                         * get the vpm links
	                         */                
	        				String selection[] = getSelection(vpm_parameters);
	        				DataActionRecorder recorder = (DataActionRecorder)DataGlobalDirectoryServer.get("DataActionRecorder");
	        				Vector dataActions = new Vector();
	        				for (int i=0;i<selection.length;i++) {
	        					vpmTrace.println(" CommitModification: Selected Uuid "+selection[i]);
	        					RecordableDataAction action = (RecordableDataAction) dataObjectStore.get(selection[i]);
	        					if (action != null) {
	        						dataActions.addElement(action);
	        						// When the property is set, an action is dropped together with
	        						// an earlier selected action that the recorder reports as its
	        						// reverse. For a selection A, B where B reverses A, the check
	        						// on B finds A already in dataActions, so both leave the
	        						// commit and the recorder, and their links are refreshed. The
	        						// break stops after the first match.
	        						if (cdmaProperties.getBoolean("ReverseActionControlRequired")) {
	        							//	the reverse action is managed if the corresponding property is set
		        						//	Controls if the reverse action is requested
		        						RecordableDataAction[] actionList = recorder.playReverseAction(action);
		        						if (actionList != null) {
		        							for (int j=0;j<actionList.length;j++) {
		        								RecordableDataAction recordableDataAction =actionList[j];
		        								if (dataActions.contains(recordableDataAction)) {
		        									dataActions.removeElement(recordableDataAction);
		        									dataActions.removeElement(action);
		        									recorder.removeAction(action);
		        									recorder.removeAction(recordableDataAction);
		        									BookmarkTreeManager.getInstance().updateCommittedLink(action.getTarget());
		        									BookmarkTreeManager.getInstance().updateCommittedLink(action.getOrigin());
		        									break;
		        								}
		        							}
		        						}
	        						}
	        					}
	        				}
	        				// Prepares the PAC commands to be processed
	        				int dataActionLength = dataActions.size();
	        				for (int i=0;i<dataActionLength;i++) {
	        					RecordableDataAction dataAction =  (RecordableDataAction) dataActions.elementAt(i);
	        					// An action whose id is already a link of the log is skipped, so
	        					// resuming with a stored log does not write the same action twice.
	        					if ((dataAction.getId()==null)||((pam.isOldXMLCommunication() ? oldLog : log).getLink(dataAction.getId())==null)) {// an action that is not yet in a log
	        						String action = dataAction.mapActionType();
	        						byte actionType = dataAction.getActionType();
	        						PELeaf origin = dataAction.getOrigin();
	        						PELeaf target = dataAction.getTarget();
	        						vpmTrace.println(" CommitModification: Selected actionType "+action);
	        						vpmTrace.println(" CommitModification: Selected origin "+origin.getName());
	        						vpmTrace.println(" CommitModification: Selected target "+target.getName());
	        						byteToStringService converter = new byteToStringService();
	        						// Each end is addressed by its full uuid string followed by
	        						// its CLink bytes converted by byteToStringService; the log
	        						// methods below receive these combined strings.
	        						byte originLink [] = ((CDMAUuid)origin.getUuid()).getCLink();
	        						byte targetLink [] = ((CDMAUuid)target.getUuid()).getCLink();
	        						
	        						String fullOriginUuidString = origin.getUuid().toFullString() + converter.seqToString(originLink);
	        						String fullTargetUuidString = target.getUuid().toFullString() + converter.seqToString(targetLink);
	        						String dataActionId = null;
	        						// Each action type maps to one log operation: 8 creates a
	        						// link, 16 cuts one, 32 and -128 replace under the origin's
	        						// father, and 64 creates a link with a position matrix. Other
	        						// types only log a trace and leave dataActionId null.
	        						switch (actionType) {
	        							case 8 :
	        								if (pam.isOldXMLCommunication()) {
	        									dataActionId = oldLog.createLink(fullOriginUuidString,fullTargetUuidString);
	        								} else {
	        									dataActionId = log.createLink(fullOriginUuidString,fullTargetUuidString);
	        								}
	        								break;
	        							case -128 :
	        								PELeaf partLeaf = origin.getFather(); //  Should not be null
	        								// The matrix is the target's absolute transformation
	        								// multiplied by the inverse from invertRotationMatrix
	        								// of the father part's, with identity standing in for
	        								// a missing transformation. Only the new-style log
	        								// receives it.
	        								double absTransformationTarget[] = target.getTransformation();
	        								if (absTransformationTarget == null) absTransformationTarget =vpmDataServices.getIdentity();
	        								double absTransformationPart[] = partLeaf.getTransformation();
	        								if (absTransformationPart == null) absTransformationPart =vpmDataServices.getIdentity();
	        								double mat[][] = vpmDataServices.multiply(absTransformationTarget,vpmDataServices.invertRotationMatrix(absTransformationPart));
	        								String translateMatrixForReplace[] = vpmDataServices.getStringMatrix(mat);
	        								if (pam.isOldXMLCommunication()) {
	        									dataActionId = oldLog.replace(partLeaf.getUuid().toFullString(),fullOriginUuidString,fullTargetUuidString);
	        								} else {
	        									dataActionId = log.replace(partLeaf.getUuid().toFullString(),fullOriginUuidString,fullTargetUuidString,translateMatrixForReplace);
	        								}
	        								break;
	        							case 16 :
	        								if (pam.isOldXMLCommunication()) {
	        									dataActionId = oldLog.cutLink(fullOriginUuidString,fullTargetUuidString);
	        								} else {
	        									dataActionId = log.cutLink(fullOriginUuidString,fullTargetUuidString);
	        								}
	        								break;
	        							case 32 :
	        								// Unlike -128, the new-style log is given the origin's
	        								// own relative transformation rather than a computed
	        								// product.
	        								PELeaf part = origin.getFather(); //  Should not be null
	        								if (pam.isOldXMLCommunication()) {
	        									dataActionId = oldLog.replace(part.getUuid().toFullString(),fullOriginUuidString,fullTargetUuidString);
	        								}else {
	        									String translateMatrix[] = vpmDataServices.getStringMatrix(origin.getRelativeTransformation());
	        									dataActionId = log.replace(part.getUuid().toFullString(),fullOriginUuidString,fullTargetUuidString,translateMatrix);
	        								}
	        								break;
	        							case 64 :
        									// The position matrix has to be calculated before creating the link
	        								double targetAbsTransformation[] = target.getTransformation();
	        								if (targetAbsTransformation == null) targetAbsTransformation =vpmDataServices.getIdentity();
	        								double baseAbsTransformation[] = origin.getTransformation(); // the base of the instance
	        								if (baseAbsTransformation == null) baseAbsTransformation =vpmDataServices.getIdentity();
	        								double posMat[][] = vpmDataServices.multiply(targetAbsTransformation,vpmDataServices.invertRotationMatrix(baseAbsTransformation));
	        								String translateMatrixForCreateLink[] = vpmDataServices.getStringMatrix(posMat);
	        								if (pam.isOldXMLCommunication()) {
	        									dataActionId = oldLog.createLink(fullOriginUuidString,fullTargetUuidString);
	        								} else {
	        									// The new-style createLink returns a VPMLink rather
	        									// than an id, so the id is read from its UUID.
	        									VPMLink newLink = log.createLink(fullOriginUuidString,fullTargetUuidString,translateMatrixForCreateLink);
	        									dataActionId = newLink.getUUID();
	        								}
	        								break;
	        							default:
	        								vpmTrace.println(" CommitModification: Selected actionType Unknown");
	        								break;
	        						}
	        						// Storing the action under the log id lets the OK and KO
	        						// lists, which are keyed by link UUID, be mapped back to their
	        						// actions after the commit. setId marks the action as already
	        						// logged for a later resume.
	        						vpmTrace.println(" CommitModification dataActionId log "+dataActionId);

	        					    // Updates the dataAction in the DataActionStore
                					dataObjectStore.put(dataActionId, dataAction);
                					// Updates the dataAction (in the DataActionRecorder done by reference)
                                    dataAction.setId(dataActionId);
	        					}
	        				}
	        				
	        			
	        		}
    				/*
                     * Commit ...
                     */
            		PAResult result = null;
            		// The XML stream is only traced; the log object itself is what the command
            		// receives.
            		String streamContent = null;
        			if (pam.isOldXMLCommunication()) {
        				streamContent = oldLog.getXMLStream();
        			} else {
        				streamContent = log.getXMLStream();
        			}
        			vpmTrace.println(" CommitModification log :"+streamContent);
        			
        			if (pam.isOldXMLCommunication()) {
        				// The command reads the log from the parameter table under _VpmLog, so it
        				// must be put before executeCommand.
        				table.put("_VpmLog",oldLog);
        			} else {
        				table.put("_VpmLog",log);
        			}
					
	    			result = pam.executeCommand(table);
	    			
	    			vpmTrace.println(" PAResult on Command selected "+result);
					vpmTrace.println(" PAResult on Command selected ShortMessage : "+result.getShortMessage());
					vpmTrace.println(" PAResult on Command selected Error : "+result.getError());
					vpmTrace.println(" PAResult on Command selected lastStep : "+result.isLastStep());
					
	    			// Only a last step without error applies the link results; any other outcome
	    			// goes to the else branch, which keeps the log for another round.
	    			if ((result.isLastStep())&&(result.getError() == 0)) {
						// This inner test only traces a short message of "OK" and changes nothing.
						if ((result.isLastStep())&&(result.getShortMessage().equals("OK"))) {
							vpmTrace.println("CommitModification Perform : done");
							
							
						}
						table.put("Result",result);
						
						DataActionRecorder recorder = (DataActionRecorder)DataGlobalDirectoryServer.get("DataActionRecorder");
						String updateLinkFlag = null;
						VPMLink linkOk[] = null;
						VPMLink linkKo[] = null;
						if (pam.isOldXMLCommunication()) {
							linkOk = oldLog.getListOfOKLinks();
	        				linkKo = oldLog.getListOfKOLinks();
	        			} else {
	        				linkOk = log.getListOfOKLinks();
	        				linkKo = log.getListOfKOLinks();
	        			}
						
						updateLinkFlag = (String)table.get("_portalUpdateLink");
		                // With _portalUpdateLink equal to "false", copies of both lists are saved
		                // in the table and the originals are nulled, so the tree and recorder
		                // updates below are skipped.
		                if ((updateLinkFlag != null)&&(updateLinkFlag.compareTo("false")==0)) {
		                    // Saves the result but do nothing else
		                    if (linkOk != null)
		                    	table.put("ResultOK", linkOk.clone());
							if (linkKo != null)
								table.put("ResultKO", linkKo.clone());
							linkOk = null;
							linkKo = null;
			            }
						
						//
						// Case OK
						//
						if (linkOk != null) {
							table.put("ResultOK", linkOk);
							BookmarkTreeManager tree = BookmarkTreeManager.getInstance();
							for (int i=0; i<linkOk.length; i++) {
								// Links whose UUID maps to no stored action are skipped.
								RecordableDataAction act =  (RecordableDataAction)dataObjectStore.get(linkOk[i].getUUID());
								
								if (act == null) continue;
								PELeaf target = act.getTarget();
								vpmTrace.println(" CommitModification Perform : linkOk[i].getChild() "+linkOk[i].getChild());
								CDMAUuid oldUuid = ((CDMAUuid) target.getUuid());
								
								
								String dbname = oldUuid.getDBName().trim();
								String envname = oldUuid.getCDMEnv().trim();
								String catabname = oldUuid.getCatab().trim();
								
								// The child string is read as fixed 16-character fields at offsets
								// 34, 50 and 66 for coid, compid and clink. A child shorter than
								// 82 characters throws, which the outer catch turns into an error
								// result. DB name, environment and catab are kept from the old
								// uuid.
								String childUuid = linkOk[i].getChild();
								String coid = childUuid.substring(34, 50);
								String compid = childUuid.substring(50, 66);
								String clink = childUuid.substring(66, 82);
								CDMAUuid newUuid = new CDMAUuid(dbname,envname,catabname,coid,compid,clink);
								
								target.setUuid(newUuid);
								if (act != null) {
		                            recorder.removeAction(act);
		                            // After leaving the recorder, the committed link is refreshed
		                            // on the target for types 8, -128, 32 and 64 and on the origin
		                            // for type 16.
		                            switch (act.getActionType()) {
		                            	case 8 :
		                            	case -128 :
                                        case 32 :
                                        case 64 :
                                            tree.updateCommittedLink(act.getTarget());
                                            break;
                                        case 16 :
		                            		tree.updateCommittedLink(act.getOrigin());
		                            		break;
                                        default :
                                            vpmTrace.println(" CommitModification: Selected actionType for Update operation Unknown");
                                            break;
		                            }
								}
			                }
							// The tree is updated once after every OK link has been handled.
							tree.update();
						}
						
						
						//
						// Collects the names of the AO references reported as Done or Failed in the feature data
						//
						String aoModifResultRequired = (String)table.get("_portalAOModifResultRequired");
						vpmTrace.println("aoModifResultRequired = "+aoModifResultRequired);
						if ((aoModifResultRequired != null)&&(aoModifResultRequired.equals("true"))) {
							StringBuffer vpmDoc = null;
		        			// Only pointed objects of type 2 are read, and they are cast to
		        			// EBOMFeature. A feature with a documentName has its XML added to
		        			// vpmDoc, which is only traced. Without one it is an AO, whose XML is
		        			// scanned for reference results. A getValue failure skips that
		        			// feature.
		        			IPDMLogObject pdmlog[] = (pam.isOldXMLCommunication() ? oldLog : log).getAllPDMLogObjects();
		        			for (int i=0;i<pdmlog.length;i++) {
			        		    ObjectLogIF featureToAction = (ObjectLogIF) pdmlog[i].getPointedObject();
			        		    if (featureToAction != null) {
			        		    	int objectType = featureToAction.getObjectType();
			        		    	if (objectType == 2) {
			        		    			String xmlFeatDat = null;
			        		    			String ebomName = ((EBOMFeature)featureToAction).getValue("documentName");
			        		    			if (ebomName.length()  > 0) {
			        		    				//
			        		    				// EBOM name
			        		    				//
			        		    				if (vpmDoc == null) {
			                                        vpmDoc = new StringBuffer("");
			                                    }
			        		    				try {
			                                        vpmDoc.append(((EBOMFeature)featureToAction).getValue("_XMLFeatureData"));
			                                    }
			                                    catch (Exception e) { continue; }
			        		    				
			            					    vpmTrace.println("COMMIT FOR IXF: EBOMDOC = " + vpmDoc);
			        		    			}else {
			        		    				//
			        		    				// No EBOM name --> Case AO
			        		    				//
			        		    				try {
		                                        	xmlFeatDat = ((EBOMFeature)featureToAction).getValue("_XMLFeatureData");
		                                        }
		                                        catch (Exception e) { continue; }
			        		    				vpmTrace.println("COMMIT FOR IXF: xmlFeatDat = " + xmlFeatDat);
			        		    				if (xmlFeatDat != null) {
			        		    					// The search restarts at the last hit plus one, so a
			        		    					// "Done" at index 0 is never found. For each hit the
			        		    					// scan moves to the next "<Reference", then "Name",
			        		    					// "Type" and "Identifier". The uuid runs from 12
			        		    					// characters past "Identifier" to 2 before the next
			        		    					// "/". For example, with "Identifier" at 100 and "/"
			        		    					// at 150, the uuid is characters 112 to 147.
			        		    					int indDone = 0;
			        		    					partNamesAOOK = new Vector();
			        		    					while (true) {
			        		    						indDone = xmlFeatDat.indexOf("Done", (indDone + 1));
			        		    						vpmTrace.println("COMMIT FOR IXF: indDone = " + indDone);
			        		    						if (indDone < 0) break;
			        		    						int tmp1 = xmlFeatDat.indexOf("Name", xmlFeatDat.indexOf("<Reference", indDone));
					        		    				int tmp2 = xmlFeatDat.indexOf("Type", tmp1);
					        		    				tmp1 = xmlFeatDat.indexOf("Identifier", tmp2);
					        		    				String referenceUuid = xmlFeatDat.substring((tmp1 + 12),
					                                            (xmlFeatDat.indexOf("/", tmp1) - 2));
					        		    				vpmTrace.println("COMMIT FOR IXF: reference OK = " + referenceUuid);
					        		    				// The uuid is used as a dataObjectStore key, and the
					        		    				// stored value is taken as the part name.
					        		    				partNamesAOOK.addElement((String)dataObjectStore.get(referenceUuid));
			        		    					}
			        		    					if ((partNamesAOOK != null)&&(partNamesAOOK.size()>0)) {
			        		    						// Puts the AO OK list in the current HashTable Map
			        		    						table.put("_portalPartNamesAOOK", partNamesAOOK);
			        		    					}
				                    				// Same scan as for "Done", keyed on "Failed",
				                    				// filling the KO name list.
				                    				int indFailed = 0;
				                    				partNamesAOKO = new Vector();
				                    				while (true) {
				                    					indFailed = xmlFeatDat.indexOf("Failed", (indFailed + 1));
				        		    					vpmTrace.println("COMMIT FOR IXF: indFailed = " + indFailed);
				        		    					if (indFailed < 0) break;
				        		    					int tmp1 = xmlFeatDat.indexOf("Name", xmlFeatDat.indexOf("<Reference", indFailed));
				        		    					int tmp2 = xmlFeatDat.indexOf("Type", tmp1);
				        		    					tmp1 = xmlFeatDat.indexOf("Identifier", tmp2);
				        		    					String referenceUuid = xmlFeatDat.substring((tmp1 + 12),
				                                                (xmlFeatDat.indexOf("/", tmp1) - 2));
				        		    					vpmTrace.println("COMMIT FOR IXF: reference KO = " + referenceUuid);
				        		    					partNamesAOKO.addElement((String)dataObjectStore.get(referenceUuid));
					                    			}
				                    				if ((partNamesAOKO != null)&&(partNamesAOKO.size()>0)) {
			        		    						// Puts the AO KO list in the current HashTable Map
			        		    						table.put("_portalPartNamesAOKO", partNamesAOKO);
			        		    					}
			        		    				} // end of if is AO
			        		    			} // end of if ebomName.length() > 0
			        		    	} // end of if objectType == 2
			        		    }  // end of if featureToAction != null
		        			}
	        			} // end of test if aoModifResultRequired equals("true")
						
						
						// Each failed action leaves the recorder and is then restored by type: a
						// cut (16) has its link re-added to the tree, types 8, 32 and 64 are
						// recorded again so they stay pending, and -128 has its replacement undone
						// in the tree. A KO link with no stored action only has its result traced,
						// with a null label.
						if (linkKo != null) {
							table.put("ResultKO", linkKo);
							
							BookmarkTreeManager tree = BookmarkTreeManager.getInstance();
							for (int i=0; i<linkKo.length; i++) {
								RecordableDataAction act =  (RecordableDataAction)dataObjectStore.get(linkKo[i].getUUID());
								String actionLabel = null;
								if (act != null) {
		                            recorder.removeAction(act);
		                            actionLabel = act.mapActionType();
		                            switch (act.getActionType()) {
			                            case 16 :
			                                tree.addLink(act.getOrigin(),act.getTarget());
			                            	tree.updateCommittedLink(act.getTarget());
			                            	tree.updateCommittedLink(act.getOrigin());
			                            	break;
			                        	case 32 :
			                        		recorder.record(act);
			                                break;
			                            case 8 :
			                            case 64 :
			                            	recorder.record(act);
			                            	break;
			                            case -128 :
			                            	tree.replaceLink(act.getTarget(),act.getOrigin());
			                            	tree.updateCommittedLink(act.getOrigin());
			                            break;
			                            default :
			                                vpmTrace.println(" CommitModification: Selected actionType for reverse operation Unknown");
			                            	break;
		                            	}
		                        	}
								CATResult linkKoCATResult = linkKo[i].getResult();
								vpmTrace.println(" result ShortMessage for"+ actionLabel + " " +linkKoCATResult.getShortMessage());
								vpmTrace.println(" result LongMessage "+linkKoCATResult.getLongMessage());
			                }
						}
						vpmTrace.println(" result on Command selected isLastStep() "+result.isLastStep());
	    			}else {
	    				// Only a non-zero error is shown as _portalResult; a non-final step
	    				// without error just waits for the user.
	    				if (result.getError() != 0) {
	    					vpmTrace.println("CommitModification Perform : KO");
	    					table.put("_portalResult",result);
	    				}
	    				vpmTrace.println(" An action is needed to validate the process ");
	    		  		// Puts log In store
						String currentkey = new String("portalLog"+String.valueOf(UUID.randomUUID()));
						if (pam.isOldXMLCommunication()) {
							dataObjectStore.put(currentkey,oldLog);
						} else {
							dataObjectStore.put(currentkey,log);
						}
	    				table.put("_portalLogObject",currentkey);
	                    String keyPAResult = new String("portalResult"+String.valueOf(UUID.randomUUID()));
	                    dataObjectStore.put(keyPAResult,result);
	    				table.put("_portalPAResult",keyPAResult);
	    				vpmActionNeeded = true;
	    			}
					vpmTrace.println(" result on Command selected  ShortMessage "+result.getShortMessage());
					vpmTrace.println(" result on Command selected getLongMessage() "+result.getLongMessage());
					
				} catch(Throwable withError) {
					// Any Throwable is turned into an error PAResult with code 1 and its text;
					// vpmActionNeeded stays false, so the Result page shows it.
					if (vpmTrace.getActive())
						withError.printStackTrace();
					table.put("Result", PAResult.error(null, 1, withError.toString(), null));
				}
	    		

				// Every commit-path request turns off the command-list refresh, so the final
				// render after this branch never reloads the startup mask.
				refreshCommandList =false;
				if (!vpmActionNeeded) {
					ResultObject result = new ResultObject(null,"");
		            // Only an HTML request is rendered, and only then is the log removed from pam
		            // so the next commit builds a new one; other outputs return an empty
		            // ResultObject.
		            if (request.getOutput().equals("text/html")) {
		            	vpmTrace.println(" CommitModification Perform : running in text/html");
		                HTMLrenderHelper renderer = null;
		        		renderer = HTMLStyleClass.getHTMLRenderHelperAsStep(this,"Result");
		                result = renderer.render(table, request);
		                if (pam.isOldXMLCommunication()) {
		                	if (oldLog != null) {
		                		pam.removeOldLog(oldLog); // To Recreate the log
		                	}
		                } else {
		                	if (log != null) {
		                		pam.removeLog(log);
		                	}
		                }
		            }
		            return result;
				}
			}
		}


        /*
         * The result of the Paste main window in table
         */
        if (table.get("type") != null) {
        	// A "type" parameter marks the return from the paste servlet, whose parameters are
        	// passed on to the ActionNeeded page.
        	vpmTrace.println(" Response of the paste servlet ");
        	table.put("_portalParameters",vpm_parameters);
        	vpmActionNeeded = true;
        }

        if (vpmActionNeeded) {
        	vpmTrace.println(" An action is needed to validate the process --> Go to the specific render");
			// The stored result restores the mask and its commands. When the mask has no commands,
			// they are fetched from pam for the result's object.
			String portalPAResultKey = (String)table.get("_portalPAResult");
			if (portalPAResultKey != null) {
				PAResult  PAResultStored = (PAResult)dataObjectStore.get(portalPAResultKey);
				PAMaskIF currentMask = PAResultStored.getMask();
				CATISpecObject currentObj = PAResultStored.getObject();
				if (currentMask != null) {
					table.put("MaskOnObject", currentMask);
					PACommandsIF obj = currentMask.getCommands();
					vpmTrace.println(" command On Object "+obj);
					if ((obj == null)&&(currentObj != null)) {
						obj = pam.getAllCommandsOnObject(currentObj);
					}
					if (obj != null) table.put("CommandOnObject",obj);
				}
			}
	  		// Parameters saved under _portalParametersFrom are decoded and placed before the
	  		// current ones, so the ActionNeeded page receives both requests' parameters as one
	  		// string.
	  		String dataKey = (String)table.get("_portalParametersFrom");
			if (dataKey != null) {
				String previous = (String)dataObjectStore.get(dataKey);
				vpmTrace.println("CommitModification Perform : parametersFrom "+URLDecoder.decode(previous)+URLDecoder.decode(vpm_parameters));
				table.put("_portalParameters",URLDecoder.decode(previous)+URLDecoder.decode(vpm_parameters));
			}
	    	ResultObject result = new ResultObject(null,"");
            if (request.getOutput().equals("text/html")) {
            	vpmTrace.println(" CommitModification Perform : running in text/html");
                HTMLrenderHelper renderer = null;
        		renderer = HTMLStyleClass.getHTMLRenderHelperAsStep(this,"ActionNeeded");
                result = renderer.render(table, request);
            }
            return result;
        }
        
		if (refreshCommandList) {
			
			vpmTrace.println(" CommitModification refresh");

			try{

				vpmTrace.println(" Commit Modification perform : getMaskOfCommandOnStartUp");
				// The startup mask is asked for the "CommitLog.SU" command on the leaf's type
				// alias, formatted by TypeHelper with level 1, in the leaf's environment. A
				// failure here is only printed, and maskOnObject stays null.
				PAResult result = pam.getMaskOfCommandOnStartUp(TypeHelper.formatSUName(leaf.getType().getAlias(leaf.getUuid().getEnv()),1), leaf.getUuid().getEnv(), "CommitLog.SU");
				vpmTrace.println(" CommitModification Perform : result On Object "+result);
				if ((result.isLastStep())||(result.getError() != 0)) {
					table.put("Result",result);

				}
				maskOnObject = result.getMask();
				object = result.getObject();

				vpmTrace.println(" result on Command selected  ShortMessage "+result.getShortMessage());
				vpmTrace.println(" result on Command selected getLongMessage() "+result.getLongMessage());
				vpmTrace.println(" result on Command selected maskOnObject() "+maskOnObject);
				vpmTrace.println(" result on Command selected result.getObject(); () "+object);
				vpmTrace.println(" result on Command selected result.haveToRefreshTree(); () "+result.haveToRefreshTree());

			}catch(Throwable error){
				error.printStackTrace();
			}
			startPage.change(100,loadingMessage);

			if (maskOnObject != null) {
				table.put("MaskOnObject", maskOnObject);
				PACommandsIF obj = maskOnObject.getCommands();
				vpmTrace.println(" command On Object "+obj);
				if ((obj == null)&&(object != null)) {
					obj = pam.getAllCommandsOnObject(object);
				}
				// retrieve the hidden attributes
				Hashtable hiddenAttr = (obj == null) ? null : ((PACommands)obj).getHiddenAttributes();
				if (hiddenAttr != null) {
					for (Enumeration enAtt = hiddenAttr.keys();enAtt.hasMoreElements();) {
						String key = (String)enAtt.nextElement();
						String value = (String)hiddenAttr.get(key);
						vpmTrace.println(" CommitModification Perform : hidden attributes "+key+" "+value);
					}
				}
				if (obj != null) table.put("CommandOnObject",obj);
			}

			// Sets all actions performed on the part to graphical feedback...
			DataActionRecorder recorder = (DataActionRecorder) DataGlobalDirectoryServer.get("DataActionRecorder");
			// The page shows the recorded actions of the opened leaf, or every recorded action
			// when no leaf was given.
			RecordableDataAction[] dataActions = new RecordableDataAction[0];
			if (leaf != null) {
				dataActions = recorder.playActionsForPELeaf(leaf);
			}else {
				dataActions = recorder.playAllActions();
			}
			table.put("DataActions",dataActions);
		}
		//----------------------------------------------------------------------
		// Generates the result as HTML Class
		//----------------------------------------------------------------------
		ResultObject result = new ResultObject(null,"");
        if (request.getOutput().equals("text/html")) {
        	vpmTrace.println(" CommitModification Perform : running in text/html");
            HTMLrenderHelper renderer = HTMLStyleClass.getHTMLRenderHelper(this);
    		// The default renderer receives the shared sort column and order and whether the
    		// command list was refreshed.
    		table.put("SortedColumn",sortedColumn);
    		table.put("Ascending",new Boolean(ascending));
			table.put("RefreshAll", new Boolean(refreshCommandList));
            result = renderer.render(table, request);
        }
		return result;
	}

	/**
	 * Method getSelection.
	 * @param vpmParameters String
	 * @return String[]
	 */
	private String[] getSelection(String vpmParameters) { 
        Vector vectorSelection = new Vector();
        /*
         * Retrieves the Keyword/Value pairs, for example
	        <Keyword>ident</Keyword>
         <Value>Paste</Value>
         */
        int indKeyword = vpmParameters.indexOf("<Keyword>", 0); // Search index

        while (indKeyword != -1) {
        	/*
             * Retrieves the keyword
             */
            int indKeyword2 = vpmParameters.indexOf("</Keyword>", indKeyword);
            // Adding 9 skips the 9 characters of "<Keyword>".
            String keyword = vpmParameters.substring((indKeyword + 9), indKeyword2);
            // skips "</Keyword>" and "<Value>"
            int indKeyw = indKeyword2 + 17;

            /*
             * Retrieves the Value Keyword
             */
            int indValue = vpmParameters.indexOf("</Value>", indKeyw);
            String value = vpmParameters.substring(indKeyw, indValue);
            
            if (keyword.length() > 0) {
    	        if (keyword.indexOf("checkName") != -1) {
    	            if (value == null) {
    	                value = "";
    	            }
    	            vectorSelection.addElement(value);
        			vpmTrace.println(" CommitModification "+value);
    	        }
            }
	        // The next search starts after the current keyword, so the loop ends once no further
	        // "<Keyword>" is found.
	        indKeyword = vpmParameters.indexOf("<Keyword>", indKeyw);
        }

		String[] selection = new String[vectorSelection.size()];
		vectorSelection.copyInto(selection);
		// For an empty selection the call is sort(list, 0, -1), which does nothing because upper
		// is not greater than lower.
		sort(selection, 0, selection.length-1);
		return selection;
	}

	/**
	 * Sorting according to algorithm of "quicksort".
	 */
	private void sort(String list[], int lower, int upper) {
		int i = lower;
		int j = upper;
		if (upper > lower) {
			String partitionElement = list[(lower + upper) / 2];
			while (i <= j) {
				while ((i < upper) && (list[i].compareTo(partitionElement) < 0)) i++;
				while ((j > lower) && (list[j].compareTo(partitionElement) > 0)) j--;
				if (i <= j) {
					swap(list, i, j);
					i++;
					j--;
				}
			}
			if (lower < j)
				sort(list, lower, j);
			if (i < upper)
				sort(list, i, upper);
		}
	}

	/**
	 * Method swap.
	 * @param list Object[]
	 * @param i int
	 * @param j int
	 */
	private void swap(Object list[], int i, int j) {
		Object temp = list[i];
		list[i] = list[j];
		list[j] = temp;
	}
}
