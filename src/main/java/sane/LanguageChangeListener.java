package sane;

/**
 * Registered through LanguageManager.addLanguageChangeListener; null and duplicate registrations
 * are ignored.
 */
public interface LanguageChangeListener {

  /**
   * Listener callback, called with the name of the current language whenever
   * the language is set or the components are updated
   */
  public void languageChanged(String newLanguage);
}
