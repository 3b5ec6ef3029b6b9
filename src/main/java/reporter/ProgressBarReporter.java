/*
 * Forwards progress minimum, maximum and value to a JProgressBar; until setReporter supplies one,
 * every call does nothing.
 */
package reporter;

import javax.swing.JProgressBar;

public class ProgressBarReporter extends Reporter 
{  
	protected JProgressBar bar;
	
	/**
	 * Passing null turns the calls back into no-ops.
	 */
	public void setReporter(JProgressBar bar)
	{
		this.bar=bar;
	}
	
	public ProgressBarReporter()
	{
		bar = null;	
	}
	
	public void setMinimal(int min)
	{
		
		if(bar != null)
		{
			bar.setMinimum(min);
		}
	}
	
	public void setMaximal(int max)
	{
		if(bar != null)
			bar.setMaximum(max);
	}
	
	public void setValue(int val)
	{
		if(bar != null)
			bar.setValue(val);
	}
}
