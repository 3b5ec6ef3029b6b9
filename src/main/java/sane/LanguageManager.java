package sane;

import debug.Print;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Static holder for the language state. The description file maps "DefaultLanguage" and
 * "supportedLanguages" (comma separated), and maps each language name to its bundle file. All
 * files resolve against the base URL, or the system class loader when that is null.
 */
public class LanguageManager {

  private static final String DESCRIPTION_FILENAME = "BundlesDescription";

  private static Properties currentLanguageProperties;

  private static Properties description;

  private static Hashtable cache = new Hashtable();

  private static URL base_url;

  private static String defaultLanguageName;

  private static String currentLanguageName;

  private static String[] supportedLanguageNames;

  private static Vector listeners = new Vector();
  
  /**
   * Shared scratch buffer, cleared before every use. Because all of this state is static, calls
   * must not run concurrently.
   */
  private static StringBuffer buf = new StringBuffer();
  
  private static Container root = null;
  
  /**
   * Parameter type list for getMethod. It is filled with String's class on the first
   * setComponentParameter call and reused afterwards.
   */
  private static Class[] classTypes = { null };
  
  private static boolean hierarchic = false;
  

  /**
   * This class can not be instantiated; all its members are static.
   */
  private LanguageManager() {

  }

  /**
   * Adds a languageListener
   */
  public static void addLanguageChangeListener(LanguageChangeListener ll) {

    if ((ll != null) && (!listeners.contains(ll)))
      listeners.add(ll);

  }

  /**
   * Removes a languageListener
   */
  
  public static void removeLanguageChangeListener(LanguageChangeListener ll) {

    if ((ll != null) && (listeners.contains(ll)))
      listeners.removeElement(ll);

  }

  /**
   * Passes the current language name to all registered listeners
   */

  private static void notifyListeners() {
    // Iterating backwards lets a listener remove itself during its callback without another
    // listener being skipped. Listeners are notified in reverse order of registration.
    for (int i = listeners.size() - 1; i >= 0; i--) {
      LanguageChangeListener ll = (LanguageChangeListener)listeners
        .elementAt(i);

      ll.languageChanged(currentLanguageName);
    }
  }

  
  /**
   * Sets whether the parent component name is passed as path while updating
   * the components
   */
  public static void setHierarchic(boolean flag) {
    hierarchic = flag;
  }
  
  
  public static boolean isHierarchic() {
    return hierarchic;
  }
  
  // default initialization without caching of Bundles
  public static void initLanguageManager(Container rootContainer, URL baseURL)
    throws MalformedURLException, IOException, IllegalArgumentException {
    if (rootContainer == null)
      throw new IllegalArgumentException(
        "Passed root container == null");

    root = rootContainer;
    base_url = baseURL;

    // The description must be loaded before anything else, because loadLanguageProperties looks up
    // bundle file names in it.
    description = getDescription();

    defaultLanguageName = description
      .getProperty("DefaultLanguage");

    supportedLanguageNames = parseSupportedLanguageNames(description);

    // On a first initialisation no language is current yet, so this load skips the
    // supported-language check.
    setCurrentLanguage(defaultLanguageName);

  }

  // select some languages to be cached
  public static void initLanguageManager(Container rootContainer, URL baseURL,
    String[] languages) throws MalformedURLException, IOException,
    IllegalArgumentException {

    initLanguageManager(rootContainer, baseURL);
    int cnt = languages.length;

    for (int i = 0; i < cnt; i++) {
      // The default bundle is already loaded but never enters the cache. Switching back to it
      // therefore reads its file again. Cached bundles are never reloaded or evicted.
      if ((!languages[i].equals(defaultLanguageName))
        && (!languages[i].equals("DefaultLanguage"))) {
        cache.put(languages[i], loadLanguageProperties(languages[i]));
      }
    }
  }

  // boolean turns on caching of Bundles
  public static void initLanguageManager(Container rootContainer, URL baseURL,
    boolean caching) throws MalformedURLException, IOException,
    IllegalArgumentException {
    initLanguageManager(rootContainer, baseURL);

    if (caching) {
      String[] languages = getSupportedLanguageNames();
      int languageCnt = languages.length;

      for (int i = 0; i < languageCnt; i++) {
        if ((!languages[i].equals(defaultLanguageName))
          && (!languages[i].equals("DefaultLanguage"))) {
          cache.put(languages[i], loadLanguageProperties(languages[i]));
        }
      }
    }

  }

