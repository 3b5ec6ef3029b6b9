import debug.Print;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolTip;

import sane.LanguageChangeListener;
import sane.LanguageManager;

/**
 * This class holds a set of toggle buttons.
 * It simply allows easy operation with more than 2 similar radiobuttons.
 *
 */
public class ButtonPanel
      extends JPanel implements ActionListener, LanguageChangeListener
{
   /**
    * One entry per button, kept up to date by user clicks and setStates; null while the panel has
    * no buttons.
    */
   protected boolean[] states;
   protected Vector buttons;
   protected ActionListener AL;
   protected int buttonCount;
   protected boolean grouping = false;
   protected GridBagConstraints constr;
   protected String actionCommand;
   protected String addName=null;
   
   /**
    * <B>Constructed</B> As soon as you call {@link #setButtons },
    * this component remembers its state.
    *
    * You request this state via {@link #getStates},
    * and set it via {@link #setStates}.
    *
    * The names of particular buttons are their labels.
    *
    * When the user presses any of these buttons, an action event is generated.
    * If you subscribe an ActionListener to this ButtonPanel,
    * its {@link ActionListener#actionPerformed}
    * will have its ActionEvent set to :
    * <OL>
    * <LI> Source : This Button Panel
    * <LI> ID : {@link ActionEvent#ACTION_PERFORMED}
    * <LI> Command : String set by {@link #setActionCommand}
    * </OL>
    *
    * You can destroy the set of buttons
    * by calling {@link #setButtons} with null argument.
    * You can subscribe only one ActionListener -
    * for two or more listeners, use {@link javax.swing.event.EventListenerList}.
    *
    * @param addName if non-null, this string argument will be added to all tooltips
    */
   public ButtonPanel(String addName)
   {
	 super();

	 buttons = new Vector();
	 setLayout(new GridBagLayout());
	 constr = new GridBagConstraints();
       LanguageManager.addLanguageChangeListener(this);

       this.addName=addName;

       // html.base lets relative links and images in HTML tooltips resolve against baseURL, or
       // else this class's own package location.
       if(TestingProperties.baseURL!=null)
          this.putClientProperty("html.base",TestingProperties.baseURL);
       else
          this.putClientProperty("html.base",getClass().getResource(""));
   }

   /**
    * <B>Constructed</B> overloaded constructor
    *
    * @see #ButtonPanel(String)
    * @param addName if non-null, this string argument will be added to all tooltips
    * @param grouping if true, the set of buttons will be seen
    *                 as one mutually exclusive group by default
    */
   public ButtonPanel(String addName, boolean grouping)
   { this(addName); this.grouping=grouping; }

   /**
    * Returns current state of the panel
    */
   public boolean[] getStates()
   {
	 // Reads the live selection of each button rather than the states field; gives an empty array
	 // when there are no buttons.
	 boolean[] tmp = new boolean[buttons.size()];
	 for(int i=0;i<buttons.size();i++)
		tmp[i] = ((JRadioButton)buttons.elementAt(i)).isSelected();
	 return(tmp);
   }

   /**
    * Sets state of the panel
    * @param states : boolean[] ; or null
    */
   public void setStates(boolean[] states)
   {
	 // A null array changes nothing. Extra entries are ignored, and with fewer entries the
	 // remaining buttons keep their state: 3 entries on 5 buttons set only the first 3.
	 if(states == null) return;

	 int len = buttons.size();
	 for(int i=0;i<len && i<Array.getLength(states);i++)
	 {
	    ((JRadioButton)buttons.elementAt(i))
              .setSelected(states[i]);

         this.states[i]=states[i];
	 }
   }

   /**
    * Builds buttons with specified names.
    * @param buttonNames : null means no buttons
    */
   public void setButtons(String[] buttonNames)
   {
	 // A fresh group each time, so buttons from an earlier call never stay linked to the new ones.
	 ButtonGroup group = new ButtonGroup();
	 buttons.removeAllElements();
	 this.removeAll();

	 // cleanup
	 states = null;
	 buttonCount = 0;
	 // With null the panel stays empty, with states null and buttonCount 0.
	 if(buttonNames == null) return;

	 // setup
	 buttonCount = Array.getLength(buttonNames);
	 states = new boolean[buttonCount];

	 // The constraints field is reused, so every value is reset here rather than carried over from
	 // a previous call.
	 constr.fill = GridBagConstraints.HORIZONTAL;
	 constr.anchor = GridBagConstraints.NORTH;
       constr.weighty = 0.0d;
       constr.weightx = 1.0d;
	 constr.gridy = 0;
	 constr.gridx = 0;
       constr.gridwidth = 1;
	 constr.gridheight = 1;
	 constr.anchor = GridBagConstraints.NORTH;
       constr.insets = new Insets(1,5,1,5);
	 JRadioButton tmp;
	 for(int i=0;i<buttonCount;i++)
	 {
		// Each button builds its own tooltip, so html.base must be set on it too; otherwise
		// relative references in the HTML tip would not resolve.
		tmp = new JRadioButton(buttonNames[i])
		{
              public JToolTip createToolTip()
              {
                 JToolTip tmp = super.createToolTip();
                 if(TestingProperties.baseURL!=null)
                   tmp.putClientProperty("html.base",
                                       TestingProperties.baseURL);
                 else
                   tmp.putClientProperty("html.base",getClass().getResource(""));
	           Print.out("JRadioButton :: createToolTip",1);
                 return tmp;
              }
		};
		tmp.addActionListener(this);
		// Only the last button takes the spare vertical space, which keeps all the buttons packed
		// at the top.
		if(i == (buttonCount-1)) { constr.weighty = 1.0d; }

		buttons.addElement(tmp);
		add(tmp,constr);
		// With grouping, selecting one button deselects the others.
		if(grouping) group.add(tmp);
		// The first button goes in row 0, and each later one goes in the next row, giving a single
		// column.
		constr.gridy=GridBagConstraints.RELATIVE;
	 }

       // Gives the new buttons their tooltips straight away, without waiting for a language
       // change.
       languageChanged(null);
	 this.revalidate();
   }

   /**
    * Sets the ActionListener of this entity
    *
    * Don't use more than one ActionListener -
    * &#160;use a third-party list instead.
    *
    * @exception IllegalArgumentException :
    *                        Second invocation of addActionListener()
    *                        Only one ActionListener is allowed to be added.
    *                        <br>
    *                        Listener parameter is null.
    */
   public void addActionListener(ActionListener listener)
         throws IllegalArgumentException
   {
	 // Only one listener at a time; call removeActionListener before setting a different one.
	 if(listener == null)
	    throw new IllegalArgumentException("ParamEqualsNull");
       if(AL != null)
          throw new IllegalArgumentException("AddSecondActionListener");
	 AL = listener;
   }

   /**
    * Removes current ActionListener
    */
   public void removeActionListener()
   { AL = null; }

   /**
    * If this ButtonPanel has listener added by {@link #addActionListener},
    * the added listener's action is called with
    * this ButtonPanel as source
    *
    * @see #addActionListener
    */
   public void actionPerformed(ActionEvent ae)
   {
	 if(ae == null) return;
	 Object src = ae.getSource();
	 int i;
	 // Events that did not come from one of this panel's buttons are ignored.
	 for(i=0;i<buttonCount;i++)
	    if(src == buttons.elementAt(i)) break;
	 if(i>=buttonCount) return;
  
	 // new state of any particular button is used
	 // (direct change via setStates doesn't trigger actionPerformed)
	 states[i] = ((JRadioButton)src).isSelected();

	 // The command is null until setActionCommand has been called.
	 if(AL!=null)
	    AL.actionPerformed
	       (new ActionEvent(this,ActionEvent.ACTION_PERFORMED,actionCommand));
   }

   /**
    * Sets the tooltips of all buttons to the tooltip of this panel.
    * <br>
    * If name of dictionary entry is provided in constructor,
    * its translation is added to the resulting text.
    *
    * @param lName ignored parameter
    */
   public void languageChanged(String lName)
   {
       // The base is the panel's own tooltip; "<br>" only renders as a line break when that text
       // is HTML.
       String tip = getToolTipText();

       if(addName!=null)
       {
           if(tip==null) tip="<HTML>";
           else tip+="<br>";
           tip+=LanguageManager.translate(addName);
       }

       // With no panel tooltip and no addName, tip is null and the buttons show no tooltip.
       for(int i=buttons.size()-1;i>=0;i--)
           ((JRadioButton)buttons.elementAt(i)).setToolTipText(tip);
   }

   /**
    * command must not be null, because copying a null String throws NullPointerException.
    */
   public void setActionCommand(String command)
   { actionCommand = new String(command); }

   /**
    * Sets html.base to be used in tooltips
   * @see TestingProperties#baseURL
    */
   public JToolTip createToolTip()
   {
      // The panel's own tooltip takes html.base from baseURL only, with no fallback to the class
      // location.
      JToolTip tmp = super.createToolTip();
      tmp.putClientProperty("html.base",TestingProperties.baseURL);
	Print.out("ButtonPanel :: createToolTip",1);
      return tmp;
   }

} // end of ButtonPanel
