/*
 * Modal dialog that picks a constant fault to generate, either a random one or a chosen type
 * (constant 0 or 1) at a chosen location. dialogInit builds the layout and wires one inner Action
 * listener to every control. setFltNames fills the location list, and setFirst sets the title and
 * whether Cancel is allowed. While the dialog is shown, Action keeps fltType, fltLoc and res in
 * step with the controls. After OK or Cancel hides it, getResult gives RANDOM, a "location;type"
 * string, or null.
 */
import debug.Print;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sane.LanguageManager;

public class FaultGenerDialog extends JDialog {

	/**
	 * Translation keys for the two type buttons; index 0 is constant 0 and index 1 is constant 1,
	 * matching how Action maps getStates()[0] to Const0.
	 */
	public static final String[]
		fltNames = { "flt_const-0", "flt_const-1" };

	public static final String
		FaultGenerDialogKey = "FaultGenerDialog",
		SelectionPanelKey = "FaultGenerSelectionPanel",
		SelectionPanelTypeSelectorKey = "FaultGenerType",
		SelectionPanelLocationKey = "FaultGenerLocation",
		SelectionPanelRandomKey = "FaultGenerRandom",
		OKButtonKey = "OKButton",
		CancelButtonKey = "CancelButton";
	/**
	 * Pieces of the result string: for example, combo index 3 stuck at 1 gives "3;1", and the
	 * random choice gives RANDOM.
	 */
	public static final String
		// should not be translated
		RANDOM = "!!RANDOM!!",
		Const0 = "0",
		Const1 = "1";
		
	protected Container cp;
		
	protected JPanel selectionPanel;
	protected ButtonPanel faultType;
	protected JComboBox jcb;
	protected JPanel typePanel, locationPanel;
	protected JRadioButton jrb;
	protected JPanel randomFltPanel;

	protected JPanel options;
	protected JButton cancel, ok;
	
	/**
	 * Value returned by getResult; null after Cancel or when no complete selection was made.
	 */
	protected String res = null;
	protected String fltType = null, fltLoc = null;
	
	public FaultGenerDialog(JFrame owner) {
		super(owner);
	}					
	
  public FaultGenerDialog() {
  	super();
  }
  