  // use a custom initial language
  public static void initLanguageManager(Container rootContainer, URL baseURL,
    String initial_language, boolean caching) throws MalformedURLException,
    IOException, IllegalArgumentException {

    if (rootContainer == null)
      throw new IllegalArgumentException(
        "Passed root container == null");

    root = rootContainer;
    base_url = baseURL;
    description = getDescription();

    defaultLanguageName = description
      .getProperty("DefaultLanguage");

    supportedLanguageNames = parseSupportedLanguageNames(description);

    // This variant caches every supported language, the default included, before choosing the
    // initial one.
    if (caching) {
      String[] languages = getSupportedLanguageNames();
      int languageCnt = languages.length;

      for (int i = 0; i < languageCnt; i++)
        cache.put(languages[i], loadLanguageProperties(languages[i]));
    }

    // Any failure loading the requested initial language falls back to the default language.
    try {
      setCurrentLanguage(initial_language);
    } catch (Exception e) {
      setCurrentLanguage(defaultLanguageName);
    }

  }

  /**
   * Returns null when the description has no "supportedLanguages" key. Empty tokens are dropped
   * and spaces are kept, so "en,,de" gives 2 names and "en, de" gives "en" and " de".
   */
  private static String[] parseSupportedLanguageNames(Properties description) {
    String[] languages = null;
    StringTokenizer tokenizer = null;
    String sup;

    if ((sup = description
      .getProperty("supportedLanguages")) == null)
      return null;

    tokenizer = new StringTokenizer(sup, ",");

    int num_languages = tokenizer.countTokens();

    languages = new String[num_languages];

    for (int i = 0; i < num_languages; i++)
      languages[i] = tokenizer.nextToken();

    return languages;
  }

  /**
   * @return the default language name
   */
  public static String getDefaultLanguageName() {
    return defaultLanguageName;
  }
  
  /**
   * @return An array of all the supported language names.
   */
  public static String[] getSupportedLanguageNames() {
    // The stored array itself is returned, so changing its elements changes what
    // isLanguageSupported accepts.
    return supportedLanguageNames;
  }

  /**
   * Returns the property string for a key
   * 
   * @param key
   *          The key used to search for a property
   * @return The property or null if not found
   */
  public static String getValue(String key) {

    return (currentLanguageProperties != null) ? currentLanguageProperties
      .getProperty(key) : null;
  }

  /**
   * returns the translation of the key in the current language, or the key
   * itself if no translation is found
   * 
   * @param key
   *          The key to translate
   */
  public static String translate(String key) {

    String tmp;

    // A missing translation returns the key itself, so "OK" with no entry returns "OK".
    return ((tmp = getValue(key)) != null) ? tmp : key;
  }

  /**
   * 
   * @return the name of the current language
   */
  public static String getCurrentLanguageName() {
    return currentLanguageName;
  }

  /**
   * check if a language name is supported
   * 
   * @param language
   *          The language name to check
   */
  public static boolean isLanguageSupported(String language) {

    String[] languages = getSupportedLanguageNames();
    int languageCnt = languages.length;

    for (int i = 0; i < languageCnt; i++)
      if (languages[i].equals(language))
        return true;

    return false;
  }

  /**
   * Set the current language. Notifies the listeners if the language change was
   * successfull
   * 
   * @param languageName
   *          the language to use
   * @throws MalformedURLException
   * @throws IOException
   */

  public static void setCurrentLanguage(String languageName)
    throws MalformedURLException, IOException {
    String current = getCurrentLanguageName();
    // After the first language is set, unsupported names are ignored silently and no listener is
    // notified. Choosing the current language again skips the reload but still notifies.
    if (current != null) {
      if (!isLanguageSupported(languageName))
        return;
      if (!current.equals(languageName))
        currentLanguageProperties = loadLanguageProperties(languageName);
    } else {
      currentLanguageProperties = loadLanguageProperties(languageName);
    }

    currentLanguageName = languageName;

    notifyListeners();
  }

  /**
   * Load the language properties. Caching happens if an entry in the cache is
   * found with this language name
   * 
   * @param languageName
   *          the name of the language to load
   * @throws MalformedURLException
   * @throws IOException
   */

