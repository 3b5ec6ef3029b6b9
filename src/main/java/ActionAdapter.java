import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Does nothing, but shuts up the compiler
 *
 * @see ActionListener
 */
public abstract class ActionAdapter implements ActionListener {
      /**
       * Empty body, so subclasses need override only the events they handle.
       */
      public void actionPerformed ( ActionEvent ae ) { return; }
}
