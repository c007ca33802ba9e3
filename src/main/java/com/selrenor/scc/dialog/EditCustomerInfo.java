/*
 * Edits the customer and contact details held on the global object, saved as a single property
 * value. Create picks the Dialog-owned or Frame-owned constructor for the parent's window, and
 * both run init, which builds a CustomerInfoPanel for the global system id and loads its values.
 * On OK the panel's fields are packed into a property string in the newer or older format. That
 * string is then added as a new property, or set on the existing one.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.CustomerInfo;
import com.selrenor.scc.dbd.CustomerInfo2;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.scc_details.CustomerInfoPanel;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class EditCustomerInfo extends BaseDialog {

	private static final long serialVersionUID = 536104222679050036L;
	private CustomerInfoPanel cip = null;

	public static EditCustomerInfo Create(Component parent, systemIdDataModel sdm) {
		GUI_Utilities utils = new GUI_Utilities();
		Window window = utils.getWindowForComponent(parent);
		if (window instanceof Dialog)
			return new EditCustomerInfo((Dialog)window, sdm);
		else
			return new EditCustomerInfo((Frame)window, sdm);
	}

	private EditCustomerInfo(Frame owner, systemIdDataModel sdm) {
		super(owner, sdm,
        ApplicationMessages.getString("EditCustomerInfo.title"));
		init();
	}

	private EditCustomerInfo(Dialog owner, systemIdDataModel sdm) {
		super(owner, sdm,
        ApplicationMessages.getString("EditCustomerInfo.title"));
		init();
	}

	private void init() {
		if (this.anyFaliures())
			return;

		setPreferredSize(new Dimension(800, 460));
        setMinimumSize(new Dimension(400,400));
        remove(this.jButtonHelp);
        this.close_even_on_error = true;
        this.jButtonHelp.setHelpID("MgtGroupCustInfo"); 
        
	    // The panel is keyed by the global object's system id and filled by
	    // setAllValuesInThisPanel before it is added to the dialog.
	    cip = new CustomerInfoPanel(new unique_Id_Base(((systemIdDataModel)dialogDone).getGlobal().getSystemId(),"",""), true);
	    cip.setAllValuesInThisPanel();
	    
	    super.addCenterComponent(cip);
	    
	    this.addWindowListener(new WindowAdapter() {
	        public void windowOpened(WindowEvent e) {
	        	cip.siteId_value.requestFocus();
	        }
	    });
	    
	    setPosition();
	}

	protected void b_ok_actionPerformed(ActionEvent e) {
		DbdMessage op = null;

		try {
			
			String propValue = null;
			
			systemIdDataModel sysModel = (systemIdDataModel) dialogDone;
			Global global = sysModel.getGlobal();
			// use the newer property format when the group supports it
			if (global.canDo90Stuff()) {
				propValue = CustomerInfo2.getPropertyValue(cip.siteId_value.getText(),
	                cip.customerName_value.getText(),
	                cip.contactName_value.getText(),
	                cip.contactEmail_value.getText(),
	                cip.contactPhone_value.getText(),
	                cip.contactAddress_street1_value.getText(),
	                cip.contactAddress_street2_value.getText(),
	                cip.contactAddress_city_value.getText(),
	                cip.contactAddress_state_value.getText(),
	                cip.contactAddress_country_value.getText(),
	                cip.contactAddress_zip_value.getText());
			}
			else 
			{
				// The older format takes no second street line, so text in the street2 field is
				// not saved when canDo90Stuff is false.
				propValue = CustomerInfo.getPropertyValue(cip.siteId_value.getText(),
		            cip.customerName_value.getText(),
		            cip.contactName_value.getText(),
		            cip.contactEmail_value.getText(),
		            cip.contactPhone_value.getText(),
		            cip.contactAddress_street1_value.getText(),
		            cip.contactAddress_city_value.getText(),
		            cip.contactAddress_state_value.getText(),
		            cip.contactAddress_country_value.getText(),
		            cip.contactAddress_zip_value.getText());
			}
			CustomerInfo ci = global.custInfo;
			// A null custInfo on the global object means no property exists yet, so one is added
			// under the property name for the format in use; otherwise the existing record is
			// updated.
			if (ci == null) {
				// Create custom info
				op = Operation.propertyAdd(CustomerInfo.getPropertyName(global.canDo90Stuff()), propValue, sysModel, false);
			} else {
				// A stored record of the older class is not overwritten while canDo90Stuff is
				// true: the thrown exception carries the migrate warning into the catch below.
				if (global.canDo90Stuff() && (!(ci instanceof CustomerInfo2))) {
					String msg = ApplicationMessages.getString("EditCustomerInfo.gcagentMigrateWarning");
					throw new Exception(msg);
				}
				// Update custom info
				op = Operation.propertySet(ci.getId(), propValue, ci.getlTime().getUsecs(), sysModel, false);
			}
			this.addActionToDo(op);
		} catch (Exception ex) {
			 // Any failure, including the migrate warning, goes to bailBecauseCommunicationFailed
			 // and skips the base OK handling.
			 bailBecauseCommunicationFailed(ex);
			return;
		}

		super.b_ok_actionPerformed(e);
	}

}