  private static Properties loadLanguageProperties(String languageName)
    throws MalformedURLException, IOException {
    Properties prop = null;

    // tries to get a Properties objekt from
    // caching process

    if ((prop = (Properties)cache.get(languageName)) != null) {
      return prop;
    }

    // no cache available which means we
    // have to load the Bundle

    String fname = description.getProperty(languageName);
    InputStream in = null;

    prop = new Properties();

    if (base_url != null) {
      URL url = new URL(base_url, fname);
      in = url.openStream();

      Print.out("Loading: " + url, 2);
    } else {
      in = ClassLoader.getSystemClassLoader().getResourceAsStream(fname);

      Print.out("Loading resource: " + fname, 2);
    }

    try {
      prop.load(in);
    } finally {
      in.close();
    }

    return prop;
  }
  
  
  /**
   * Loads the description file listing the default language, the supported
   * languages and their bundle files
   */
  private static Properties getDescription() throws MalformedURLException,
    IOException {
    InputStream in = null;

    Properties desc = new Properties();

    if (base_url != null) {
      URL url = new URL(base_url, DESCRIPTION_FILENAME);

      Print.out("Loading: " + url, 2);

      in = url.openStream();
    } else {
      in = ClassLoader.getSystemClassLoader().getResourceAsStream(
        DESCRIPTION_FILENAME);

      Print.out("Loading resource: " + DESCRIPTION_FILENAME,
        2);
    }

    try {
      desc.load(in);
    } finally {
      in.close();
    }

    return desc;
  }
  
  
  
  public static Container getRoot() {
    return root;
  }
  
  /**
   * Updates all components below the root container and notifies the listeners
   */
  public static void updateApplet() {
    // Retexts the whole tree first, so listeners see components that already show the new
    // language.
    updateApplet(root, null);

    notifyListeners();
  }

  
  /**
   * Sets text and tooltip of a component and its children from the
   * "<name>_Text" and "<name>_ToolTip" keys of the current language
   */
  public static void updateApplet(Component next, String path) {
    String[] methods = { "setText", "setToolTipText" };
    String[] parmnames = { "Text", "ToolTip" };

    String tmp=null, name, parm;

    if ( next == null ) {

      Print.out("updateApplet called with root == null! Returning.",3);

      return;
    }

    // A component named "ok" reads keys "ok_Text" and "ok_ToolTip". A missing key leaves that
    // property unchanged. Unnamed components are not retexted, but their children still are.
    name = next.getName();

    try {
      buf.delete(0, buf.length());
    } catch (Exception ex) {
    }

    buf.append("updateApplet in : ");
    buf.append(path == null ? "?" : path);
    buf.append(" updating component : [ ");
    buf.append(name == null ? "?" : name);
    buf.append(" ]");

    Print.out(buf.toString(),2);

    try {
      buf.delete(0, buf.length());
    } catch (Exception ex) {
    }

    buf.append("Component to be updated belongs to : ");
    buf.append(next.getClass().getName());

    Print.out(buf.toString(),2);

    if (path != null) {
      try {
        buf.delete(0, buf.length());
      } catch (Exception ex) {
      }
      buf.append(path);
      buf.append(".");
      buf.append(name == null ? "!" : name);

      tmp = new String(buf.toString());
    }

    if (name != null) {

      for (int i = 0; i < 2; i++) {
        try {
          buf.delete(0, buf.length());
        } catch (Exception ex) {
        }

        buf.append(name);
        buf.append("_");
        buf.append(parmnames[i]);

        if ((parm = getValue(buf.toString())) == null) {
          try {
            buf.delete(0, buf.length());
          } catch (Exception ex) {
          }
          buf.append("  getValue( ");
          buf.append(name);
          buf.append("_");
          buf.append(parmnames[i]);
          buf.append(" ) returned null!");
          Print.out(buf.toString(),2);
        }
        else setComponentParameter(next, methods[i], parm);
      }
    }
    
    int cnt = getComponentCounter(next);
    
    for (int i = 0; i < cnt; i++) {
      // In hierarchic mode a child receives only its direct parent's name as path, not the full
      // chain. An unnamed parent passes null.
      updateApplet(getComponentAtIndex(next, i),
                       (!isHierarchic()) ? null : name);
    }
  }

  
  
