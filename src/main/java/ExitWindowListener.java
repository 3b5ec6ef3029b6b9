/*
 * Lets a window's close box end the program only where exiting is permitted. On closing, any
 * installed security manager is asked for the exit permission; a denial keeps the window open,
 * otherwise the window is disposed. The resulting closed event then calls System.exit(0). The
 * remaining events are only logged.
 */
import debug.Print;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class ExitWindowListener implements WindowListener{

    protected Window  window;
    /**
     * Created on the first closing event that finds a security manager, then reused.
     */
    protected RuntimePermission perm = null;

    public ExitWindowListener(Window win){
        this.window = win;
    }

    public void windowActivated   (WindowEvent we){ Print.out("Window Activated"); }

    public void windowClosed      (WindowEvent we){
        Print.out("Window Closed");

        try{
            System.exit(0);
        }catch(SecurityException se){
            // should stop ? no, let others handle that issue
        }
    }

    public void windowClosing     (WindowEvent we){
        Print.out("Window Closing", 2);


        try{
            SecurityManager securityManager;

                /* if not an applet ... */
            if((securityManager = System.getSecurityManager()) != null)
            {
                if (perm == null) perm = new RuntimePermission("exitVM");
                // Throws SecurityException when exiting is denied, which skips the dispose below.
                securityManager.checkPermission(perm);
            }
        }catch(SecurityException se){
            Print.out("exitVM denied.", 10);
            return; // exiting not permitted, keep the window
        }

        // Disposing, unlike hiding, makes AWT deliver windowClosed, which performs the exit.
        window.dispose(); // rather then just hide
    } // window closing

    public void windowDeactivated (WindowEvent we){
        Print.out("Window Deactivated", 2);
    }

    public void windowDeiconified (WindowEvent we){
        Print.out("Window Deiconified", 2);
     }

    public void windowIconified   (WindowEvent we){
        Print.out("Window Iconified", 2);
    }

    public void windowOpened      (WindowEvent we){
        Print.out("Window Opened", 2);
    }

} //class ExitWindowListener
