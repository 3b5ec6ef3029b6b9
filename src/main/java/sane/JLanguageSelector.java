/*
 * Builds one radio-button menu item per language that LanguageManager lists, and keeps the items
 * in one button group. A click on an item switches the shared LanguageManager state to that
 * language, refreshes the component texts and forwards an event to the single registered listener.
 * LanguageManager must be initialised before construction, since the language names, icon paths
 * and default all come from it.
 */
package sane;

import debug.Print;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class JLanguageSelector implements ActionListener {

  protected URL base;

  protected ButtonGroup group;

  protected JMenu dest;

  protected ActionListener AL;

  protected String actionCommand;

  public JLanguageSelector(JMenu menu, URL base) {
    if (menu == null)
      throw new IllegalArgumentException("ParamEqualsNull");

    dest = menu;

    this.base = base;

    String[] languages = LanguageManager.getSupportedLanguageNames();
    String default_lang = LanguageManager.getDefaultLanguageName();
    String iconPath;

    group = new ButtonGroup();

    int lang_count = Array.getLength(languages);

    for (int i = 0; i < lang_count; i++) {
      JRadioButtonMenuItem tmp = new JRadioButtonMenuItem();

      // The item name holds the language name; actionPerformed reads it back to choose the
      // language.
      tmp.setName(new String(languages[i]));

      group.add(tmp);

      tmp.addActionListener(this);

      try {
        // Switches languages for a moment so getValue reads this language's bundle; each switch
        // notifies the LanguageChangeListeners.
        LanguageManager.setCurrentLanguage(languages[i]);

        if ((iconPath = LanguageManager.getValue("LanguageSelector.IconPath"))
            != null) {

          try {
            ImageIcon icon;

            if (base != null)
              icon = new ImageIcon(new URL(base, iconPath));
            else {
              // With no base URL, the icon is read as a system class path resource; any failure
              // leaves the item without an icon.
              try (InputStream in = ClassLoader.getSystemClassLoader()
                .getResourceAsStream(iconPath)) {
                BufferedImage bim = ImageIO.read(in);
                icon = new ImageIcon(bim);
              }
            }

            tmp.setIcon(icon);
          } catch (Exception ex) {
          }
        }

        ImageIcon icon;

        if ((base != null)
          && ((iconPath = LanguageManager.getValue("LanguageSelector.IconPath"))
              != null)
          && ((icon = new ImageIcon(new URL(base, iconPath))) != null)) {
          tmp.setIcon(icon);
        }

        tmp.setSelected(default_lang.equals(languages[i]));

      } catch (Exception ex) {
        // The item stays in the menu but is disabled when its bundle can't be loaded.
        tmp.setEnabled(false);
      }

      dest.add(tmp);
    }

    try {
      // The loop leaves the last language current, so the default is restored here.
      LanguageManager.setCurrentLanguage(default_lang);
    } catch (Exception ex) {
      System.exit(0);
    }
  }

  public void actionPerformed(java.awt.event.ActionEvent ae) {
    Component src;

    try {
      src = (Component)ae.getSource();
    } catch (Exception ex) {
      Print.out("Screwup in JLanguageSelector :: actionPerformed" + ex, 10);
      return;
    }

    try {
      // Clicking the current language does nothing and sends no forwarded event.
      if (src.getName().compareTo(LanguageManager.getCurrentLanguageName())
        == 0) // current language makes this call redundant!
        return;

      LanguageManager.setCurrentLanguage(src.getName());

      LanguageManager.updateApplet();

    } catch (Exception ex) {
      src.setEnabled(false);

      return;
    }

    // The forwarded event's source is this selector, and its command is whatever setActionCommand
    // stored, possibly null.
    if (AL != null)
      AL.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
  }

  public void setActionCommand(String command) {
    actionCommand = command;
  }

  public void addActionListener(ActionListener al) {
    // Only one listener is kept; each call replaces the previous one.
    AL = al;
  }

}
