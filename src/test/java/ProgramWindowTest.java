/*
 * Tests the program window as a whole. It checks the start-up title, menus and status, a round
 * trip from English to Estonian and back against the language property files with no raw keys left
 * showing, the help viewer's page following and history, the tooltip toggle and About dialog, and
 * option parsing from command-line arguments and from applet parameters. Each test starts through
 * Gui and hides its windows afterwards. The options test calls TestingProperties directly and puts
 * the debug level back when it ends.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import debug.Print;
import sane.LanguageManager;

class ProgramWindowTest {
    @AfterEach
    void stop() { Gui.stop(); }

    @Test
    void startShowsTitledWindowWithLogoMenusAndStatus() throws Exception {
        IntroductionToTesting itt = Gui.start();
        assertTrue(TestingProperties.frame.isShowing());
        assertEquals("Introduction to Testing", TestingProperties.frame.getTitle());
        List<String> menus = new ArrayList<>();
        // The top-level menus are read in menu-bar order.
        for (int i = 0; i < itt.mJMenuBar.getMenuCount(); i++) menus.add(itt.mJMenuBar.getMenu(i).getText());
        assertEquals(List.of("Design", "Mode", "Language", "Help"), menus);
        assertFalse(itt.mModeSelectorMenu.isEnabled());
        assertEquals(Gui.props("languages/English.properties").getProperty("ProgramStarted"), itt.status.getText());
        assertNotNull(itt.DrawingPane.panel.getDrawingPresenter());
        // An empty list means every visible text, tooltip, tab and border title was replaced by a
        // translation.
        assertEquals(List.of(), Gui.rawKeys(itt));
    }

    @Test
    void languageMenuTurnsEveryTextToEstonianAndBack() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "c17");
        Properties et = Gui.props("languages/Estonian.properties");
        Gui.menu(itt, "Estonian");
        assertEquals(et.getProperty("ModeMenu_Text"), itt.mModeSelectorMenu.getText());
        assertEquals(et.getProperty("VectorTablePanel_Tab"), itt.dataViewer.getTitleAt(0));
        assertEquals(et.getProperty("ManualPanel_Tab"), itt.inputControls.getTitleAt(0));
        assertTrue(itt.status.getText().contains(et.getProperty("SelectedMode")));
        assertEquals(List.of(), Gui.rawKeys(itt));
        Gui.menu(itt, "English");
        assertEquals("Mode", itt.mModeSelectorMenu.getText());
        assertEquals(List.of(), Gui.rawKeys(itt));
        // A component whose name matches no language key keeps its own text and gets no tooltip.
        JButton unknown = new JButton("own text");
        unknown.setName("NoKeysForThisButton");
        LanguageManager.updateApplet(unknown, null);
        assertEquals("own text", unknown.getText());
        assertNull(unknown.getToolTipText());
    }

    @Test
    void helpWindowFollowsModeLinksHistoryAndCloses() throws Exception {
        IntroductionToTesting itt = Gui.start();
        Gui.menu(itt, "HelpMenuItem");
        HelpViewer help = TestingProperties.help;
        assertTrue(help.isVisible());
        assertTrue(page(help).endsWith("help/en/main.html"));
        // Choosing a design moves the open help to the matching page.
        Gui.menu(itt, "mux");
        assertTrue(page(help).endsWith("help/en/vectors.html"));
        // The link is resolved against the current page's base, then delivered straight to the
        // help pane as an activated hyperlink.
        URL link = new URL(new URL(page(help)), "faultsim.html");
        JEditorPane text = Gui.first(help.getContentPane(), JEditorPane.class);
        Gui.edt(() -> text.fireHyperlinkUpdate(new HyperlinkEvent(text, HyperlinkEvent.EventType.ACTIVATED, link)));
        assertTrue(page(help).endsWith("help/en/faultsim.html"));
        Gui.click(help, HelpViewer.BCKKEY);
        assertTrue(page(help).endsWith("help/en/vectors.html"));
        Gui.click(help, HelpViewer.FWDKEY);
        assertTrue(page(help).endsWith("help/en/faultsim.html"));
        // Changing the language shows the same page from the et folder.
        Gui.menu(itt, "Estonian");
        assertTrue(page(help).endsWith("help/et/vectors.html"));
        Gui.menu(itt, "English");
        Gui.click(help, HelpViewer.CLOSEKEY);
        assertFalse(help.isVisible());
        // Closing the help window also clears the help menu item's check state.
        assertFalse(itt.helpControl.getState());
        HelpViewer[] dialog = {null};
        // A stand-alone viewer built with these flags has only one button, placed in the south
        // region. It is disposed because no test uses it again.
        Gui.edt(() -> dialog[0] = new HelpViewer("help/en/main.html", null, true, false));
        assertTrue(page(dialog[0]).endsWith("help/en/main.html"));
        assertEquals(1, dialog[0].buttonPanel.getComponentCount());
        assertEquals(BorderLayout.SOUTH, ((BorderLayout) dialog[0].getContentPane().getLayout()).getConstraints(dialog[0].buttonPanel));
        Gui.edt(dialog[0]::dispose);
    }

    private static String page(HelpViewer help) {
        // Reads the document property stored under BASEKEY, which the checks above compare by
        // their endings.
        return (String) Gui.first(help.getContentPane(), JEditorPane.class).getDocument().getProperty(HelpViewer.BASEKEY);
    }

    @Test
    void tooltipsToggleAndAboutShowsTheAboutText() throws Exception {
        IntroductionToTesting itt = Gui.start();
        // The ToolTips menu item flips the shared ToolTipManager on each use.
        Gui.menu(itt, "ToolTips");
        assertFalse(ToolTipManager.sharedInstance().isEnabled());
        Gui.menu(itt, "ToolTips");
        assertTrue(ToolTipManager.sharedInstance().isEnabled());
        String[] shown = new String[2];
        Gui.onDialog(JDialog.class, d -> {
            shown[0] = d.getTitle();
            JOptionPane op = (JOptionPane) d.getContentPane().getComponent(0);
            shown[1] = ((JLabel) op.getMessage()).getText();
            // The dialog's message is a JLabel. Setting a value on a JOptionPane closes the dialog
            // it created.
            op.setValue(JOptionPane.OK_OPTION);
        });
        Gui.menu(itt, "About");
        Properties en = Gui.props("languages/English.properties");
        assertEquals(en.getProperty("AboutDialog_Title"), shown[0]);
        assertEquals(en.getProperty("AboutDialog_Text"), shown[1]);
    }

    @Test
    void designOptionLeavesOnlyThatDesign() throws Exception {
        IntroductionToTesting itt = Gui.start("design=c17");
        // design=c17 leaves one entry in the Design menu, whose text starts with "c17".
        assertEquals(1, itt.mDesignSelectorMenu.getMenuComponentCount());
        assertEquals("c17", ((AbstractButton) itt.mDesignSelectorMenu.getMenuComponent(0)).getText().substring(0, 3));
    }

    @Test
    void optionsAreParsedFromArgumentsAndAppletParameters() {
        TestingProperties.debugLevel = -1;
        TestingProperties.lockedOnDesign = null;
        // Surrounding spaces in " mux " are trimmed, and the malformed and unknown arguments are
        // ignored.
        TestingProperties.initProperties(new String[] {"debug=2", "design= mux ", "nonsense", "colour=red"});
        assertEquals(2, TestingProperties.debugLevel);
        assertEquals("mux", TestingProperties.lockedOnDesign);
        assertSame(TestingProperties.frame, TestingProperties.root);
        assertTrue(TestingProperties.isStandalone);

        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped to capture Print's output and restored in finally, even if
        // printing fails.
        System.setOut(new PrintStream(out, true));
        try {
            Print.out("level one", 1);
            Print.out("level two", 2);
        } finally {
            System.setOut(old);
        }
        // With debug level 2, only the level-two message reaches the output.
        assertEquals("level two", out.toString().trim());

        TestingProperties.debugLevel = -1;
        TestingProperties.lockedOnDesign = null;
        // A non-numeric debug value leaves the level at -1.
        TestingProperties.initProperties(new String[] {"debug=loud"});
        assertEquals(-1, TestingProperties.debugLevel);

        JApplet applet = new JApplet();
        Map<String, String> params = Map.of("debug", "3", "design", "c17");
        // The stub supplies applet parameters from the map and returns null or does nothing for
        // everything else.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w, int h) { }
        });
        TestingProperties.initProperties(applet);
        assertNull(TestingProperties.frame);
        assertSame(applet, TestingProperties.root);
        assertFalse(TestingProperties.isStandalone);
        assertEquals(3, TestingProperties.debugLevel);
        assertEquals("c17", TestingProperties.lockedOnDesign);
        // Both debug settings are reset so that later tests do not print debug output.
        Print.setDebugLevel(-1);
        TestingProperties.debugLevel = -1;
    }
}
