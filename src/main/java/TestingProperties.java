import debug.Print;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
* Global settings of the program, shared by all its parts: where the data files are,
* the window (frame or applet) it runs in, the help window and the start options.
* <p>
* The options are the same for the command line (<code>name=value</code>) and for the
* applet (parameters), see {@link #opts}.
*/
public class TestingProperties
{
    /**
     * Root of the data files (designs, drawings, languages, help).
     */
    public static URL baseURL=null;

    /**
     * The frame of the standalone program, null in an applet.
     */
    public static JFrame frame=null;

    /**
     * Content pane of the frame or of the applet.
     */
    public static Container contentPane=null;

    /**
     * The frame or the applet.
     */
    public static Component root=null;

    public static boolean isStandalone=true;

    /**
     * Level given to debug.Print; -1 prints nothing.
     */
    public static int debugLevel=-1;

    public static HelpViewer help=null;
    public static boolean helpOpen=false;

    /**
     * When not null, the only design offered by the design menu.
     */
    public static String lockedOnDesign=null;

    /**
     * The options: name, type, description (applet parameter info).
     */
    public static final String[][] opts={
        {"debug","int","debug output level: lines of this level and up are printed (none: quiet)"},
        {"design","String","name of the only design offered in the Design menu"}
    };

    private TestingProperties()
    {
    }

    /**
     * Standalone start: makes the frame and reads the <code>name=value</code> arguments.
     */
    public static void initProperties(String[] args)
    {
        frame=new JFrame();
        root=frame;
        contentPane=frame.getContentPane();
        isStandalone=true;
        for(int i=0;args!=null && i<args.length;i++)
        {
            int k=args[i].indexOf('=');
            if(k>0) setOption(args[i].substring(0,k).trim(),args[i].substring(k+1).trim());
            else Print.out("Ignoring argument "+args[i]+" (expected name=value)",10);
        }
        Print.setDebugLevel(debugLevel);
    }

    /**
     * Applet start: reads the options from the applet parameters.
     */
    public static void initProperties(JApplet applet)
    {
        frame=null;
        root=applet;
        contentPane=applet.getContentPane();
        isStandalone=false;
        for(int i=0;i<opts.length;i++)
        {
            String value=applet.getParameter(opts[i][0]);
            if(value!=null) setOption(opts[i][0],value.trim());
        }
        Print.setDebugLevel(debugLevel);
    }

    private static void setOption(String name, String value)
    {
        if(name.equals("debug"))
        {
            try{ debugLevel=Integer.parseInt(value); }
            catch(NumberFormatException ex){ Print.out("Bad debug level "+value,10); }
        }
        else if(name.equals("design"))
            lockedOnDesign=(value.length()>0)?value:null;
        else Print.out("Unknown option "+name,10);
    }

    /**
     * Puts the menu bar on the frame, or on the applet.
     */
    public static void menuBarHandler(JMenuBar bar)
    {
        if(frame!=null) frame.setJMenuBar(bar);
        else ((JApplet)root).setJMenuBar(bar);
    }
}
