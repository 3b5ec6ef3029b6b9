/*
 * Drives the running program from tests. start resets the static TestingProperties options, runs
 * the application's main on the event-dispatch thread and reads its private static itt field by
 * reflection. Most actions that touch components go through edt, which runs them with
 * invokeAndWait and hands their exceptions back to the test thread. find and first walk component
 * trees by name or by type, and onDialog polls from a Swing timer so that a modal dialog can be
 * answered while the call that opened it is blocked. The remaining helpers read vectors, fault
 * rows, marks and shown texts back as plain strings.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/** Test helper: starts the program as its main does and plays the user's part on the Swing thread. */
class Gui {
    /**
     * Lets lambdas throw checked exceptions, which Runnable does not allow.
     */
    interface Action { void run() throws Exception; }

    /**
     * Hides any windows left by an earlier test, then clears the static options so that one test's
     * arguments, such as design=c17, do not reach the next one.
     */
    static IntroductionToTesting start(String... args) throws Exception {
        stop();
        TestingProperties.baseURL = null;
        TestingProperties.lockedOnDesign = null;
        TestingProperties.debugLevel = -1;
        TestingProperties.help = null;
        TestingProperties.helpOpen = false;
        // The ToolTipManager is shared across the JVM and one test turns it off, so each start
        // turns it back on.
        ToolTipManager.sharedInstance().setEnabled(true);
        // invokeAndWait returns only after main has finished building the window.
        edt(() -> IntroductionToTestingApplication.main(args));
        Field f = IntroductionToTestingApplication.class.getDeclaredField("itt");
        f.setAccessible(true);
        // get(null) only works on a static field, so itt must stay static in the application
        // class.
        return (IntroductionToTesting) f.get(null);
    }

    /** Hides the windows (disposing the frame would end the program). */
    static void stop() {
        // help stays null until the help window has been opened, because start sets it back to
        // null.
        if (TestingProperties.frame != null) TestingProperties.frame.setVisible(false);
        if (TestingProperties.help != null) TestingProperties.help.setVisible(false);
    }

    /**
     * Must be called from the test thread: invokeAndWait throws an Error when it is called on the
     * event-dispatch thread, so timer callbacks such as onDialog answers call components directly
     * instead.
     */
    static void edt(Action a) throws Exception {
        // A one-element array, because the lambda cannot assign to a local variable; it carries
        // the caught exception out of the Swing thread.
        Exception[] ex = {null};
        SwingUtilities.invokeAndWait(() -> {
            try { a.run(); } catch (Exception e) { ex[0] = e; }
        });
        // Errors such as failed assertions are not caught above, and reach the caller wrapped in
        // an InvocationTargetException from invokeAndWait.
        if (ex[0] != null) throw ex[0];
    }

