package agm;

/**
 * This class implements a structural node.
 */

public class Node
{
    /* node flag indicate inversion of the output value */
    public static final int N_INVERT = 1;

    /* these two values are the possible directions to a successor */
    public static final int D_DOWN = 0; /* successor is connected to downside */
    /**
     * D_DOWN and D_RIGHT double as indexes into n_dst.
     */
    public static final int D_RIGHT = 1; /* successor is connected to rightside */

    protected int n_flags;              /* flags for this node */
    protected int n_var;                /* variable index for this node */
    /**
     * -1 means no successor is set. addNode always sets both entries.
     */
    protected int[] n_dst = {-1 , -1};  /* node value destination successor */

    public Node()
    {}

    public void setFlags(int flags)
    {
        n_flags = flags;
    }

    public void setVariable(int index)
    {
        n_var = index;
    }

    public void setDst(int dir, int successor)
    {
        // Any other direction is ignored and leaves n_dst unchanged.
        if ((dir != D_DOWN) && (dir != D_RIGHT))
            return;

        n_dst[dir] = successor;
    }

    public int getFlags()
    {
        return n_flags;
    }

    public int getVariable()
    {
        return n_var;
    }

    public int getDst(int index)
    {
        // An unknown direction returns -1, the same value as an unset successor.
        if ((index != D_DOWN) && (index != D_RIGHT))
            return -1;
        return n_dst[index];
    }

    public boolean isSet(int mask)
    {
        return ((n_flags & mask) != 0);
    }
}
