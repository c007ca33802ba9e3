/*
 * Lays out a GridBagLayout panel of header labels and a registration number text field, all
 * exposed as public fields. jbInit places header 0 in row 0 and header 3 in row 4, each spanning
 * two columns. Any exception during layout setup is reported through SCC.DisplayAndWriteException
 * rather than thrown to the caller.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * class VManReg_panel
 * 
 * GUI Builder panel holding the virtual manager registration number field.
 *
 */
public class VManReg_panel extends JPanel
{
	private static final long serialVersionUID = 6415984958783259642L;
private GridBagLayout    gridBagLayout1        = new GridBagLayout();

   /**
    * registration #
    */
   public LHN_BaseTextField  jTextField_regNum       = new LHN_BaseTextField();

   /**
    * Register panel labels
    */
   public JLabel            jLabel_reg;
   public JLabel		     jLabel_header_0		   = new JLabel();
   public JLabel		     jLabel_header_1		   = new JLabel();
   public JLabel		     jLabel_header_2		   = new JLabel();
   public JLabel		     jLabel_header_3		   = new JLabel();

   /**
    * ctor
    */
   public VManReg_panel()
   {
      super();

      // This must be created before jbInit, which sets its text.
      jLabel_reg        = new JLabel();

      try
      {
         // If this throws, the error is shown and logged, and the panel keeps whatever was added
         // before the failure.
         jbInit();
      }
      catch (Exception e)
      {
         SCC.DisplayAndWriteException(e);
      }
   }

   /**
    * GUI Builder method for setting up panel
    *
    * @exception Exception
    */
   private void jbInit() throws Exception
   {
      this.setLayout(gridBagLayout1);

      jLabel_reg.setText(ApplicationMessages.getString("VManReg_panel.registrationNumberLabelText"));
      jTextField_regNum.setText("");

      
      this.add(jLabel_header_0,
              new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

      this.add(jLabel_header_3,
              new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
   }
}
