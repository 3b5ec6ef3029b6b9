package agm;

/**
 *  This class implements modified Exception. It adds a line number
 *  to generate line number exceptions.
 */

public class AGModelException extends java.lang.Exception
{
    /**
     * -1 means no line number was attached.
     */
    int line = -1;

    /*
     *  Constructs an AGModelException with null as its error detail message.
     */
    public AGModelException()
    {
    }

    /*
     *  Constructs an AGModelException with
     *  the specified detail message.
     *  @param arg  String The detail message.
     */
    public AGModelException(String arg)
    {
        super(arg);
    }

    /**
     * lineNumber is the 1-based line number taken from LineNumberReader.
     */
    public AGModelException(String arg, int lineNumber)
    {
        super(arg);
        line = lineNumber;
    }

    public int getLineNumber()
    {
        return line;
    }

}
