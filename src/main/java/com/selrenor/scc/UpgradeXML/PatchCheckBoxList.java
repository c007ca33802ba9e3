/*
 * Shows patches as check boxes in a single-column GridBagLayout, grouped under urgent, recommended
 * and optional headers. The box array and the patch array are parallel: box i stands for patch i,
 * and every method relies on that pairing and on the patch array being at least as long as the box
 * array. init runs once from the constructor and attaches listeners. Hovering a box opens a
 * DetailsWindow with the patch description, and clearing an urgent box asks for confirmation. The
 * selection methods read or set the boxes, and getSelected maps ticked boxes back to their
 * patches.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.homestatus.DetailsWindow;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PatchCheckBoxList extends JPanel {

	static final long serialVersionUID = 1L;
	private Patch[] packages_;
	private JCheckBox[] boxes_;
	/**
	 * The single details window open at a time, shared by every hover listener. It is created on
	 * mouse enter, then disposed and cleared on mouse exit.
	 */
	private DetailsWindow detailsWindow_;
	
	public PatchCheckBoxList(JCheckBox[] boxes, Patch[] pas)
	{
		super();
		packages_ = pas;
		boxes_ = boxes;
		init();
	}

	/**
	 * @return an array of items in the list
	 */
	public Patch[] getAllPatches()
	{
		return packages_;
	}

	/**
	 * @return an ArrayList of Patch Objects that were selected in this list
	 */
	public ArrayList<Patch> getSelected()
	{
		ArrayList<Patch> selectedOnes = new ArrayList<Patch>();
		// The result follows array order, not the on-screen grouping.
		for (int i = 0; i < boxes_.length; i++)	{
			JCheckBox box = boxes_[i];
			if (box.isSelected())	{
				selectedOnes.add(packages_[i]);
			}
		}
		return selectedOnes;
	}

	/**
	 * Selects all items in this list except optional patches
	 */
	public void selectAll()
	{
		for (int i = 0; i < boxes_.length; i++)
		{
			JCheckBox box = boxes_[i];
			// Every box is ticked first and optional ones are then cleared. After this call, all
			// non-optional patches are selected, including any whose category matches none of the
			// constants. A null category throws NullPointerException at equals.
			box.setSelected(true);
			
			if (packages_[i].getCategory().equals(Patch.OPTIONAL))
				box.setSelected(false);
		}
		this.revalidate();
		this.repaint();
	}

	/**
	 * 
	 * @param b	true or false
	 */
	public void enableAll(boolean b)
	{
		// Enables or disables the boxes and the panel itself. Tick states are left unchanged.
		for (int i = 0; i < boxes_.length; i++)
		{
			JCheckBox box = boxes_[i];
			box.setEnabled(b);
		}
		this.setEnabled(b);
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Enables and selects all urgent patches, disables and deselects the rest
	 */
	public void enableAndSelectUrgent(){
		// Unlike selectAll and enableAll, this method does not revalidate or repaint.
		for(int i=0;i<boxes_.length;i++){
			JCheckBox box = boxes_[i];
			if(packages_[i].getCategory().equals(Patch.URGENT)){
				box.setEnabled(true);
				box.setSelected(true);
			}
			else{
				box.setEnabled(false);
				box.setSelected(false);
			}
		}
	}
	
	/**
	 * Initializes the ui
	 */
	private void init()
	{
		boolean hasUrgent  = false;
		boolean hasRecommended = false;
		boolean hasOptional = false;
		// This first pass only records which categories occur, so that a header is added only for
		// a group with at least one patch.
		for (int i = 0; i < boxes_.length; i++) {
			if(packages_[i].getCategory().equals(Patch.URGENT))
				hasUrgent = true;
			else if (packages_[i].getCategory().equals(Patch.RECOMMENDED))
				hasRecommended = true;
			else if (packages_[i].getCategory().equals(Patch.OPTIONAL))
				hasOptional = true;
		}
		
		this.setLayout(new GridBagLayout());
		// offset is the next free grid row, shared across the three passes so the groups stack as
		// urgent, recommended, optional. For example, two urgent patches and one recommended patch
		// give the urgent header row 0, its boxes rows 1 and 2, the recommended header row 3, and
		// its box row 4. A patch whose category equals none of the three constants gets no row,
		// but getSelected and selectAll still process its box.
		int offset = 0;
		if(hasUrgent){
			this.add(new JLabel(ApplicationMessages.getString("PatchCheckBoxList.urgentPatches"),IconNames.getIconNames().urgentIcon,SwingConstants.LEFT), new GridBagConstraints(0, offset, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			offset++;
			for (int i = 0; i < boxes_.length; i++) {
				JCheckBox box = boxes_[i];
				if(packages_[i].getCategory().equals(Patch.URGENT)){
					this.add(box, new GridBagConstraints(0, offset, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
					box.addMouseListener(new checkBoxAction(i, box));
					offset++;
					
					// Only urgent boxes get this listener. It runs after the box has toggled, so
					// an unticked state means the user just cleared it. Answering No ticks it
					// again, while Yes or closing the dialog leaves it cleared.
					box.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							JCheckBox box = (JCheckBox)e.getSource();
							if(box.isSelected() == false){
								//Throw a confirmation that this is bad
								int response = JOptionPane.showConfirmDialog(PatchCheckBoxList.this, ApplicationMessages.getString("PatchCheckBoxList.confirmUrgent"), ApplicationMessages.getString("PatchCheckBoxList.urgentConfirmTitle"),JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);
								if(response == JOptionPane.NO_OPTION){
									//Do not change selection
									box.setSelected(true);
								}
								
							}
							
						}
					});
				}
			}
		}
		if (hasRecommended) {
			this.add(new JLabel(ApplicationMessages.getString("PatchCheckBoxList.recommendedPatches"),IconNames.getIconNames().minor15Icon,SwingConstants.LEFT), new GridBagConstraints(0, offset, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			offset++;
			for (int i = 0; i < boxes_.length; i++) {
				JCheckBox box = boxes_[i];
				if(packages_[i].getCategory().equals(Patch.RECOMMENDED)){
					this.add(box, new GridBagConstraints(0, offset, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
					box.addMouseListener(new checkBoxAction(i, box));
					offset++;
				}
			}
		}
		if (hasOptional) {
			this.add(new JLabel(ApplicationMessages.getString("PatchCheckBoxList.optionalPatches"),IconNames.getIconNames().info15Icon,SwingConstants.LEFT), new GridBagConstraints(0, offset, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			offset++;
			for (int i = 0; i < boxes_.length; i++) {
				JCheckBox box = boxes_[i];
				if(packages_[i].getCategory().equals(Patch.OPTIONAL)){
					this.add(box, new GridBagConstraints(0, offset, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
					box.addMouseListener(new checkBoxAction(i, box));
					offset++;
				}
			}
		}
	}
	
	/**
	 * One listener per box keeps the array index used to look up the patch description. Only the
	 * enter and exit events do anything.
	 */
	private class checkBoxAction implements MouseListener{

		private int index;
		private JCheckBox checkBox_;
		
		public checkBoxAction(int index, JCheckBox box){
			this.index = index;
			checkBox_ = box;
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			
			
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			//Pull up an HTML details window next to the check box
			//and highlight the check box
			SwingUtilities.invokeLater(new Runnable() {

				// Deferred with invokeLater onto the event dispatch queue. Enter and exit
				// runnables run in the order they were posted, so an exit disposes the window
				// built by the enter before it.
				@Override
				public void run() {
					//Create a new details window
					detailsWindow_ = new DetailsWindow();
					
					JLabel label = UpgradeSelectionDialog.convertToHTMLAndAddLabel("<b>Description</b><p/>", packages_[index].getDescription());
					detailsWindow_.addConvertedHTMLLabel(label);
					
					//Draw attention to the check box
					if(label != null){
						// The highlight and the resize happen only when convertToHTMLAndAddLabel
						// returned a label.
						checkBox_.setBackground(DetailsWindow.BORDER_COLOR);
						detailsWindow_.increaseWindowSize(label);
					}
					
					//Show it next to the check box
					detailsWindow_.setVisibleRelativeTo(boxes_[index]);
				}
				
			});		
		}

		@Override
		public void mouseExited(MouseEvent e) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// The null check makes an exit with no open window do nothing.
					if(detailsWindow_ != null){
						//Stop making this visible
						detailsWindow_.setVisible(false);
						detailsWindow_.dispose();
						detailsWindow_ = null;
						
						//Draw attention away from checkbox
						checkBox_.setBackground(Color.WHITE);
					}
					
				}
				
			});
				
		}

		@Override
		public void mousePressed(MouseEvent e) {
			
			
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			
			
		}
		
	}
}
