/*
 * Renders the HTML form page for a replace-from-list command. The constructor builds one page
 * skeleton held in fields: a title header, a form posting to the ReplaceFromList type, an
 * identity-card attribute table, a command button bar, a centered paragraph and three hidden
 * inputs. render then refills those same components from the result hashtable on each call, so it
 * clears the table, paragraph and buttons first, while a hidden input whose key is absent keeps
 * its previous value. render returns either this page or, when a create command meets a stored
 * spec object, a redirect page to the success servlet.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessObjectStore;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.casta.objectStore;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Stylesheet;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.helpers.ApplicationHTMLMenuHelper;
import com.lanvebex.catweb.html.HtmlContainer;
import com.lanvebex.catweb.html.HtmlForm;
import com.lanvebex.catweb.html.HtmlInput;
import com.lanvebex.catweb.html.css.CSSPage;
import com.lanvebex.catweb.html.css.CSSRedirectPage;
import com.lanvebex.catweb.htmlRender.CATOSMHtmlCommand;
import com.lanvebex.catweb.htmlRender.CATOSMHtmlIdentityCard;
import com.lanvebex.catweb.htmlRender.HtmlTitleContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.UUID;

public class HTMLStyleReplaceFromList implements HTMLrenderHelper {
	private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");
	/**
	 * Starts true on every new instance, so the constructor's build block runs once per object and
	 * is then marked done.
	 */
	private boolean firstInstance = true;
	private String WebServer = null;
	private ApplicationHTMLMenuHelper applicationMenuHelper = null;
	private String protocol=null;
	
	private static String str_BrowserTitle ="Command";
	private static String str_goToProp ="Go to properties";
	private CSSPage page = null;
	private HtmlContainer otherParagraph;
	private HtmlTitleContainer header;
	private CATOSMHtmlIdentityCard attrTable;
	private CATOSMHtmlCommand button;
	private HtmlForm mainForm;
	private HtmlInput portalObjectInput;
	private HtmlInput commandNameInput;
	private HtmlInput currentUrlInput;


    /**
	 * Builds the page layout of this instance (a new one for each request).
	 */
	public HTMLStyleReplaceFromList() {
		super();
		vpmTrace.println(" creation of HTMLStyleReplaceFromList ");
		if(firstInstance) {
			WebServer = CommonSupport.getServerHost();
			// The protocol setting is the prefix of every URL this page emits: the form action,
			// the success servlet redirect and the properties link.
			protocol=((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
		
			applicationMenuHelper = new ApplicationHTMLMenuHelper();
			
			ClassicVPM1Stylesheet.loadCssFile();
					
			vpmTrace.println(" HTMLStyleReplaceFromList : Html Page Creation ");	
			page = new CSSPage(str_BrowserTitle, ClassicVPM1Stylesheet.getLocation());
			page.body();
			header = new HtmlTitleContainer();
			page.add(header);	
						
			// The form posts back to the ReplaceFromList type, so the hidden inputs added below
			// travel with each submitted command.
			mainForm = new HtmlForm("RunCommandVpmProductForm", protocol + "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.ReplaceFromList");
			page.add(mainForm);
		
			HtmlContainer paragraph = new HtmlContainer("P");
			// The identity card gets both the page and the form so it can later add its own
			// content to either; render only clears and refills it.
			attrTable = new CATOSMHtmlIdentityCard(page, mainForm);
			paragraph.add(attrTable);
			mainForm.add(paragraph);
					
			button = new CATOSMHtmlCommand();
			mainForm.add(button);
			
			otherParagraph = new HtmlContainer("P");
			// This centered paragraph is emptied on each render and then receives the optional
			// redirection input and the back-to-properties link.
			otherParagraph.addAttribute("ALIGN", "CENTER");
			mainForm.add(otherParagraph);		
			
			// The three hidden inputs carry the object key, command name and current URL back to
			// the server when the form is posted.
			portalObjectInput = new HtmlInput("HIDDEN", "_portalObject");
			mainForm.add(portalObjectInput);
			commandNameInput = new HtmlInput("HIDDEN", "_portalCommandName");
			mainForm.add(commandNameInput);
			
			currentUrlInput = new HtmlInput("HIDDEN","_portalCurrentURL");
			mainForm.add(currentUrlInput);        
			firstInstance=false;
	}
		vpmTrace.println(" HTMLStyleReplaceFromList created");
}

 
	/**
	 * Renders the result of a command
	 * 
	 * @param ht
	 *            Hashtable containing the result of the command:
	 * <br>- ht.get("_portalMaskOnObject") :
	 *                   PAMask the access to the attributes (but not their value)
	 *                   associated with the object.
	 * <br>- ht.get("_portalResult") :
	 *                   PAResult whose message is added to the attribute table.
	 * <br>- ht.get("_portalCommandsOnObject") :
	 *                   commands shown as buttons.
	 * <br>- ht.get("_portalCommandName") :
	 *                   stored in the hidden input field named "_portalCommandName".
	 * <br>- ht.get("_portalObject") :
	 *                   data store key of the object,
	 *                   stored in the hidden input field named "_portalObject".
	 * <br>- ht.get("_portalRedirection") :
	 *                   if present and equal to "true", passed on in a hidden
	 *                   input field named "_portalRedirection".
	 * <br>- ht.get("_portalPageTitle") :
	 *                   page title.
	 * <br>- ht.get("_portalPageSubTitle") :
	 *                   page sub title.
	 * <br>- ht.get("_portalParameters") :
	 *                   defines the display of the attributes:
	 * <br> <i>[||] - [--] - [vv] - [^^] - [>>]</i>
	 * @param ro
	 *                   RequestObject
	 * @return ResultObject
	 */
	public ResultObject render(Hashtable ht,final RequestObject ro) {
		// Empty store handed back with every ResultObject this method returns, whether page or
		// redirect.
		objectStore ht_new = new objectStore();

		CATISpecObject as_currentSpecObject = (CATISpecObject) ht.get("_portalSpecObject");
		PAMaskIF attrMask = (PAMaskIF) ht.get("_portalMaskOnObject");
		PACommandsIF cs_commandsOnObject = (PACommandsIF) ht.get("_portalCommandsOnObject");
		vpmTrace.println("commandsOnObject = "+cs_commandsOnObject);

		String dataStoreKey = "";
		PELeaf[] currentLeaves = null;
		PELeaf lc_leaf = null;

		// Checks if object exists
		Object ao_dataStoreKey = ht.get("_portalObject");

		// The assignment and null test happen together; with no _portalObject the key stays null,
		// and the properties link later encodes that null.
		if ((dataStoreKey = (String) ao_dataStoreKey) != null) {
			portalObjectInput.setValue(dataStoreKey);
			currentLeaves = ((PELeaf []) dataObjectStore.get(dataStoreKey));
			// Only the first leaf stored under the key is used for the header; a missing entry
			// leaves lc_leaf null.
			lc_leaf = (currentLeaves == null) ? null : currentLeaves[0];
		}

		String commandName = (String) ht.get("_portalCommandName");
		if (commandName != null) {
			commandNameInput.setValue(commandName);

			if (commandName.startsWith("ReplaceVersionFromList")) {
				// Only commands whose name starts with ReplaceVersionFromList turn off Enter-key
				// submission on the page.
				page.disableEnterKey();
			}
		}

		String currentUrl = (String) ht.get("_portalCurrentURL");
		
		if (currentUrl!=null){
			currentUrlInput.setValue(currentUrl);		
		}

		
		String header_title = (String) ht.get("_portalPageTitle");
		
		String header_subTitle = null;
		boolean ispageGenerated=false;
		
		if (header_title != null) {
			// Titles arrive with '+' in place of spaces, as in form-encoded text, so they are
			// turned back into spaces before display.
			header_title = header_title.replace('+', ' ');
			header.setTitle(header_title);
			page.title(header_title);
		} else {
			if(lc_leaf!=null){
				header.setPELeaf(lc_leaf);
				// When the header is built from the leaf, the leaf is not appended to the subtitle
				// again further down.
				ispageGenerated=true;
			} else {
				header.setTitle(" ");				
			}	
		}
		
		header_subTitle = (String) ht.get("_portalPageSubTitle");
		if (header_subTitle != null) {
			header_subTitle = header_subTitle.replace('+', ' ');
			header.setSubTitle(header_subTitle);
		}
		
		if(!ispageGenerated && lc_leaf!=null){
			header.addToSubTitle(lc_leaf);
		}
		// With no explicit title, the browser title falls back to the subtitle; if both are absent
		// it stays as set before.
		if(header_title==null && header_subTitle!=null) {
			page.title(header_subTitle);
		}
		
		// The table is shared across renders, so it is emptied before the result message and mask
		// are added.
		attrTable.removeAll();		
		PAResult attrResult = (PAResult) ht.get("_portalResult");

		vpmTrace.println("result = "+attrResult);
		if (attrResult != null) {
			attrTable.addMessage(attrResult);
		}	
		
		if (attrMask != null) {
			String pamParams = (String)ht.get("_portalParameters");
			attrTable.setMask(attrMask, pamParams);
		}
				
		otherParagraph.removeAllComponents();
		button.removeAllCommands();
		
		String redirection=(String) ht.get("_portalRedirection");
		// Matching is case-insensitive: "TRUE" or "True" also add the hidden _portalRedirection
		// input, carrying the value as received.
		if(redirection!=null && redirection.toLowerCase().compareTo("true")==0){
			HtmlInput redirection_input = new HtmlInput("HIDDEN", "_portalRedirection", redirection);		
			otherParagraph.add(redirection_input);		
		}
	
		if (cs_commandsOnObject != null) {
			
			vpmTrace.println("button.setCommands");
			
			// The button bar is filled before the loop, so a redirect return from the loop
			// discards it along with the rest of the page.
			button.setCommandsAt(cs_commandsOnObject, "RIGHT");

			PACommandIF[] commandsTable = cs_commandsOnObject.getCommands();
			vpmTrace.println("commands "+commandsTable);

			if( commandsTable != null ) {
				// The scan stops at the first create command that has a spec object; with no spec
				// object it goes on to the next command.
				for ( int ind=0; ind < commandsTable.length; ind++ ) {
					if ( commandsTable[ind] != null ) {
						PACommand command = (PACommand) commandsTable[ind];
						vpmTrace.println("commandi.getIdent() "+command.getIdent());
						if( command.getIdent().equals("-4") ) { //Create command
							// Pour la creation, la commande est identifiee par
							// "-4"
							if ( as_currentSpecObject != null ) {
								// A random UUID after the "temp" prefix gives a store key that
								// will not clash with other pending objects.
								String ls_key = new String("temp" + String.valueOf(UUID.randomUUID()));
								PortalAccessObjectStore.put(ls_key,as_currentSpecObject);
								vpmTrace.println(" %%%%%%%%%%%% SpecObject is stored %%%%%%%%%%%%%% ");
														

								// redirect to SuccessServlet
								String ls_servlet = protocol + "casta/type.com.lanvebex.catweb.servletservices.servlet.SuccessCreateServlet";
								// The success servlet receives only the store key and reads the
								// spec object back from PortalAccessObjectStore.
								String redirect_url = ls_servlet+"?ObjectUuid="+ls_key;
								vpmTrace.println("redirect_url "+ redirect_url);
								CSSRedirectPage redirect = new CSSRedirectPage("redirectpage", redirect_url);
								
								return new ResultObject(ht_new, redirect.toString());
							}
						} else if( attrTable.isThereMandatory() ){
							// For each non-create command, buttons are checked against mandatory
							// fields whenever the table holds any.
							button.checkMandatoryButtons(mainForm);
						}
					}
				}
			}

			if (button.back()) {				
				
				// The link reopens the product properties page for the same data store key,
				// URL-encoded so characters like '&' or spaces survive in the query.
				String url = "<A HREF='" + protocol + "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.EditVpmProduct?_portalObject="
						+ encodeQueryValue(dataStoreKey)+"'>";
					
				url += str_goToProp + "</A>";
				otherParagraph.add(url);				
			}
		}
		
		return new ResultObject(ht_new, page.toString());
	}

	private static String encodeQueryValue(String value) {
		try {
			// String.valueOf turns a null key into the text "null" before encoding; encoding uses
			// UTF-8 form rules, so spaces become '+'.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must provide, so this branch only satisfies
			// the checked exception.
			return "";
		}
	}
	
	
}
