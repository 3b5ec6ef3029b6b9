/*
 * Command-line entry point: like the applet, but it turns debug output down, reads settings from
 * args, and sets baseURL from the class location only when the arguments left it null.
 */
import debug.Print;

import java.net.URL;

public class IntroductionToTestingApplication {

  private static IntroductionToTesting itt;
  public static final String ittKey="IntroductionToTesting.class";

  public static void main(String[] args) {
    Print.setDebugLevel(0);
    itt=new IntroductionToTesting();

    TestingProperties.initProperties(args);

    // GET BASE URL
    URL res;
    if((res=itt.getClass().getResource(ittKey))!=null) {
      String tmp=res.toExternalForm();
      Print.out("URL to "+ittKey+" : "+res.toExternalForm(), 1);
      if(TestingProperties.baseURL==null) {
        try {
          // Drops the class file name, leaving the URL of its directory.
          TestingProperties.baseURL=new URL(tmp.replaceFirst(ittKey,""));
          Print.out("Base URL set to : '"+tmp+"'", 1);
        }
        catch(Exception ex) {
          TestingProperties.baseURL=null;
          Print.out("Couldn't set base URL!");
        }
      }
    }
    else Print.out("getSystemResource returned null!", 1);

    Print.out("Initializing...", 1);
    itt.initGUI();
    Print.out("    done.", 1);
  }
}
