import agm.AGModel;

import debug.Print;

import graphics.Graphical;
import graphics.GraphicalPanel;
import graphics.GraphicsControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JScrollPane;

import sane.LanguageChangeListener;

/**
* Scrollable view of the schematic drawing. Shows the value (field) of each node
* at the node's location, colours the lines of marked nodes and lets the user
* select nodes, and set their values, by clicking.
* <p>
* Fields: one char per node, '0', '1' or 'X' (unset).
* Marks: one char per node (char[] or the fault table row Vector), see FaultUtilities.
*
* @see FaultUtilities
*/
public class SchematicsPane extends JScrollPane implements LanguageChangeListener
{
    /**
     * How far (pixels) from a node's location a click still hits it
     */
    public static final int HIT_DISTANCE=15;

    protected GraphicalPanel panel;
    protected GraphicsControl controls=null;
    protected Font fieldFont=new Font("SansSerif",Font.BOLD,12);

    protected String[] nodeNames=null;
    protected char[] fields=null;
    protected Object nodeMarks=null;
    protected int selectedIndex=-1;
    protected int lockedIndex=-1;
    protected boolean modifyEnabled=false;

    protected ActionListener AL=null;
    protected String actionCommand=null;
    protected String clickCommand=null;

    public SchematicsPane()
    {
        panel=new GraphicalPanel()
        {
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                drawFields(g);
                // The drawing may change its size while painting; revalidate lets the scroll pane
                // take the new preferred size.
                if(controls!=null && controls.isDifferentSizeNow()) revalidate();
            }

            public Dimension getPreferredSize()
            {
                // The controls' size sets the scrollable area once a drawing is loaded.
                return (controls==null)?super.getPreferredSize():controls.getSize();
            }
        };
        panel.setBackground(Color.white);
        panel.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent me) { clicked(me.getPoint()); }
        });
        setViewportView(panel);
    }

    public void setDrawing(Graphical drawing)
    {
        panel.setDrawingPresenter(drawing);
        panel.revalidate();
        repaint();
    }

    /**
     * Sets the controls of the drawing and shows the current marks on it.
     */
    public void setDrawingControls(GraphicsControl gc)
    {
        controls=gc;
        // The current marks are applied again to the new controls.
        setNodeMarks(nodeMarks);
        panel.revalidate();
    }

    /**
     * Removes the drawing.
     */
    public void clear()
    {
        panel.clear();
        controls=null;
        repaint();
    }

    /**
     * Takes the node names of the model; all fields unset, no marks, nothing locked.
     */
    public void setModel(AGModel model)
    {
        nodeNames=model.getNodeNames();
        fields=new char[model.getNodCount()];
        Arrays.fill(fields,'X');
        nodeMarks=null;
        lockedIndex=-1;
        selectedIndex=-1;
        repaint();
    }

    /**
     * @param f char per node; null keeps the current fields
     */
    public void setFieldSettings(Object f)
    {
        if(f==null) return;
        // Cloned so the caller's array is not shared.
        fields=((char[])f).clone();
        repaint();
    }

    public Object getFieldSettings()
    {
        // Returns the live array; changes made through it show at the next repaint.
        return fields;
    }

    public void resetFieldSettings()
    {
        if(fields!=null) Arrays.fill(fields,'X');
        repaint();
    }

    /**
     * Colours the lines of the marked nodes.
     *
     * @param marks char[] or fault table row (Vector of Character); null: no marks
     */
    public void setNodeMarks(Object marks)
    {
        nodeMarks=marks;
        if(controls!=null)
        {
            // Resetting first keeps nodes that are no longer marked from keeping an old colour.
            controls.resetToDefaultsAll();
            for(int i=0;marks!=null && nodeNames!=null && i<nodeNames.length;i++)
            {
                Color c=markColor(FaultUtilities.markAt(marks,i));
                // Marks without a colour ('X', '-', ' ') leave the drawing's own colour.
                if(c==null) continue;
                controls.setColor(nodeNames[i],c);
                controls.bold(nodeNames[i],1);
            }
        }
        repaint();
    }

    public Object getNodeMarks()
    {
        return nodeMarks;
    }

    public void resetNodeMarks()
    {
        setNodeMarks(null);
    }

    /**
     * Brings back the drawing's own colours (no marks).
     */
    public void resetToDefaultsAll()
    {
        resetNodeMarks();
    }

    /**
     * Colour of a mark on the schematic, null for the drawing's own colour.
     */
    public static Color markColor(char mark)
    {
        switch(mark)
        {
            // '0' green, '1' red, '&' magenta, 'C' orange, 'U' blue.
            case '0': return new Color(0x00A000);
            case '1': return Color.red;
            case '&': return Color.magenta;
            case 'C': return new Color(0xFF8000);
            case 'U': return Color.blue;
            default: return null;
        }
    }

    /**
     * @return index of the node last hit by a click (or locked), -1 when none
     */
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void setModifyEnabled(boolean enable)
    {
        modifyEnabled=enable;
    }

    /**
     * Locks the field of node n against clicks and selects the node; n &lt; 0 unlocks.
     */
    public void setLockedFieldIndex(int n)
    {
        // Any negative index unlocks as -1; unlocking leaves the selection as it is.
        lockedIndex=(n<0)?-1:n;
        if(n>=0) selectedIndex=n;
    }

    public void addActionListener(ActionListener al)
    {
        AL=al;
    }

    /**
     * Command sent when a click changes a field.
     */
    public void setActionCommand(String command)
    {
        actionCommand=command;
    }

    /**
     * Command sent when a click hits a node.
     */
    public void setClickCommand(String command)
    {
        clickCommand=command;
    }

    public void saveDesign(DesignInfo di)
    {
        di.nodeMarks=nodeMarks;
        // Fields are cloned so later clicks do not change the saved design; marks are kept by
        // reference.
        di.fieldSet=(fields==null)?null:fields.clone();
    }

    public void restore(DesignInfo di)
    {
        // A null fieldSet keeps the current fields; the lock is applied last and also selects the
        // locked node.
        setFieldSettings(di.fieldSet);
        setNodeMarks(di.nodeMarks);
        setLockedFieldIndex(di.lockedFieldIndex);
    }

    public void languageChanged(String langName)
    {
        repaint();
    }

    /**
     * Selects the node nearest to the point (if near enough), cycles its field X, 0, 1
     * when allowed and tells the listener.
     */
    protected void clicked(Point p)
    {
        int hit=-1;
        // Nearest node within HIT_DISTANCE; with "<=" a later node at the same distance wins.
        double best=HIT_DISTANCE;
        for(int i=0;controls!=null && nodeNames!=null && i<nodeNames.length;i++)
        {
            Point loc=controls.getLocation(nodeNames[i]);
            if(loc!=null && p.distance(loc)<=best)
            {
                best=p.distance(loc);
                hit=i;
            }
        }
        if(hit<0) return;
        Print.out("SchematicsPane :: node "+nodeNames[hit]+" hit",3);
        selectedIndex=hit;
        // With modification disabled, or on the locked node, the click only selects.
        if(modifyEnabled && hit!=lockedIndex && fields!=null)
        {
            // Cycles X -> 0 -> 1 -> X; any other char becomes '0'.
            fields[hit]=(fields[hit]=='0')?'1':(fields[hit]=='1')?'X':'0';
            repaint();
            fire(actionCommand);
        }
        // The click command is always sent, after the action command when a field changed.
        fire(clickCommand);
    }

    private void fire(String command)
    {
        if(AL!=null && command!=null)
            AL.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,command));
    }

    /**
     * Draws each node's field at its location.
     */
    protected void drawFields(Graphics g)
    {
        if(controls==null || nodeNames==null || fields==null) return;
        g.setFont(fieldFont);
        // Bounded by both lengths, so a fields array of a different length cannot overrun.
        for(int i=0;i<nodeNames.length && i<fields.length;i++)
        {
            Point loc=controls.getLocation(nodeNames[i]);
            if(loc==null) continue;
            g.setColor((i==lockedIndex)?Color.red:Color.blue.darker());
            // Drawn 3 pixels above the node's location.
            g.drawString(String.valueOf(fields[i]),loc.x,loc.y-3);
        }
    }
}
