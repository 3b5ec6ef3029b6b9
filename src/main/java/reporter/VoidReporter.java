/*
 * Reporter keeping the inherited no-op callbacks, so all progress is discarded.
 */
package reporter;

public class VoidReporter extends Reporter
{  
}