  /**
   * JDialog's constructors call dialogInit, so every component exists once either constructor
   * returns; setFltNames and setFirst rely on jcb and cancel built here.
   */
  protected void dialogInit() {
		super.dialogInit();
		Action ac = new Action();
		// The window's close control does nothing, so the dialog can only be left through OK or
		// Cancel, which set res first.
		if(getDefaultCloseOperation() != DO_NOTHING_ON_CLOSE)
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		cp = getContentPane();
		cp.setLayout(new BorderLayout());
		JLabel iLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon"), SwingConstants.CENTER);
		iLabel.setVerticalAlignment(SwingConstants.CENTER);
		iLabel.setAlignmentY(0.25f);
		cp.add(iLabel, BorderLayout.WEST);
		options = new JPanel();
		cp.add(options, BorderLayout.SOUTH);
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		selectionPanel = new JPanel(gbl);
		cp.add(selectionPanel, BorderLayout.CENTER);
		ok = new JButton(LanguageManager.translate(OKButtonKey+"_Text"));
		ok.setName(OKButtonKey);
		ok.addActionListener(ac);
		options.add(ok);
		cancel = new JButton(LanguageManager.translate(CancelButtonKey+"_Text"));
		cancel.setName(CancelButtonKey);
		cancel.addActionListener(ac);
		options.add(cancel);
		Border border;
		border = BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(
				LanguageManager.translate(SelectionPanelKey+"_Border")),
			BorderFactory.createEmptyBorder(10, 10, 10,10));
		selectionPanel.setBorder(border);
		// random flt selection
		JPanel RFltI = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jrb = new JRadioButton(
			LanguageManager.translate(SelectionPanelRandomKey+"_Button"),
			false);
		jrb.setName(SelectionPanelRandomKey);
		jrb.addActionListener(ac);
		jrb.addChangeListener(ac);
		RFltI.add(jrb);
		// fault selection
		typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		border = BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(
				LanguageManager.translate(SelectionPanelTypeSelectorKey+"_Border")),
			BorderFactory.createEmptyBorder(10, 10, 10,10));
		typePanel.setBorder(border);
		// constant faults !
		faultType = new ButtonPanel(null, true);
		String[] buttonNames = new String[2];
		boolean[] buttonStates = new boolean[2];
		buttonNames[0] = LanguageManager.translate(fltNames[0]);
		buttonNames[1] = LanguageManager.translate(fltNames[1]);
		buttonStates[0] = true;
		// Constant 0 starts selected and constant 1 starts cleared.
		buttonStates[1] = !buttonStates[0];
		faultType.setButtons(buttonNames);
		faultType.setStates(buttonStates);
		typePanel.add(faultType);
		faultType.addActionListener(ac);
		// location selection
		locationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		border = BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(
				LanguageManager.translate(SelectionPanelLocationKey+"_Border")),
			BorderFactory.createEmptyBorder(10, 10, 10,10));
		locationPanel.setBorder(border);
		jcb = new JComboBox();
		jcb.setEditable(false);
		jcb.addActionListener(ac);
		locationPanel.add(jcb);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		gbl.setConstraints(RFltI, gbc);
		selectionPanel.add(RFltI);
		// Grid rows, top to bottom: the random button, the type panel, then the location panel,
		// which takes the remaining height.
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbl.setConstraints(typePanel, gbc);
		selectionPanel.add(typePanel);
		gbc. gridheight = GridBagConstraints.REMAINDER;
		gbl.setConstraints(locationPanel, gbc);
		selectionPanel.add(locationPanel);
		// Random starts selected, so the change listener sets res to RANDOM and checkMode applies
		// the random mode to the type and location panels.
		jrb.setSelected(true);
		checkMode();
		pack();
		setResizable(false);
		setModal(true);
		jrb.setSelected(true);
	}

	public String getResult() {
		return res;
	}

	/**
	 * Each name goes in as its own object, and the selection is then cleared, so the user must
	 * pick a location; the chosen index, not the text, becomes fltLoc.
	 */
	public void setFltNames(String[] list) {
		int len = Array.getLength(list);
		for(int i = 0; i < len; i++)
			jcb.addItem(makeObj(list[i]));
		jcb.setSelectedIndex(-1); // NONE
	}

	/**
	 * Each wrapper is a distinct object whose toString gives the name, so two equal names still
	 * appear as separate combo entries.
	 */
	private Object makeObj(final String item) {
		return new Object() { public String toString() { return item; }};
	}

	/**
	 * True gives the "_Title0" title and disables Cancel, so a fault must be chosen; false gives
	 * "_Title1" with Cancel enabled.
	 */
	public void setFirst(boolean b) {
		String key = FaultGenerDialogKey+"_Title"+(b ? Const0 : Const1);
		setTitle(LanguageManager.translate(key));
		cancel.setEnabled(!b);
	}

	private class Action implements ActionListener, ChangeListener {

		public void actionPerformed(ActionEvent ae) {
			Object src = ae.getSource();
			// Type clicks are ignored while random is on; OK reads the type again in any case.
			if(src instanceof ButtonPanel && !jrb.isSelected()) {
				// language-independent entries !
				Print.out("FaultGenerDialog - Fault type has been selected!", 1);
				boolean[] type = faultType.getStates();
				fltType = type[0] ? Const0 : Const1;
				res = null;
			} else
			if(src instanceof JButton) {
				String bName = ((JButton)src).getName();
				Print.out("FaultGenerDialog - button pressed : "+bName, 1);
				if(bName.compareTo(OKButtonKey) == 0) {
					// should read both the fault type && location
					boolean[] type = faultType.getStates();
					fltType = type[0] ? Const0 : Const1;
					// Random takes priority over any type and location; with no location chosen,
					// res keeps its previous value.
					if(jrb.isSelected()) {
						res = RANDOM;
					} else if(fltLoc != null && fltType != null) {
						// language independent here
						res = new String(fltLoc+";"+fltType);
					}
					// Hiding ends the modal display, so the caller's show returns and it can read
					// getResult.
					hide();
				} else
				if(bName.compareTo(CancelButtonKey) == 0) {
					res = null;
					hide();
				}
			} else
			if(src instanceof JComboBox) {
				if(!jrb.isSelected()) {
					Print.out("FaultGenerDialog - Fault location selected", 1);
					int idx = jcb.getSelectedIndex();
					// Index -1 means no location is chosen, which also disables OK.
					if(idx == -1)
						fltLoc = null;
					else
						fltLoc = Integer.toString(idx);
					ok.setEnabled(idx != -1);
					res = null;
				}
			} else
			if(src instanceof JRadioButton) {
				JRadioButton r = (JRadioButton) src;
				if(r.getName().compareTo(SelectionPanelRandomKey) == 0) {
					if(r.isSelected())
						res = RANDOM;
					else
						res = null;
					// OK stays enabled if a location is chosen or random is on; turning random off
					// with no location selected disables it.
					ok.setEnabled(jcb.getSelectedIndex() >= 0 || res != null);
					checkMode();
				}
			}
		}

		/**
		 * Same handling as the radio branch of actionPerformed; change events also fire on
		 * programmatic setSelected calls, such as those in dialogInit.
		 */
		public void stateChanged(ChangeEvent ce) {
			Object src = ce.getSource();
			if(src instanceof JRadioButton) {
				JRadioButton r = (JRadioButton) src;
				Print.out("FaultGenerDialog :: stateChanged for "+r.getName(), 1);
				if(r.getName().compareTo(SelectionPanelRandomKey) == 0) {
					if(r.isSelected())
						res = RANDOM;
					else
						res = null;
					ok.setEnabled(jcb.getSelectedIndex() >= 0 || res != null);
					checkMode();
				}
			}
		}
	};  

	/**
	 * Only the random button sets the mode; the location panel and the type buttons both get the
	 * inverse of its state.
	 */
	protected void checkMode() {
	  boolean mode = jrb.isSelected();
		ControlPane.grantContinuity(locationPanel, !mode);
		ControlPane.grantContinuity(faultType, !mode);
	}
}
