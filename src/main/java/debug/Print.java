/*
 * Console logger that stays silent until setDebugLevel is given zero or more.
 */
package debug;

public class Print {
  private static int DEBUGLEVEL = -1;

  private Print() {
  }

  public static void setDebugLevel(int l) {
    DEBUGLEVEL = l;
  }

  public static void out(String s) {
    if (DEBUGLEVEL >= 0)
      System.out.println(s);
  }

  public static void out(String s, int lev) {
    // Prints only when the set level is at most the message level.
    if (DEBUGLEVEL >= 0 && DEBUGLEVEL <= lev)
      System.out.println(s);
  }

}
