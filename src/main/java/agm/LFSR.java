package agm;

import java.lang.reflect.Array;

/**
 * The purpose of this class is to generate data used for described LFSR
 *
 */
public class LFSR
{
    private LFSR() // avoid instantiation
    {
    }

    /**
     * Calculates the new values of the described LFSR. The old values
     * are shifted by one position; the first element gets the XOR of
     * all fed back old values.
     *
     * @param init  boolean array containing the old values.
     * @param feedb boolean array describes which "init" FF output
     *              is connected to the mod.2 feedback line.
     * @param len   number of elements to generate.
     * @return boolean array containing the new generated values.
     */
    public static boolean[] generate(boolean[] init, boolean[] feedb, int len)
    {
        return generate(init, feedb, len, null);
    }

    /**
     * Like generate(init, feedb, len), but if cstp_feedb is not null it is
     * read as an array of '0'/'1' chars that is XORed onto each new value.
     */
    public static boolean[] generate(boolean[] init, boolean[] feedb, int len, Object cstp_feedb)
    {
        // init and feedb must hold at least len elements. len must be at least 1, since tmp[0] is
        // always written.
        boolean[] tmp   = new boolean[len];
        boolean xoritav = false;

        // The feedback bit is the XOR of the old values marked in feedb. Example: init {1,0,1}
        // with feedb {1,0,1} gives 1 XOR 1 = 0, so the result is {0,1,0}.
        for(int i = 0; i < len; i++)
        {
            if(feedb[i])
                xoritav = XOR(xoritav, init[i]);
        }

        if(cstp_feedb != null)
        {
            // cstp_feedb must be a char array with at least len entries, each '0' or '1'. Any
            // other value makes Array.getChar or convert throw IllegalArgumentException.
            tmp[0] = XOR(xoritav, convert(Array.getChar(cstp_feedb, 0)));
            for(int i = 1; i < len; i++)
                tmp[i] = XOR(init[i - 1], convert(Array.getChar(cstp_feedb, i)));
        }
        else
        {
            tmp[0] = xoritav;
            for(int i = 1; i < len; i++)
                tmp[i] = init[i - 1];
        }

        return tmp;
    }

    public static boolean XOR(boolean x, boolean y)
    {
        return (x != y);
    }

    public static boolean convert(char s)
    {
        if(s == '1')
            return true;

        if(s == '0')
            return false;

        throw new java.lang.IllegalArgumentException("UnknownChar");
    }

}
