/*
 * Draws digital signals as a timing diagram: each data entry is a char array with one char per
 * signal, drawn as one step-wide column where '0' is a low line, '1' a high line and any other
 * char a red block. A multi-select JList picks the signals to show, and modifySignalView keeps the
 * row-header panel of JTextField labels and signalIndices in step with that selection. Draw places
 * each trace at the height of its label, so labels and signalIndices must match in count and
 * order. setSignalNames must run before entries are added or a selection is set.
 */
package graphics;

import debug.Print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sane.LanguageChangeListener;
import sane.LanguageManager;

/**
* Panel that draws digital signals over time, with a list
* for choosing which signals are displayed.
*/
public class SignalViewer extends JPanel implements Graphical,LanguageChangeListener
{
	/**
	 * The three titled borders start with empty titles and get their text only when
	 * languageChanged runs.
	 */
	protected TitledBorder MainTitledBorder;
	protected TitledBorder ViewBorder;
	protected TitledBorder SignalSelectorBorder;
	protected JPanel SignalNamePanel;
	protected JPanel ViewPanel;
	protected JPanel SignalNameSelectorPanel;
	protected JSplitPane ViewPane;
	/**
	 * The label panel is the scroll pane's row header and this panel its view, so labels and
	 * traces scroll vertically together.
	 */
	protected GraphicalPanel WaveformPanel;
	protected JViewport SignalNameViewport;
	protected JViewport SignalViewerViewport;
	protected JScrollPane SignalViewerScrollPane;
	protected JScrollPane SignalNameSelectorScrollPane;
	protected JList SignalNameSelector;


	/**
	 * Shared by SignalNamePanel; constr is reused for every label added to it.
	 */
	protected GridBagLayout layout;
	private GridBagConstraints constr;
	/**
	 * Horizontal pixels per data entry; also the spacing of the tick marks.
	 */
	protected int step = 20;
	protected String[] signalNames;
	/**
	 * Integer positions into signalLabels, one per displayed row, in the same order as the panel's
	 * components.
	 */
	protected Vector signalIndices;
	protected Vector data;
	/**
	 * One non-editable JTextField per name, in the same order as signalNames.
	 */
	protected Vector signalLabels;
	/**
	 * Scratch sets, rebuilt on each selection change.
	 */
	private Vector addObjects;
	private Vector delObjects;
	private Vector selectedObjects;