    /**
     * Depth-first search in pre-order that returns the first component with the exact name. A null
     * component name is fine here, but a null name argument throws.
     */
    static Component find(Component c, String name) {
        if (name.equals(c.getName())) return c;
        // A JMenu keeps its items in its popup menu rather than as children, so its menu
        // components are searched instead. Components that are not containers have no children.
        Component[] kids = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
                : (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (Component k : kids) {
            Component hit = find(k, name);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * Returns c itself when it has the type. Unlike find, it does not look inside JMenu popups.
     */
    static <T> T first(Component c, Class<T> type) {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T hit = first(k, type);
                if (hit != null) return hit;
            }
        return null;
    }

    static void click(Component root, String name) throws Exception {
        // If no component has the name, b is null and the bound method reference throws
        // NullPointerException at once on the test thread.
        AbstractButton b = (AbstractButton) find(root, name);
        edt(b::doClick);
    }

    static void menu(IntroductionToTesting itt, String name) throws Exception { click(itt.mJMenuBar, name); }

    /**
     * i is the zero-based position in the panel's buttons vector.
     */
    static void button(ButtonPanel p, int i) throws Exception { edt(((AbstractButton) p.buttons.elementAt(i))::doClick); }

    /** Clicks the schematic at the node's location. */
    static void clickNode(IntroductionToTesting itt, String node) throws Exception {
        Point p = itt.viewer.getLocation(node);
        JComponent panel = itt.DrawingPane.panel;
        // Only a press is sent, with click count 1 and no release, at the node's location in the
        // panel's coordinates. dispatchEvent delivers it at once on the Swing thread.
        edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false)));
    }

    /** Answers the next dialog of the type from a Swing timer (the dialogs are modal). */
    static <T extends Window> void onDialog(Class<T> type, Consumer<T> answer) {
        // The timer fires every 50 ms until a matching window is showing. It stops itself before
        // answering, so the answer runs only once. A timer whose dialog never appears keeps
        // polling and answers the next matching dialog whenever one shows.
        Timer t = new Timer(50, null);
        t.addActionListener(e -> {
            // The first showing instance in getWindows order is the one that gets answered.
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) {
                    t.stop();
                    answer.accept(type.cast(w));
                    return;
                }
        });
        t.start();
    }

    /**
     * Runs on the Swing thread from the dialog timer. jrb is clicked only when it is selected, so
     * it always ends up unselected. node indexes the jcb combo box and type indexes the faultType
     * buttons, both zero-based, before OK is pressed.
     */
    static void chooseFault(FaultGenerDialog d, int node, int type) {
        if (d.jrb.isSelected()) d.jrb.doClick();
        d.jcb.setSelectedIndex(node);
        ((AbstractButton) d.faultType.buttons.elementAt(type)).doClick();
        d.ok.doClick();
    }

    /** Starts mode `mode`, answering its fault dialog with node/type (type -1: Cancel). */
    static void mode(IntroductionToTesting itt, String mode, int node, int type) throws Exception {
        // The answer has to be registered before the menu click, because that click blocks until
        // the modal dialog closes.
        onDialog(FaultGenerDialog.class, d -> {
            if (type < 0) d.cancel.doClick(); else chooseFault(d, node, type);
        });
        menu(itt, mode);
    }

    static void inputs(IntroductionToTesting itt, String bits) throws Exception {
        boolean[] in = new boolean[bits.length()];
        // Only '1' counts as true, so "10101" becomes {true, false, true, false, true}. Any other
        // character, including 'X', becomes false.
        for (int i = 0; i < in.length; i++) in[i] = bits.charAt(i) == '1';
        edt(() -> itt.inputControls.setManualInput(in));
    }

    /** Node marks as a string. */
    static String marks(Object marks, int nodes) {
        StringBuilder b = new StringBuilder();
        // Takes the marks object as the callers get it: a fault-table row Vector, the pane's node
        // marks or the design's column marks.
        for (int i = 0; i < nodes; i++) b.append(FaultUtilities.markAt(marks, i));
        return b.toString();
    }

    static List<String> column(IntroductionToTesting itt, int offset) {
        // Each fault row starts with one mark per node, so offset counts from the first entry
        // after them. With 4 nodes, offset 1 reads element 5 of each row.
        int nodes = itt.model.getNodCount();
        List<String> l = new ArrayList<>();
        // String.valueOf turns stored floats into text such as "25.0", which is how the tests
        // compare them.
        for (Object row : itt.currentDesign.faults) l.add(String.valueOf(((Vector) row).elementAt(nodes + offset)));
        return l;
    }

    static List<String> vectors(IntroductionToTesting itt, int width) {
        List<String> l = new ArrayList<>();
        // Each vector is a char array. A width larger than the array throws
        // IndexOutOfBoundsException.
        for (Object v : itt.currentDesign.vects) l.add(new String((char[]) v, 0, width));
        return l;
    }

    static Properties props(String name) throws Exception {
        Properties p = new Properties();
        // When the resource is missing, the stream is null and load throws NullPointerException.
        // load(InputStream) reads the file as ISO-8859-1.
        try (InputStream in = Gui.class.getClassLoader().getResourceAsStream(name)) { p.load(in); }
        return p;
    }

    /** Every text, tooltip, tab and border title shown under c. */
    static List<String> texts(Component c, List<String> out) {
        // Null texts are added too, because most components have no tooltip, so callers must skip
        // nulls.
        if (c instanceof AbstractButton) out.add(((AbstractButton) c).getText());
        if (c instanceof JLabel) out.add(((JLabel) c).getText());
        if (c instanceof JComponent) {
            out.add(((JComponent) c).getToolTipText());
            Object b = ((JComponent) c).getBorder();
            // For a compound border only the outside border is checked for a title.
            if (b instanceof CompoundBorder) b = ((CompoundBorder) b).getOutsideBorder();
            if (b instanceof TitledBorder) out.add(((TitledBorder) b).getTitle());
        }
        if (c instanceof JTabbedPane)
            for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++) {
                out.add(((JTabbedPane) c).getTitleAt(i));
                out.add(((JTabbedPane) c).getToolTipTextAt(i));
            }
        // Recurses the same way find does, so menu items inside JMenu popups are included.
        Component[] kids = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
                : (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (Component k : kids) texts(k, out);
        // Returns out, so calls can be nested as rawKeys does.
        return out;
    }

    /** Raw language keys shown in the window (its content and menus). */
    static List<String> rawKeys(IntroductionToTesting itt) {
        List<String> raw = new ArrayList<>();
        // Content-pane texts are collected first and menu-bar texts are appended to the same list.
        for (String s : texts(itt.mJMenuBar, texts(TestingProperties.contentPane, new ArrayList<>())))
            if (s != null && s.matches("(?s).*\\w_(Text|ToolTip|Tab|Border|Title\\d?|MessageText)\\b.*")) raw.add(s);
        return raw;
    }

    /**
     * Returns the first showing JDialog in getWindows order, or null when none is showing.
     */
    static JDialog showingDialog() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
        return null;
    }
}
