package agm;

/**
 * This class implements a structural variable.
 */

public class Variable
{
    /* variable flags input values */
    public static final int V_INPUT = 1;
    /* variable flags output values */
    public static final int V_OUTPUT = 2;
    /* variable flags as constant values */
    public static final int V_CONSTANT = 4;
    /* constant variables: value of the variable is one */
    public static final int V_ONE = 8;
    /* constant variables: value of the variable is zero */
    public static final int V_ZERO = 16;
    /* variable as Delay defined */
    public static final int V_DELAY = 32;
    /* head flag */
    public static final int V_HEAD = 64;

    /**
     * Bitwise OR of the V_ constants. Each constant is a distinct bit, so input plus delay is 33.
     * Exactly one of V_ZERO and V_ONE is set, and only for constants.
     */
    protected int v_flags;  /* flags for this variable */

    public Variable()
    {}

    public void setFlags(int flags)
    {
        v_flags = flags;
    }

    public int getFlags()
    {
        return v_flags;
    }

    public boolean isSet(int mask)
    {
        return ((v_flags & mask) != 0);
    }
}
