/*
 * Stand-in applet host (not part of the program): no served host runs applets on Java 17.
 * It does the host's part only: an AppletStub answering getParameter from name=value
 * arguments and the code base of the jar or class folder, a frame holding the applet,
 * then init() and start() on the Swing thread. Closing the frame ends the program.
 *
 * Run against the built jar:  java -cp target/introduction-to-testing-1.0.jar stubs/AppletHost.java design=c17
 */

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AppletHost implements AppletStub {
  private final Map<String, String> params = new HashMap<>();
  private final URL base;
  private final JFrame frame;
  private boolean active = false;

  AppletHost(String[] args, JFrame frame) {
    for (String a : args) {
      int k = a.indexOf('=');
      if (k > 0) params.put(a.substring(0, k), a.substring(k + 1));
    }
    base = IntroductionToTestingApplet.class.getProtectionDomain().getCodeSource().getLocation();
    this.frame = frame;
  }

  public static void main(String[] args) throws Exception {
    SwingUtilities.invokeAndWait(() -> open(args));
  }

  static void open(String[] args) {
    JFrame frame = new JFrame("Applet host (stand-in)");
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    IntroductionToTestingApplet applet = new IntroductionToTestingApplet();
    AppletHost host = new AppletHost(args, frame);
    applet.setStub(host);
    frame.getContentPane().add(applet);
    frame.setSize(900, 600);
    frame.setVisible(true);
    applet.init();
    applet.start();
    host.active = true;
    frame.validate();
  }

  public boolean isActive() { return active; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  public String getParameter(String name) { return params.get(name); }
  /**
   * Returns null, unlike a browser host, which supplies a context; calling a method on it gives
   * NullPointerException.
   */
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int width, int height) { frame.setSize(width, height); }
}