	public SignalViewer()
	{
		constr = new GridBagConstraints();
		// Weight 0 keeps labels packed at the top; only the last label later gets weight 1 to take
		// the spare height.
		constr.weighty = 0;
		constr.weightx = 1;
		constr.gridwidth = GridBagConstraints.REMAINDER;
		constr.gridheight = 1;

		constr.anchor = GridBagConstraints.NORTH;

		// -1 equals GridBagConstraints.RELATIVE, so each label goes in the row below the previous
		// one.
		constr.gridy = -1;
		constr.gridx = 0;

		constr.ipady = 4;

		constr.insets = new Insets(0,0,5,0);
		constr.fill = GridBagConstraints.HORIZONTAL;

		data = new Vector();
		signalLabels = new Vector();
		signalIndices = new Vector();
		delObjects = new Vector();
		addObjects = new Vector();
		selectedObjects = new Vector();

		layout = new GridBagLayout();

		MainTitledBorder = BorderFactory.createTitledBorder("");
		Border border1 = MainTitledBorder;
		Border border2 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		Border border = BorderFactory.createCompoundBorder(border1, border2);

		setBorder(border);
		setLayout(new BorderLayout());

		SignalNameSelector = new JList();
		SignalNameSelector.addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent LSE)
				{
					modifySignalView(LSE);
				} // END ::: valueChanged
			} // END ::: class LSL
		); // END ::: SignalNameSelector Listener

		SignalNameSelector.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		SignalNameSelectorScrollPane = new JScrollPane(SignalNameSelector);
		SignalNameSelectorPanel = new JPanel(new GridLayout(1,0));
		SignalNameSelectorPanel.add(SignalNameSelectorScrollPane);

		SignalSelectorBorder = BorderFactory.createTitledBorder("");
		border1 = SignalSelectorBorder;
		border2 = BorderFactory.createEmptyBorder(10,10,5,5);
		border = BorderFactory.createCompoundBorder(border1,border2);
		SignalNameSelectorPanel.setBorder(border);

		SignalNamePanel = new JPanel();
		SignalNamePanel.setLayout(layout);
		SignalNamePanel.setBackground(Color.white);

		// == PANEL DLA DANYCH
		WaveformPanel = new GraphicalPanel();
		WaveformPanel.setBackground(Color.white);
		WaveformPanel.setDrawingPresenter(this);


		// == SCROL PANE
		SignalViewerScrollPane = new JScrollPane();
		SignalViewerScrollPane.setRowHeaderView(SignalNamePanel);
		SignalViewerScrollPane.getRowHeader().setBackground(Color.white);
		SignalViewerScrollPane.getRowHeader().setForeground(Color.white);
		SignalViewerScrollPane.setViewportView(WaveformPanel);
		SignalViewerScrollPane.getViewport().setBackground(Color.white);
		SignalViewerScrollPane.getViewport().setForeground(Color.white);

		ViewPanel = new JPanel(new BorderLayout());
		ViewBorder = BorderFactory.createTitledBorder("");
		border1 = ViewBorder;
		border2 = BorderFactory.createEmptyBorder(10,10,2,2);
		border = BorderFactory.createCompoundBorder(border1,border2);
		ViewPanel.setBorder(border);
		ViewPanel.add(SignalViewerScrollPane);

		add(SignalNameSelectorPanel,BorderLayout.WEST);
		add(ViewPanel,BorderLayout.CENTER);

		revalidate();
	}

	/**
	 * Each border title is looked up by a fixed key on every language change.
	 */
	public void languageChanged(String langName)
	{
		MainTitledBorder.setTitle(LanguageManager.translate("SignalViewerPanel_Border"));
		ViewBorder.setTitle(LanguageManager.translate("SignalView_Border"));
		SignalSelectorBorder.setTitle(LanguageManager.translate("SignalSelector_Border"));

		revalidate();
		repaint();
	}

	/**
	 * Registered as the waveform panel's drawing presenter in the constructor; paints a baseline
	 * and ticks under each label, then the traces.
	 */
	public void Draw(Graphics g)
	{
		int X1=0,X2,Y1,Y2;
		int len;
		int sigCount = signalIndices.size();

		Object [] sigLabels = SignalNamePanel.getComponents();
		int j;

		int i = Array.getLength(sigLabels);
		// Nothing is drawn if the label count differs from signalIndices.
		if(i != sigCount)
		{
			debug.Print.out("ScrewUp in SignalViewer.Draw() - cant display signals",10);
			return;
		}

		X2 = WaveformPanel.getWidth();

		for(i=0;i<sigCount;i++)
		{
			JTextField cur = (JTextField)sigLabels[i];
			X1 = 0;
			// Baseline sits 3 pixels under the label; ticks run from 1 pixel below it to 3 pixels
			// above it.
			Y1 = cur.getY() + cur.getHeight() + 3;
			Y2 = Y1;
			g.setColor(Color.black);
			g.drawLine(X1,Y1,X2,Y2);
			g.setColor(Color.red);
			// Example: width 100, step 20 gives six ticks, at x = 0, 20, 40, 60, 80, 100.
			for(j=0;j< X2/step +1;j++ )
			{
				X1 = j*step;
				g.drawLine(X1, Y1+1, X1, Y2-3);

			}
		}

		char sigVal,prevSigVal;

		if( data.size() > 0)
		{
			len = Array.getLength(data.elementAt(0));
			debug.Print.out("len = "+len,2);
			// Only the first entry's length is checked against the number of names.
			if(len != Array.getLength(signalNames))
			{
				debug.Print.out("SignalViewer: Signal names count and signal array sizes dont match",10);
				return;
			}
			len = data.size();
			for(i=0;i<sigCount;i++) // i - numer wiersza (sygnal)
			{
				JTextField cur = (JTextField)sigLabels[i];
				int dy = cur.getHeight();
				// Low level is 2 pixels above the label's bottom, high level 2 pixels below its
				// top; a label at y=10 with height 20 gives low 28 and high 12.
				Y1 = cur.getY() + dy - 2;
				Y2 = cur.getY() + 2;
				int index = ((Integer)signalIndices.elementAt(i)).intValue();
				for(j=0;j<len;j++) // j - kolejne dane dla sygnalu i (kolumna)
				{
					sigVal = Array.getChar(data.elementAt(j),index);
					X1 = j*step;
					X2 = (j+1)*step;
					if (j > 0)
					{
						prevSigVal = Array.getChar(data.elementAt(j-1),index);
						// A change from the previous entry is marked by a red vertical edge at the
						// start of this column.
						if (sigVal != prevSigVal)
						{
							g.setColor(Color.red);
							g.drawLine(X1,Y1,X1,Y2);
						}
					}
					g.setColor(Color.blue);
					if (sigVal == '0')
						g.drawLine(X1,Y1,X2,Y1);
					else if (sigVal == '1')
						g.drawLine(X1,Y2,X2,Y2);
					else
					{
						// Any value other than '0' or '1' fills the whole column between the two
						// levels.
						g.setColor(Color.red);
						g.fillRect(X1,Y2,step,dy-4);
					}
				} // for j - data row index()
			}// for i - signalIndices index
		}
	}
	/**
	 * Turns a finished selection into label changes: labels no longer selected are removed and
	 * newly selected ones appended, so labels already shown keep their order. Example: shown [A,
	 * C], names A, B, C, selection {B, C} gives panel [C, B] and signalIndices [2, 1].
	 */
	private void modifySignalView(ListSelectionEvent LSE)
	{

		// Events fired while the user is still dragging are ignored; the final event does the
		// work.
		if(SignalNameSelector.getValueIsAdjusting())
		{
			debug.Print.out("SignalNameSelector :: dropping event (adjusting!)",1);
			return;
		}

		int [] newSelection = SignalNameSelector.getSelectedIndices();
		int i,newLen = Array.getLength(newSelection);

		delObjects.removeAllElements();
		addObjects.removeAllElements();
		selectedObjects.removeAllElements();



		for( i=0 ;i < newLen; i++)
			selectedObjects.addElement(signalLabels.elementAt(newSelection[i]));

		Object [] oldObjects = SignalNamePanel.getComponents();

		delObjects.addAll(Arrays.asList(oldObjects));

		// delObjects becomes current labels minus selected; addObjects becomes selected minus
		// current.
		delObjects.removeAll(Arrays.asList(selectedObjects.toArray()));
		addObjects.addAll(Arrays.asList(selectedObjects.toArray()));
		addObjects.removeAll(Arrays.asList(oldObjects));

	// == remove objects that should disapear
		for(i=0;i<delObjects.size();i++)
			SignalNamePanel.remove( (JTextField) delObjects.elementAt(i) );

		Object [] contents = SignalNamePanel.getComponents();
		// The label now last may still carry weight 1 from an earlier pass; it is reset to weight
		// 0 because new labels will follow it.
		if(contents != null) // najnizej (wagowo) siedzi teraz ostatnie pole
		{
			int len = Array.getLength(contents);
			if( len > 0)
			{
				if(contents[len-1]!=null)
					layout.setConstraints( (JTextField)  (contents[len-1]),constr);
			}
		}

	// == add objects that should apear
		for(i=0;i<addObjects.size();i++)
			SignalNamePanel.add( (JTextField) addObjects.elementAt(i), constr);

		contents = SignalNamePanel.getComponents(); // get new panel structure
		if(contents != null) // make last field growing
		{
			int len = Array.getLength(contents);
			if( len > 0)
			{
				if(contents[len-1]!=null)
				{
					// The last label gets weight 1 so it takes up the spare height, then the
					// weight is restored so later adds use 0.
					double tmp = constr.weighty;
					constr.weighty = 1;
					layout.setConstraints( (JTextField)  (contents[len-1]),constr);
					constr.weighty = tmp;
				}
			}
		}

	// == recreate signal indices
		int oldLen = Array.getLength(contents);
		signalIndices.removeAllElements();
		debug.Print.out("Signals to display : "+oldLen,1);
		for(i=0;i<oldLen;i++)
			signalIndices.addElement( new Integer(signalLabels.indexOf(contents[i])));

		calculateSize();

		repaint();
	}

	/**
	 * Calls clear first, so data, labels and selection are all discarded; a null or empty list
	 * leaves the viewer empty.
	 */
	public void setSignalNames(String [] namelist)
	{
		int i,len,prefIndx,prefLen;
		prefIndx = 0;
		prefLen = 0;

		clear();
		if(namelist==null || Array.getLength(namelist) == 0) return;

		len = Array.getLength(namelist);

		for(i=0;i<len; i++)
			if(namelist[i].length()>prefLen)
			{
				prefLen = namelist[i].length(); // remember the longest name for the list's prototype cell
				prefIndx = i;
			}

		for(i=0;i<len; i++)
		{
			JTextField tmp = new JTextField(namelist[i]);
			tmp.setForeground(Color.black);
			tmp.setBackground(Color.white);
			tmp.setEditable(false);
			tmp.setMinimumSize(tmp.getPreferredSize());
			tmp.setHighlighter(null);
			signalLabels.addElement(tmp);
		} // for creating signal labels

		signalNames = namelist;
		// The longest name plus two spaces sets the list's cell width.
		SignalNameSelector.setPrototypeCellValue(namelist[prefIndx]+"  ");
		SignalNameSelector.setListData(namelist);
	}

	public void clear()
	{
		data.removeAllElements();
		signalLabels.removeAllElements();
		signalIndices.removeAllElements();
		SignalNameSelector.setListData(new String[0]);
		SignalNamePanel.removeAll();
		// Lays out the now empty label panel before calculateSize reads its preferred height.
		layout.layoutContainer(SignalNamePanel);
		calculateSize();
		revalidate();
		repaint();
	}


	/**
	 * Drops only the entries; names, labels and selection stay.
	 */
	public void clearData()
	{
		data.removeAllElements();
		repaint();
	}

	/**
	 * Each entry adds one column and widens the waveform panel by one step.
	 */
	public void AddEntry(Object vector)
	{
		data.addElement(vector);
		calculateSize();

		repaint();
	}

	public void AddEntries(Object [] vector, int from, int to)
	{
		// Copies vector[from] up to but not including vector[to]; from equal to to adds nothing.
		// No repaint is requested here.
		if(from > to || vector == null) return;
		for(int i=from;i<to;i++)
			data.addElement(vector[i]);

		calculateSize();
	}

	/**
	 * Takes any array of Integer objects, such as the result of getSelectedIndices; changing the
	 * list selection fires its listener, which rebuilds the displayed labels.
	 */
	public void setSelectedIndices(Object index)
	{
		if(index==null) return;
		int len = Array.getLength(index);
		if(len == 0) return;
		int [] x = new int[len];
		for(int i=0 ;i< len; i++)
			x[i] = ((Integer) Array.get(index,i)).intValue();


		SignalNameSelector.setSelectedIndices(x);

		calculateSize();
	}

	/**
	 * Returns the displayed rows' indices as an Object array of Integer, in display order.
	 */
	public Object getSelectedIndices()
	{
		return signalIndices.toArray();
	}


	/**
	 * Width is one step more than the entry count, so 10 entries at step 20 give 220 pixels;
	 * height follows the label panel so rows line up with their traces.
	 */
	private void calculateSize()
	{
		Dimension d = new Dimension();
		int len = data.size();
		d.width = (len+1)*step ;
		d.height = SignalNamePanel.getPreferredSize().height;
		WaveformPanel.setPreferredSize(d);
		WaveformPanel.setSize(d);
		revalidate();
	}


} // END ::: class SignalViewer
