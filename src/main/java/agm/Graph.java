/*
 * Holds a graph's first node index and node count, whose sum tells AGModel where that graph's node
 * records end.
 */
package agm;

/**
 * This class implements a structural graph.
 */
public class Graph
{
    protected int g_beg;
    protected int g_len;

    public void setBegin(int begin)
    {
        g_beg = begin;
    }

    public void setLength(int length)
    {
        g_len = length;
    }

    public int getBegin()
    {
        return g_beg;
    }

    public int getLength()
    {
        return g_len;
    }
}