  /**
   * Calls the given single String argument method on the component via
   * reflection
   */
  protected static void setComponentParameter(Component ct, String method,
    String parm) {

    String classname = "java.lang.String";

    Object[] parameters = { parm };
    
    Class c;
    Method call;

    try {
      buf.delete(0, buf.length());
    } catch (Exception ex) {
    }

    buf.append("setComponentParameter :: method : ");
    buf.append(method);
    buf.append(" (\"");
    buf.append(parm);
    buf.append("\" ) ");

    Print.out(buf.toString(),2);
    
    if ( classTypes[0] == null) {
      try {
        classTypes[0] = Class.forName(classname);
      } catch (ClassNotFoundException ex) {

        Print.out("setComponentParameter :: Could'nt load " + classname,10);
        
        return;
      }

      try {
        buf.delete(0, buf.length());
      } catch (Exception ex) {
      }

      buf.append("setComponentParameter :: initialized class : ");
      buf.append(classTypes[0].getName());

      Print.out(buf.toString(),2);
    }
    
    // getMethod finds public methods only, including inherited ones, that take exactly one String.
    // Components without such a method are logged and left alone.
    c = ct.getClass();

    try {
      call = c.getMethod(method, classTypes);
    } catch (NoSuchMethodException ex) {

      Print.out("setComponentParameter :: Method not found",10);

      return;
    } catch (SecurityException ex) {
      
      Print.out("setComponentParameter :: Method query refused",10);
      
      return;
    }

    try {
      call.invoke(ct, parameters);
    } catch (Exception ex) {
      Print.out("setComponentParameter :: method=" + method + " :: " + ex.toString(), 10);
      
      return;
    }
    
      
    Print.out("setComponentParameter :: call succeeded.", 2);
  }
 
  
  
  
  
  
  /**
   * Returns the number of child components, handling menus specially
   * 
   * @param target
   */

  private static int getComponentCounter(Object target) {
    String[] specials = {"javax.swing.JMenu",
                         "javax.swing.JMenuItem",
                         "javax.swing.JSeparator"
    };
    
    String[] specmethods = { 
                             "getItemCount",
                             "getSubElements"
    };
    
    
    int i;
    
    Class item = target.getClass();
    
    // Matching uses the exact class name, so subclasses of JMenu or JMenuItem fall into the
    // default Container branch.
    for (i = 0; i < Array.getLength(specials); i++)
      if (specials[i].equals(item.getName())) break;

    
    switch (i) {
    
    // JMenu

    case 0:
      try {
        // A JMenu keeps its items in its popup, so they are counted as menu components rather than
        // as Container children.
        return ((JMenu) target).getMenuComponentCount();
      } catch (ClassCastException ex) {
        return 0;
      }
      
      // JMenuItem
      
    case 1:
      try {
        return Array.getLength(((JMenuItem) target).getSubElements());
      } catch (ClassCastException ex) {
        return 0;
      } catch (IllegalArgumentException ex) {
        return 0;
      }
      
      // JSeparator
      
    case 2:
      return 0;

    default:
      
      try {
        // A component that is not a Container counts as having no children.
        return ((Container)target).getComponentCount();
      } catch (ClassCastException ex) {
        return 0;
      }
    }
  }

  /**
   * Returns the child component at the index, handling menus specially
   * 
   * @param target
   * @param index
   */
  private static Component getComponentAtIndex(Object target,int index) {
    String[] specials = {"javax.swing.JMenu",
                         "javax.swing.JMenuItem",
    };
    
    String[] specmethods = { 
                             "getItemCount",                             
                             "getSubElements"
    };
    
    
    int i;
    
    Class item = target.getClass();
    
    // JSeparator needs no case here because getComponentCounter reports no children for it.
    for (i = 0; i < Array.getLength(specials); i++)
      if (specials[i].equals(item.getName())) break;

    
    switch (i) {
    
    // JMenu
    
    case 0:
      try {
        return ((JMenu) target).getMenuComponent(index);
      } catch (ClassCastException ex) {
        return null;
      } catch (ArrayIndexOutOfBoundsException ex) {
        return null;
      }
      
      // JMenuItem
      
    case 1:
      try {
        // A sub-element that is not a Component yields null, which updateApplet logs and skips.
        return (Component)Array.get(((JMenuItem) target).getSubElements(),index);
      } catch (ClassCastException ex) {
        return null;
      } catch (IllegalArgumentException ex) {
        return null;
      } catch (ArrayIndexOutOfBoundsException ex) {
        return null;
      }
      
      // default
      
    default:
      
      try {
        return ((Container)target).getComponent(index);
      } catch (ClassCastException ex) {
        return null;
      } catch (ArrayIndexOutOfBoundsException ex) {
        return null;
      }    
    }
  }
}
