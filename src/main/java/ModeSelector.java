import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
* Mode menu: one radio item per mode, named by the mode name ("-" gives a separator).
* Mode IDs count the items, separators left out.
*/
public class ModeSelector implements ActionListener
{
    protected Vector items=new Vector();
    protected ActionListener AL=null;
    protected String actionCommand=null;

    public ModeSelector(JMenu menu, String[] names)
    {
        ButtonGroup group=new ButtonGroup();
        for(int i=0;i<names.length;i++)
        {
            if(names[i].equals("-"))
            {
                menu.addSeparator();
                continue;
            }
            JRadioButtonMenuItem item=new JRadioButtonMenuItem();
            item.setName(names[i]);
            item.addActionListener(this);
            group.add(item);
            menu.add(item);
            items.addElement(item);
        }
    }

    /**
     * @return ID of the selected mode, -1 when none
     */
    public int getModeID()
    {
        for(int i=0;i<items.size();i++)
            if(((JRadioButtonMenuItem)items.elementAt(i)).isSelected()) return i;
        return -1;
    }

    /**
     * Selects the mode without sending an event.
     */
    public void setModeID(int id)
    {
        ((JRadioButtonMenuItem)items.elementAt(id)).setSelected(true);
    }

    /**
     * @return text of the selected mode's item, "" when none
     */
    public String getModeText()
    {
        int id=getModeID();
        return (id<0)?"":((JRadioButtonMenuItem)items.elementAt(id)).getText();
    }

    public void addActionListener(ActionListener al)
    {
        AL=al;
    }

    public void setActionCommand(String command)
    {
        actionCommand=command;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if(AL!=null) AL.actionPerformed(new ActionEvent(this,ae.getID(),actionCommand));
    }
}
