import debug.Print;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import sane.LanguageChangeListener;
import sane.LanguageManager;

/**
 * Simple class for viewing help files
 */

public class HelpViewer
  extends JFrame {

/*-------------------------------------------------[ Constants ]---------------------------------------------------*/

  public static final String CLOSEKEY = "CloseButton";
  /**
   * These keys are both the buttons' component names and the language keys for their labels;
   * buttonEvent and checkButtons match buttons by name, so changing a key changes the behaviour.
   */
  public static final String FWDKEY   = "ForwardButton";
  public static final String BCKKEY   = "BackButton";
  public static final String BASEKEY  = "my.base";

  /**
   * Action command sent to the action listeners when help is closed
   */
  public static final String HELP_CLOSED = "HelpFrameClosed";

  public static final int HISTORY_MAX   = 100; // maximum size of browser history
  /**
   * When the history grows past HISTORY_MAX, the oldest HISTORY_SHIFT entries are dropped in one
   * step: 101 entries become 76.
   */
  public static final int HISTORY_SHIFT = 25;  // if history reaches max, shift existing history by this much

/*--------------------------------------------[ Instance Attribute ]-----------------------------------------------*/

  protected JComponent mCP;        // content pane
  protected InputStreamReader in;
  protected URL url;

  protected JPanel textPanel;
  protected JScrollPane textScroll;
  protected WrappedEditorPane textPane;
  protected JPanel buttonPanel=null;
  protected HTMLDocument currentDoc=null;
  protected HTMLEditorKit kit;
  protected String codeBase=null;

  protected Hashtable loadedDocs=null;
  protected Vector browserHistory=null;
  protected int onPage=-1;

  protected boolean isDialog=false;
  protected boolean isModal=false;
  protected String base=null;
  protected Vector AL=new Vector(); // ActionListener
  protected HelpFrameListener hfl;  // need to listen window close event


  /**
   * Forward and back set this too, so following a link to the page already shown does not add a
   * duplicate history entry.
   */
  protected String last=null; // last loc to prevent ant adding to history


  // button stuff
  protected JButton options [] = new JButton[3];
  /**
   * The order matters: index 0 is the only button created in dialog mode.
   */
  protected String optNames[]  = {CLOSEKEY, FWDKEY, BCKKEY};

  protected HTMLDocument blank=new HTMLDocument();

/*---------------------------------------------[ Instance Methods ]------------------------------------------------*/

  public HelpViewer() throws Exception {
    Arrays.fill(options, null);
    hfl=new HelpFrameListener();

    mCP=(JComponent)getContentPane();

    this.loadedDocs=new Hashtable( );
    browserHistory=new Vector( );
    onPage=-1;

    textPane=new WrappedEditorPane(this);

    kit=new HTMLEditorKit( );

    textPane.setEditorKit(kit);
    textPane.setEditable(false);

    textScroll=new javax.swing.JScrollPane( );
    textScroll.setViewportView(textPane);

    textScroll.setHorizontalScrollBarPolicy(
      javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    textScroll.setVerticalScrollBarPolicy(
      javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    mCP.setLayout(new BorderLayout( ));
    mCP.add(textScroll, BorderLayout.CENTER);

    buttonPanel=new JPanel();
    // isDialog is still false here, so the full button set goes at the top; the four-argument
    // constructor rebuilds the buttons and places them again.
    initOptionButtons(buttonPanel, isDialog);
    mCP.add(buttonPanel, isDialog ? BorderLayout.SOUTH : BorderLayout.NORTH);

    textPane.addHyperlinkListener(new HyperLinkProcessor());

    LanguageManager.addLanguageChangeListener(hfl);
    this.addWindowListener(hfl);

    setSize(640, 480);
    mCP.setSize(640, 480);
  }

  private void initOptionButtons(JComponent root, boolean dialog) {
    // Clear the panel first so that a second call replaces the buttons instead of adding more.
    root.removeAll();

    BoxLayout bl=new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
    Action act=new Action();


    // Buttons are added from index 2 down, so the panel reads back, forward, close. In dialog mode
    // only the close button exists.
    for(int i=(dialog ? 0 : 2); i>=0; i--) {
      options[i]=new JButton();
      options[i].setActionCommand(optNames[i]);
      options[i].setName(optNames[i]);
      options[i].addActionListener(act);
      root.add(options[i]); // add them to the button panel
    }
    updateButtons(dialog);
  }

  private void updateButtons(boolean dialog) {
    for(int i=(dialog ? 0 : 2); i>=0; i--) {
      ImageIcon img=null;
      // Labels and icon locations are looked up per language, so languageChanged can call this
      // again to relabel the same buttons.
      String altText=LanguageManager.translate(optNames[i]);
      String iconLoc=LanguageManager.translate(optNames[i]+"_Icon");

      try {
        InputStream in=null;

        // Without a base URL the icon is read from the classpath; otherwise it is resolved
        // relative to the base URL.
        if(TestingProperties.baseURL==null) {
          in=getClass().getResourceAsStream(iconLoc);
        }
        else {
          URL url=new URL(TestingProperties.baseURL, iconLoc);
          in=url.openStream();
        }

        BufferedImage bim;
        // Any failure to read the image, including a missing stream, lands in the catch below, and
        // the button then shows its translated text.
        try { bim=ImageIO.read(in); }
        finally { if(in!=null) in.close(); }
        img=new ImageIcon(bim);
        if(img.getImageLoadStatus()==MediaTracker.ERRORED ||
           img.getImageLoadStatus()==MediaTracker.ABORTED) img=null;
      }
      catch(Exception ex) {
        Print.out("HelpViewer :: loadButton( "+iconLoc+", "+altText+
                " ) : "+ex.toString(), 1);
        img=null;
      }
      if(img==null) {
        options[i].setText(altText);
        options[i].setIcon(null);
      }
      else {
        // Keep the enabled state the history check gave the button while the icon is swapped.
        boolean en=options[i].isEnabled();
        options[i].setEnabled(true);
        img.setImageObserver(options[i]);
        options[i].setIcon(img);
        options[i].setText(null);
        options[i].setEnabled(en);
      }
    }
  }


  public HelpViewer(String hLoc, String codeBase, boolean asDialog, boolean modal) throws Exception {
    this( );
    URL tmp=null;

    if(hLoc==null) throw new Exception("IllegalParameter");

    isDialog=asDialog;
    isModal=modal;
    // Rebuild the buttons for the requested mode; adding the same panel again moves it to SOUTH
    // for dialogs.
    initOptionButtons(buttonPanel, isDialog);
    mCP.add(buttonPanel, isDialog ? BorderLayout.SOUTH : BorderLayout.NORTH);

    base=codeBase;


    try {
      // The base and the location are joined as plain strings, so the base must end with its own
      // separator.
      if(base!=null) tmp=new URL(base+hLoc); // add codebase
      else tmp=new URL(hLoc);
    }
    catch(Exception ex) {
      Print.out("Exception trapped "+ex, 10);
      // Without a base, an unparsable location is not fatal: it is loaded below as a resource
      // path.
      if(base!=null) throw ex;
    }

    if(tmp!=null) loadHTMLPage(tmp);
    else loadHTMLPage(hLoc);

  }

  /**
   * Sends HelpViewer on page forward in the browsing history
   */
  public void forwardOnePage( ) {
    if(onPage<browserHistory.size()-1) {
      onPage++;
      String ref=(String)browserHistory.elementAt(onPage);
      last=new String(ref);
      HTMLDocument doc=getDocumentFromCache(ref);
      showDocument(doc, ref);
      Print.out("HelpViewer :: forward one page", 1);
    }
    checkButtons( );
  }

  /**
   * Sends HelpViewer on page backward in the browsing history
   */
  public void backOnePage( ) {
    if(onPage>0) {
      onPage--;
      String ref=(String)browserHistory.elementAt(onPage);
      last=new String(ref);
      HTMLDocument doc=getDocumentFromCache(ref);
      showDocument(doc, ref);
      Print.out("HelpViewer :: back one page", 1);
    }
    checkButtons( );
  }

  /**
   * Add the location string to browser history. removes any obsolete items from the stack
   *
   * @param loc  document absolute url (and anchor)
   * @see #loadHTMLPage( String ) loadHTMLPage( String )
   * @see #loadHTMLPage( java.net.URL ) loadHTMLPage( URL )
   */
  private void addToHistory(String loc) {

    if(last!=null&&last.compareTo(loc)==0) return; // don't add to history
    last=new String(loc);

    // first, remove old stuff from history
    if(onPage<0||onPage==browserHistory.size()-1) ; // don't touch history
    else {
      browserHistory.setSize(onPage+1);
      Print.out("HelpViewer :: addToHistory - resetting history", 2);
    }

    // add the page to history
    browserHistory.addElement(new String(loc));
    if(browserHistory.size()>HISTORY_MAX) { // add current page to history but also move history to newer side
      List l=browserHistory.subList(0, HISTORY_SHIFT);
      l.clear();
      Print.out("HelpViewer :: addToHistory - shifting history", 2);
    }
    // The page just added is always the current one, including after the shift, for example index
    // 75 of 76.
    onPage=browserHistory.size()-1;
    Print.out("HelpViewer :: addToHistory - onPage="+onPage, 2);
  }

  /**
   * Loads the wanted HTML document
   *
   * @param url      URL of the wanted document
    */
  public void loadHTMLPage(URL url) {
    HTMLDocument doc;
    if((doc=loadPage(null, url.toExternalForm( )))!=null) {
      showDocument(doc, url.toExternalForm( ));
      addToHistory(url.toExternalForm( ));
    }
    checkButtons( );
  }

  /**
   * Loads the wanted HTML document
   *
   * @param location     Absolute or relative location of the wanted document
    */
  public void loadHTMLPage(String location) {
    HTMLDocument doc;
    if((doc=loadPage(null, location))!=null) {
      addToHistory(location);
      showDocument(doc, location);
    }
    checkButtons( );
  }

  /**
   * Load document pointed at by the base locator. If base is not a valid URL, the document
   * is loaded as a resource from the location calculated from base and location.
   *
   * @param location  location relative to base, used only if base is not a valid URL
   * @param base      absolute URL or resource location of the document
   */
  private HTMLDocument loadPage(String location, String base) {
    // Every call shown passes null for the location, so only the base argument decides what is
    // loaded.
    HTMLDocument doc=null;
    URL baseURL=null;
    String baseLoc=null;

    try {
      baseURL=new URL(base);
      baseLoc=baseURL.toExternalForm( );
    }
    catch(Exception ex) {
      // Not a URL: resolve it as a classpath resource path.
      baseLoc=calculateBaseURL(base, location);
    }

    // The cache key has the anchor stripped, so links to different anchors of one page reuse the
    // same parsed document.
    if((doc=getDocumentFromCache(baseLoc))==null) {
      Print.out("HelpViewer :: loadPage - loading new document", 3);
      doc=new HTMLDocument( );
      // Without this, a charset meta tag in the page makes the HTML reader throw
      // ChangedCharSetException.
      doc.putProperty("IgnoreCharsetDirective", new Boolean(true));
      doc.putProperty("wrapStyleWord", new Boolean(true));
      doc.putProperty(BASEKEY, new String(baseLoc));

      InputStream in;

      try {
        if(baseURL==null) {
          Print.out("HtmlViewer :: loadPage - loading resource: "+location, 3);
          in=getClass().getResourceAsStream(baseLoc);
        }
        else {
          Print.out("HtmlViewer :: loadPage - loading URL: "+baseURL, 3);
          // Lets relative links in the page resolve to full URLs in hyperlink events.
          doc.setBase(baseURL);
          in=baseURL.openStream();
        }
        if(in==null) throw new Exception("HtmlViewer - stream == null");
      }
      catch(Exception ex) {
        ex.printStackTrace( );
        return null;
      }

      // The stream is closed whether or not parsing succeeds.
      try (in) {
        kit.read(in, doc, 0);
      }
      catch(Exception ex) {
        doc=null;
        Print.out("HelpViewer :: loadPage( "+location+", "+baseURL+" ) failed", 5);
        ex.printStackTrace( );
      }
      // A failed parse is not cached, so the next request tries to load the page again.
      if(doc!=null) cacheDocument(doc, baseLoc);
    }
    else {
      Print.out("HelpViewer :: loadPage - document already in cache", 3);
    }
    return doc;
  }


  /**
   * Set window title by document title.
   */
  private void setTitleByDocument(Document doc) {
    Object t=doc.getProperty(Document.TitleProperty);
    // Pages without a title leave the previous window title in place.
    if(t==null||!(t instanceof String)) return; // don't change title
    setTitle((String)t);
  }

  /**
   * Returns the anchor part of the locator.
   *
   * @return the anchor part of the locat string
   * @see #getAnchor( java.net.URL ) getAnchor( URL )
   */
  public String getAnchor(String loc) {
    String anchor=null;
    String pointer=null;

    try {
      // '#' is treated as a separator; null or empty input ends in the empty catch and returns
      // null.
      StringTokenizer strtok=new StringTokenizer(loc, "#");
      pointer=strtok.nextToken( );
      if(strtok.hasMoreElements( )) {
        anchor=strtok.nextToken( );
      }
    }
    catch(Exception ex) { }

    return anchor;
  }

  /**
   * Returns the anchor part of the locator.
   *
   * @return the anchor part of the locat string
   * @see #getAnchor( String ) getAnchor( String )
   */
  public String getAnchor(URL loc) {
    return loc.getRef( );
  }

  /**
   * Removes the anchor part of the locator.
   *
   * @return the url stripped of the anchor part of the locat string
   * @see #removeAnchor( java.net.URL ) removeAnchor( URL )
   */
  public String removeAnchor(String loc) {
    String anchor=null;
    String pointer=null;

    try {
      // Empty or null input returns null.
      StringTokenizer strtok=new StringTokenizer(loc, "#");
      pointer=strtok.nextToken( );
      if(strtok.hasMoreElements( )) {
        anchor=strtok.nextToken( );
      }
    }
    catch(Exception ex) { }

    return pointer;
  }

  /**
   * Removes the anchor part of the locator.
   *
   * @return the url stripped of the anchor part of the locat string
   * @see #removeAnchor( String ) removeAnchor( String )
   */
  public String removeAnchor(URL loc) {
    return removeAnchor(loc.toExternalForm( ));
  }

  /**
   * Retrieves the wanted document if available from cache.
   *
   * If stuff has not been changed in cache, the entry key is the
   * locator string stripped of the anchor (if any).
   *
   * @return document if available or null if not in cache
   * @see       #cacheDocument( javax.swing.text.html.HTMLDocument, String ) cacheDocument( HTMLDocument, String )
   */
  private HTMLDocument getDocumentFromCache(int index) {
    HTMLDocument doc=null;

    try {
      doc=(HTMLDocument)loadedDocs.get(browserHistory.elementAt(index));
    }
    catch(Exception ex) { }

    return doc;
  }

  /**
   * Retrieves the wanted document if available from cache.
   *
   * If stuff has not been changed in cache, the entry key is the
   * locator string stripped of the anchor (if any).
   *
   * @return document if available or null if not in cache
   * @see       #cacheDocument( javax.swing.text.html.HTMLDocument, String ) cacheDocument( HTMLDocument, String )
   */
  private HTMLDocument getDocumentFromCache(String loc) {
    HTMLDocument doc=null;

    try {
      String key=removeAnchor(loc);
      doc=(HTMLDocument)loadedDocs.get(key);
    }
    catch(Exception ex) {
      Print.out("HelpViewer :: getDocumentFromCache( ) failed", 5);
    }

    return doc;
  }

  /**
   * Stores the requested document in cache.
   *
   * If stuff has not been changed in cache, the entry key is the
   * locator string stripped of the anchor (if any).
   *
   * @param doc    HTMLDocument object
   * @see       #getDocumentFromCache( String ) getDocumentFromCache( String )
   */
  private void cacheDocument(HTMLDocument doc, String locKey) {
    try {
      String key=removeAnchor(locKey);
      loadedDocs.put(key, doc);
    }
    catch(Exception ex) {
      Print.out("HelpViewer :: cacheDocument( ) failed", 5);
    }
  }

  /**
   * Displays the document and scrolls to anchor given (loc)
   */
  private void showDocument(HTMLDocument doc, String loc) {
    String ref;

    if(doc==null) {
      Print.out("HtmlViewer :: showDocument - no document to show", 1);
      return;
    }

    textPane.setDocument(doc);
    if(loc!=null&&(ref=getAnchor(loc))!=null) {
      textPane.scrollToReference(ref);
    }
    setTitleByDocument(doc);
  }

  /**
   * Shows blank page
   */
  public void blankPage( ) {
    textPane.setDocument(blank);
  }

  /**
   * Returns string locator based on the history index. If index is invalid,
   * returns null.
   *
   * @param index index in the array
   * @return      string locator
   */
  private String getLocatorString(int index) {
    String loc=null;
    try {
      // An index outside the history returns null instead of throwing.
      loc=(String)browserHistory.elementAt(index);
    }
    catch(Exception ex) { }
    return loc;
  }


  private static class WrappedEditorPane extends JEditorPane
                                         implements Serializable {

    private Dimension con;
    private JScrollPane pane;
    private Container parent;
    private final HelpViewer owner;

    public void setAnchor(String anchor) {
      if(anchor!=null) this.scrollToReference(anchor);
    }

    public WrappedEditorPane(HelpViewer owner, Dimension containerSize) {
      super();
      this.owner=owner;
      pane=null;
      parent=null;
      con=containerSize;
    }

    public WrappedEditorPane(HelpViewer owner, JScrollPane pane) {
      super();
      this.owner=owner;
      this.pane=null;
      parent=null;
      this.pane=pane;
      con=new Dimension(0,0);
    }

    public WrappedEditorPane(HelpViewer owner) {
      super();
      this.owner=owner;
      pane=null;
      parent=null;
      con=new Dimension(0,0);
    }

    public void paint(Graphics g) {
      super.paint(g);
      // Clearing the preferred size makes it recomputed from the content on every paint before it
      // is clamped below.
      this.setPreferredSize(null);

      // The parent is looked up only once, on the first paint; if it is not a JScrollPane, the
      // cast fails and pane keeps its previous value.
      if(parent==null) {
        parent=this.getParent();
        try {
          pane=(JScrollPane)parent;
        }
        catch(java.lang.ClassCastException e) { }
      }

      // keep the preferred width within the visible width of the scroll pane
      if(pane!=null) {
        JScrollBar p=pane.getHorizontalScrollBar();
        con.width=pane.getWidth();
        if(p!=null) con.width-=p.getWidth();
      }

      Dimension d=this.getPreferredSize();
      if(d.width>con.width) this.setPreferredSize(new Dimension(con.width, d.height));
    }
  }

  private class HelpFrameListener
    implements WindowListener, LanguageChangeListener {

    public void windowActivated(WindowEvent we) { }
    public void windowClosed(WindowEvent we) { }
    public void windowClosing(WindowEvent we) {
      System.out.println("HelpViewer :: windowClosing");
      // The event source here is the window, while the close button sends the viewer itself.
      notifyActionListeners(new ActionEvent(we.getSource(), ActionEvent.ACTION_PERFORMED, HELP_CLOSED));
    }
    public void windowDeactivated(WindowEvent we) { }
    public void windowDeiconified(WindowEvent we) { }
    public void windowIconified(WindowEvent we) { }
    public void windowOpened(WindowEvent we) { }
    public void languageChanged(String language) {
      updateButtons(isDialog);
    }
  }


/*----------------------------------------[ Inner Class : Action ]---------------------------------------*/

  private class Action implements ActionListener {
    public void actionPerformed(ActionEvent e) { buttonEvent(e); }
  }

  protected void buttonEvent(ActionEvent e) {
    Object src=e.getSource( );
    String act;
    JButton tmp;

    if(src instanceof JButton) {
      tmp=(JButton)src;
      // Dispatch uses the component name, which initOptionButtons set to the same key as the
      // action command.
      act=tmp.getName( );
    }
    else return;

    Print.out("ActionEvent from button received : "+act, 1);
    if(act.compareTo(CLOSEKEY)==0) {
      this.hide();
      // Close only hides the frame; listeners still get HELP_CLOSED, just as when the window is
      // closed.
      notifyActionListeners(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, HELP_CLOSED));
    }
    else if(act.compareTo(FWDKEY)==0) {
      forwardOnePage( );
    }
    else if(act.compareTo(BCKKEY)==0) {
      backOnePage( );
    }
  }

  /**
   * Checks if forward and back buttons are ok to be bright;
   */
  protected void checkButtons( ) {
    Object comp;
    int size=browserHistory.size();
    boolean fwd=false;
    boolean bck=false;

    // With empty history onPage is -1, so both buttons stay disabled.
    fwd=(size-1>onPage);
    bck=(size>0&&onPage>0);

    // Buttons are found by name, so in dialog mode, with only the close button, nothing changes.
    for(int i=buttonPanel.getComponentCount( )-1; i>=0; i--) {
      if((comp=buttonPanel.getComponent(i)) instanceof JButton) {
        JButton b=(JButton)comp;
        String name=b.getName();
        if(name.compareTo(BCKKEY)==0) b.setEnabled(bck);
        else if(name.compareTo(FWDKEY)==0) b.setEnabled(fwd);
      }
    }
  }



/*---------------------------------[ HyperlinkListener ]------------------------------------*/



  private class HyperLinkProcessor implements HyperlinkListener {
    public void hyperlinkUpdate(HyperlinkEvent he) {
      // Only clicks navigate; hover enter and exit events are ignored.
      if(he.getEventType( )!=HyperlinkEvent.EventType.ACTIVATED) return;
      else {
        if(he.getSource( ) instanceof JEditorPane) {
          JEditorPane tPane=(JEditorPane)he.getSource( );
          if(he instanceof HTMLFrameHyperlinkEvent) {
            HTMLFrameHyperlinkEvent evt=(HTMLFrameHyperlinkEvent)he;
            Print.out("FrameHyperlinkEvent not implemented :: Setting URL for "+
                      evt.getSourceElement( ).getName( )+" to "+evt.getTarget( ), 3);

            HTMLDocument doc=(HTMLDocument)tPane.getDocument( );
            // Frame targets are handed to the document, which changes the frame content in place
            // without touching history.
            doc.processHTMLFrameHyperlinkEvent(evt);
          }
          else {
            try {
              URL url=he.getURL( );
              Print.out("Normal HyperlinkEvent :: getDescription( ) = "+he.getDescription( ), 3);
              // The URL is null when the link could not be resolved to an absolute URL; the raw
              // href is then loaded as a location.
              if(url!=null) {
                Print.out("Setting URL to : "+url, 3);
                loadHTMLPage(url);
              }
              else {
                Print.out("Going to page : "+he.getDescription( ), 3);
                loadHTMLPage(he.getDescription( ));
              }
            }
            catch(Throwable t) {
              t.printStackTrace( );
            }
          }
        }
      }
    }
  }

  private String calculateBaseURL(URL oldBase, URL url) {
    URL u=null;
    try {
      // getFile keeps the path and query of url but drops its host and anchor.
      u=new URL(oldBase, url.getFile());
    }
    catch(Exception ex) {
      return null;
    }
    return u.toExternalForm();
  }

  private String calculateBaseURL(String oldURL, String newURL) {
    String proto=null;
    boolean hack=false;

    if(oldURL==null&&newURL==null) return null;

    URL old;
    try {
      old=new URL(oldURL);
      proto=old.getProtocol();
    }
    catch(Exception ex) {
      old=null;
    }

    // not a valid URL: treat it as a file path and return a path again
    if(old==null) {
      try {
        old=new URL("file", "", oldURL);
        hack=true;
      }
      catch(Exception ex) {
        Print.out("calculateBaseURL( String, String ) :: bad oldURL '"+oldURL+"'", 1);
      }
    }

    URL add;
    try {
      add=new URL(old, newURL);
    }
    catch(Exception ex) {
      Print.out("calculateBaseURL( String, String ) :: cannot create new URL", 1);
      add=null;
    }

    // If the old location cannot be turned into a URL at all, the new location is returned
    // unchanged.
    if(old==null) return newURL;
    else if(add==null) {
      try {
        URL tmp=new URL(old, newURL);
        return hack ? tmp.getFile() : tmp.toExternalForm();
      }
      catch(Exception ex) {
        return oldURL;
      }
    }
    else {
      try {
        URL tmp=new URL(old, newURL);
        return hack ? tmp.getFile() : tmp.toExternalForm();
      }
      catch(Exception ex) {
        return oldURL;
      }
    }
  }


/*--------------------------------[ Actionlistener related methods ]-----------------------------------------*/

  public void addActionListener(ActionListener al) {
    // Each listener is registered only once; a second add of the same listener is ignored.
    if(AL.indexOf(al)<0) AL.addElement(al);
  }

  public void removeActionListener(ActionListener al) {
    AL.removeElement(al);
  }

  private void notifyActionListeners(ActionEvent ae) {
    Enumeration en=AL.elements();
    while(en.hasMoreElements()) (
          (ActionListener)en.nextElement()).actionPerformed(ae);
  }

  public void dispose() {
    // Undoes the registration made in the constructor; otherwise the disposed frame would still
    // get language changes.
    LanguageManager.removeLanguageChangeListener(hfl);
    super.dispose();
  }

}
