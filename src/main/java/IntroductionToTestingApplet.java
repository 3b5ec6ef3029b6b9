/*
 * Browser entry point: init creates the IntroductionToTesting object, loads settings from the
 * applet through TestingProperties, then sets TestingProperties.baseURL to the directory holding
 * IntroductionToTesting.class before initGUI runs, so code reading baseURL, such as HelpViewer's
 * icon loading, sees it.
 */
import debug.Print;

import java.net.URL;

import javax.swing.JApplet;

public class IntroductionToTestingApplet
  extends JApplet {

/*---------------------------------[ Constants ]----------------------------------*/

  public static final String ittKey="IntroductionToTesting.class";

/*-------------------------------[ Class Attributes ]-------------------------------*/

  private static IntroductionToTesting itt;

/*------------------------------------[ Instance Methods ]-------------------------------*/

  public void init() {
    itt=new IntroductionToTesting();

    TestingProperties.initProperties(this);

    // GET BASE URL
    try {
      URL res;
      if((res=itt.getClass().getResource(ittKey))!=null) {
        String tmp=res.toExternalForm();
        Print.out("URL to "+ittKey+" : "+res.toExternalForm(), 5);
        try {
          // Cut the class file name off the end, e.g. ".../classes/IntroductionToTesting.class"
          // gives ".../classes/"; if the name is not found (k is -1) the full URL is kept.
          int k=tmp.lastIndexOf(ittKey);
          if(k>0) tmp=tmp.substring(0,k);
          TestingProperties.baseURL=new URL(tmp);
          Print.out("Base URL set to : '"+tmp+"'", 1);
        }
        catch(Exception ex) {
          // A null baseURL makes HelpViewer load icons as class resources instead.
          TestingProperties.baseURL=null;
          Print.out("Couldn't set base URL!");
        }
      }
      else Print.out("getSystemResource returned null!", 1);
    }
    catch(Exception ex) { }

    itt.initGUI();

    if(TestingProperties.frame!=null) TestingProperties.frame.setSize(900,600);
  }

  public void start() { }
  public void stop() { }

  public String[][] getParameterInfo() {
    return TestingProperties.opts;
  }

  public String getAppletInfo() {
    return "Teaching software 'Introduction To Testing', Jane Doe at Example University. (C)1999-2002";
  }
}
