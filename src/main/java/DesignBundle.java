/*
 * Loads a catalog of designs when constructed. A properties file named DesignBundle, read from
 * TestingProperties.baseURL when that is set and otherwise from the system class path, lists
 * design names under the Designs key. Each name's value is a path to that design's own properties
 * file, which is loaded the same way. The names are kept in order in designNameList and their
 * properties in designsTable, and setCurrentDesign picks the one that the current-design getters
 * return.
 */
import debug.Print;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class DesignBundle	
{

	public final String DesignBundleName = "DesignBundle";

	protected String currentDesignName = null;
	protected Properties currentDesignProperties = null;
	protected String[] designNameList = null;


	protected Hashtable designsTable;
	protected URL base = TestingProperties.baseURL;
	
	public DesignBundle() throws IOException, MalformedURLException, IllegalArgumentException
	{
		

		designsTable = new Hashtable();

		Properties bundle = loadDesignBundle();

		// Names may be separated by commas, spaces or tabs. A name listed twice appears twice in
		// the list, but its later load replaces the earlier one in the table.
		StringTokenizer tokenizer =
			new StringTokenizer((String)bundle.get("Designs"),", \t");
		designNameList = new String[tokenizer.countTokens()];

		int i = 0;
		String designName;

		while(tokenizer.hasMoreTokens())
		{
			designNameList[i] = designName = tokenizer.nextToken();
			Print.out("Reading design properties for "+designName,4);
			designsTable.put(designName,loadDesignInfo((String)bundle.get(designName)));
			i++;
		}
		Print.out("Reading designs information completed",4);
		Print.out("There was "+i+" entr"+((i==1)?"y":"ies"),4);

	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public String[] getDesignNameList()
	{
		return designNameList;
	}
	
	private Properties loadDesignBundle()
		throws MalformedURLException, IOException
	{
		InputStream in = null;
		            
		Print.out("loadDesignBundle... ",3);

		Properties tmp = new Properties();

		if(base != null)
		{
			URL designBundleURL = new URL(base,DesignBundleName);
			Print.out("loading : "+designBundleURL.toExternalForm(),3);
			in = designBundleURL.openStream();
		}
		else
		{
			Print.out("loading resource : "+DesignBundleName);
			in = ClassLoader.getSystemClassLoader().
					getResourceAsStream(DesignBundleName);
		}
		// A class-path resource that cannot be found leaves in null, so loading fails with an
		// exception instead of giving empty properties.
		try { tmp.load(in); }
		finally { in.close(); }
		Print.out("Success",3);
		return tmp;

	}

	private Properties loadDesignInfo(String designPath)
		throws MalformedURLException, IOException
	{
		InputStream in;

		Print.out("loadDesignInfo : "+designPath+"... ",3);

		Properties tmp = new Properties();

		if(base != null)
		{
			URL designURL = new URL(base,designPath);

			in = designURL.openStream();
		}
		else
		{
			in = ClassLoader.getSystemClassLoader().
						getResourceAsStream(designPath);
		}
		try { tmp.load(in); }
		finally { in.close(); }
		Print.out("Success",1);
		return tmp;

	}

	public String getCurrentDesignName()
	{
		return currentDesignName;
	}		

	public Properties getCurrentDesignProperties()
	{
		return currentDesignProperties;
	}		

	/**
	 * Both checks run before any field is set, so a failed call leaves the current design
	 * unchanged.
	 */
	public void setCurrentDesign(String name)
		throws IllegalArgumentException
	{
		if(name == null)
			throw new IllegalArgumentException("ParamEqualsNull");

		Properties tmp = (Properties)designsTable.get(name);

		if(tmp == null)
				throw new IllegalArgumentException("NoSuchDesign");

		currentDesignProperties = tmp;
		currentDesignName = name;
		
	}
}
