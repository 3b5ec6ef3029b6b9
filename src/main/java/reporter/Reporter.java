/*
 * Progress callbacks whose default bodies ignore every value; subclasses override them.
 */
package reporter;

public abstract class Reporter 
{  
	public void setMinimal(int val){};
	
	public void setMaximal(int val){};

	public void setValue(int val){};
}
