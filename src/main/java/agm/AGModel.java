package agm;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import reporter.Reporter;

/**
 *  AGModel describes a structural automaton graph model.<br>
 *  AGModel takes a data stream as input and builds structural automaton graph
 *  model. Finally it provides some useful public methods.<br>
 */

public class AGModel
{
    //
    //  Model types (see ModelType)
    //
    /* structural model */
    public final int STRUCTURAL_AGM = 0
    ;
    /* functional model */
    public final int FUNCTIONAL_AGM = 1
    ;
    /**
     *  Declare the maximum length of line.
     */
    public final int MAX_LINE_LEN = 1024;

    /**
     *  Does the model contain a memory ?
     */
    protected boolean hasMem = false;

    /**
     * Set only by setStat. The parser uses InpCount and ConCount to decide where graphs start.
     * NodCount and VarCount only size the progress range. None of the counts are compared with the
     * number of records actually read.
     */
    protected int NodCount = 0;  // number of nodes
    protected int VarCount = 0;  // number of variables
    protected int GrpCount = 0;  // number of graphs
    protected int InpCount = 0;  // number of input model variables
    protected int ConCount = 0;  // number of constant model variables
    protected int OutCount = 0;  // number of output model variables

    /**
     * Holds STRUCTURAL_AGM or FUNCTIONAL_AGM once setMode has run.
     */
    protected int ModelType;

    /**
     *  Stores the names of each node.
     */
    protected Vector NodeNames;

    /**
     *  Stores the names of each variable.
     */
    protected Vector VariableNames;

    /**
     *  Stores the nodes.
     */
    protected Vector Nodes;

    /**
     *  Stores the variables.
     */
    protected Vector Variables;

    /**
     *  Stores the graphs.
     */
    protected Vector Graphs;

    /**
     *  The reporter implement represents the event listener for receiving
     *  progress information from AGModel.
     *
     *  @see Reporter
     */
    protected Reporter rep = null;

    /**
     *  The AGKeys String array contains some
     *  keywords used in the mode file prologue for organizing the sequence
     *  of data.
     */
    protected String[] AGKeys =
    {
        "STAT#", "MODE#", "VAR#","GRP#"
    };

    // These final integers implement the state machine states.
    protected final int READ_STAT = 0;
    protected final int READ_MODE = 1;
    protected final int READ_VARS = 2;
    protected final int READ_GRPS = 3;
    /**
     * READ_NODS is the only state whose records carry no keyword, so the whole trimmed line is
     * passed to addNode.
     */
    protected final int READ_NODS = 4;

    /**
     *  This constructor takes a Reader for reading the data describing
     *  the structural automaton graph model, and organize this data in
     *  different vectors.   <p>
     *  The constructor uses a class of AGModelException to indicate
     *  various model parser failures.
     *  <p>
     *
     *  @param in This parameter is a java.io.Reader used to input the data
     *            source of the structural automaton graph model.
     *  @param reporter This parameter is a Reporter used for receiving the
     *                  progress information.
     *
     *  @see AGModelException
     */
    public AGModel(Reader in, Reporter reporter) throws AGModelException
    {
        // currVar and currNod count the variable and node records read so far. They also give the
        // next Vector index and the progress value.
        int currVar = 0; // used by each state
        int currNod = 0;
        LineNumberReader reader = null;
        int state = READ_STAT;
        String tmp;

        NodeNames = new Vector();
        VariableNames = new Vector();
        Nodes = new Vector();
        Variables = new Vector();
        Graphs = new Vector();

        System.out.println("Reading AGM ...");

        rep = reporter;

        /* create a LineNumberReader to handle the source code */
        reader = new LineNumberReader(in, MAX_LINE_LEN);
        // Starting at 0 makes getLineNumber equal the 1-based number of the line just returned by
        // readLine.
        reader.setLineNumber(0);

        try
        {
            // After the last line the state must be READ_VARS. Input may therefore end only after
            // a complete variable or a complete graph. Ending inside the prologue, right after a
            // GRP# record, or inside a node list is rejected as CorruptModelFile.
            while ( (tmp = reader.readLine()) != null)
            {
                tmp = tmp.trim();

                // Because the line is trimmed first, indented ';' lines and whitespace-only lines
                // are skipped too.
                if( tmp.startsWith(";") || (tmp.length() == 0) )
                    continue; // ignore comments and empty lines

                // Every record except a node record must begin with the keyword of the current
                // state. This fixes the order as STAT#, MODE#, then VAR# records, each GRP#
                // followed by its node lines.
                if(state != READ_NODS)
                    if( !tmp.startsWith(AGKeys[state]) )
                        throw new AGModelException("FileFormatError",
                                reader.getLineNumber());

                // Strip the keyword so the parse methods see only the record contents.
                if(state != READ_NODS)
                    tmp = tmp.substring(AGKeys[state].length());

                switch(state)
                {
                    case READ_STAT:
                        setStat(tmp);

                        state = READ_MODE;
                        // The progress range is known only after STAT#. The reporter is used from
                        // here on without a null check.
                        rep.setMinimal(0);
                        rep.setMaximal(NodCount + VarCount);
                        break;

                    case READ_MODE:
                        setMode(tmp);
                        state = READ_VARS;
                        break;

                    case READ_VARS:
                        addVariable(tmp, currVar);
                        // Inputs and constants occupy indexes 0 to InpCount+ConCount-1 and have no
                        // graph. Every later variable is followed by one GRP# record and its
                        // nodes. Example: with InpCount 2 and ConCount 1, variables 0 to 2 stay in
                        // READ_VARS and variable 3 switches to READ_GRPS.
                        if(currVar >= ( InpCount + ConCount ))
                            state = READ_GRPS;
                        currVar++;
                        rep.setValue(currVar + currNod);
                        break;

                    case READ_GRPS:
                        // The graph begins at the current node count, so graphs occupy
                        // consecutive, non-overlapping ranges of Nodes.
                        addGraph(tmp, currNod);
                        state = READ_NODS;
                        break;

                    case READ_NODS:
                        addNode(tmp, currVar);
                        currNod++;
                        // The open graph belongs to variable currVar-1, which is graph index
                        // currVar-InpCount-ConCount-1. With InpCount 2, ConCount 1 and currVar 4
                        // this is graph 0. The check follows addNode, so even a graph of length 0
                        // consumes one node line.
                        if(currNod >= getGBEG(
                                currVar - InpCount - ConCount - 1) +
                                getGLEN(currVar - InpCount - ConCount - 1))
                            state = READ_VARS;
                        rep.setValue(currVar + currNod);
                        break;
                } // switch
            } // while
        } // try
        // attach the current line number to parser errors
        catch (AGModelException ex)
        {
            // Rewrap so errors from the parse methods carry the current line number. A format
            // error thrown above gets the same number again, since no further line was read.
            throw new AGModelException(ex.getMessage(),
                    reader.getLineNumber());
        }
        /* this catch handles error based on reader.readLine() */
        catch (IOException ex)
        {
            // Read failures carry no line number, so getLineNumber returns -1.
            throw new AGModelException(ex.getMessage());
        }
        /* the most current state has to be READ_VARS */
        if(state != READ_VARS)
            throw new AGModelException("CorruptModelFile");
        else
        {
            rep.setValue(0);
            System.out.println("AGM --- done");
        }
    } // constructor

    /**
    *  This method processes the STAT# record.  It gets a String
    *  containing the record contents (all chars after
    *  'STAT#'), translates the corresponding data and
    *  stores it in the appropriate AG Model instance variables.
    *
    *  @param param This parameter is a String containing the chars after 'STAT#'.
    *  @exception AGModelException thrown by this method, if there are non-integers.
    */
    protected void setStat(String param) throws AGModelException
    {
        String p = param.trim();

        // At least six comma-separated fields are required; further fields are ignored. Without
        // this check a missing comma would make indexOf return -1, and the same field would be
        // read again.
        if(p.split(",", -1).length < 6)
            throw new AGModelException("BadStat");
        try
        {
            // atoi stops at the first non-digit, so each call reads only the field before the next
            // comma. Example: "12, 5, 1, 2, 1, 1" gives NodCount 12, VarCount 5, GrpCount 1,
            // InpCount 2, ConCount 1 and OutCount 1.
            NodCount = atoi(p);                      // nodes
            p = p.substring(p.indexOf(',')+1);
            VarCount = atoi(p);                      // variables
            p = p.substring(p.indexOf(',')+1);
            GrpCount = atoi(p);                      // graphs
            p = p.substring(p.indexOf(',')+1);
            InpCount = atoi(p);                      // input  variables
            p = p.substring(p.indexOf(',')+1);
            ConCount = atoi(p);                      // constant variables
            p = p.substring(p.indexOf(',')+1);
            OutCount = atoi(p);                      // output variables
        }
        catch(NumberFormatException ex)
        {
            // An empty field or one not starting with a number ends up here.
            throw new AGModelException("BadStat");
        }
        catch(IndexOutOfBoundsException ex)
        {
            throw new AGModelException("BadStat");
        }
    }

    /**
     *  This method processes the MODE# record.
     *  It just get the mode which there are two modes available,
     *  i.e. "structural" and "functional".
     *
     *  @param param This parameter is a String containing the chars after 'MODE#'.
     *
     *  @exception AGModelException an AGModelException "InitModeFailed" is thrown by this method,
     *                if there is a NullPointException.
     */
    protected void setMode(String param) throws AGModelException
    {
        try
        {
            /* toLowerCase the inputed string to make it case insensitive */
            String tmp = param.toLowerCase();

            // The keyword may appear anywhere in the record. If both keywords appear, structural
            // wins because it is tested first.
            if(tmp.lastIndexOf("structural") != -1)
                ModelType = STRUCTURAL_AGM;
            else if (tmp.lastIndexOf("functional") != -1)
                ModelType = FUNCTIONAL_AGM;
            else
                throw new AGModelException("UnknownModeSpec");
        } // try
        catch(NullPointerException ex)
        {
            throw new AGModelException("InitModeFailed");
        }
    } // setMode

    /**
     *  This method processes the VAR# records.
     *  It gets a String containing the record contents (all chars after
     *  'VAR#'), translates the corresponding data and
     *  stores it in the appropriate AG Model instance variables.
     *
     *  @param param This parameter is a String containing the chars after 'VAR#'.
     *  @param current This parameter is the index of the current variable.
     *
     *  @exception AGModelException an AGModelException "VariableInitFailed" is thrown by this method,
     *                if there is a NullPointException or an IndexOutOfBoundsException.
     *
     */
    public void addVariable(String param, int current) throws AGModelException
    {
        // Records are appended in order, so when called from the constructor the Vector index of
        // this variable equals current.
        Variable tmp = new Variable();
        int flag = 0;
        String name;
        int i;

        try
        {
            /* for example here:
               VAR#      (TIOCDC ) "VBAT     " (    V ) =   0
               the letters between the first parentheses are the flags:
                 I: Input
                 O: Output
                 C: Constant
                 D: Delay
               other letters are ignored
            */
            /* truncate the string between parenthesis */
            String str = param.substring(param.indexOf('(')+1,
                    param.indexOf(')'));
            /* remove leading and trailing whitespace */
            str = str.trim();
            /* toLowerCase the inputed string to make it case insensitive */
            str = str.toLowerCase();

            // Unknown letters are ignored, and an empty flag list yields flag 0. A missing ')'
            // makes the substring above throw, which is reported as VariableInitFailed.
            for(i = 0; i < str.length(); i++)
                switch(str.charAt(i))
                {
                    /* each flag is a bit mask of V_FLAG */
                    case 'i': /* input variable */
                    {
                        flag |= Variable.V_INPUT;
                        break;
                    }
                    case 'o': /* output */
                    {
                        flag |= Variable.V_OUTPUT;
                        break;
                    }
                    case 'c': /* constant */
                    {
                        flag |= Variable.V_CONSTANT;
                        break;
                    }
                    case 'd': /* delay */
                    {
                        // A single delay variable anywhere marks the whole model as having memory.
                        hasMem = true;
                        flag |= Variable.V_DELAY;
                        break;
                    }
                }   // switch
            /* extract and convert the names between quotation marks ** */
            name = param.substring(i = param.indexOf('"')+1,
                    param.indexOf('"', i));
            // Constant values are assigned by position, not by the 'c' flag. Only indexes InpCount
            // to InpCount+ConCount-1 get V_ZERO or V_ONE. Any nonzero value, such as "= 1" or "=
            // 5", gives V_ONE.
            if((current < (InpCount + ConCount)) && (current >= InpCount))
                /* get, i.e. atoi the constant value of this variable
                For example here:
                VAR#      (C     ) "C1TRUE   " (    V ) =   1
                                                            ^
                                                            Here!
                */
            {
                str = param.substring(param.indexOf('=')+1);
                flag |= (atoi(str) == 0) ?
                Variable.V_ZERO : Variable.V_ONE;
            }
        }       // try
        catch(NullPointerException ex)
        {
            throw new AGModelException("VariableInitFailed:" +
                    "NullPointerException");
        }
        catch(IndexOutOfBoundsException ex)
        {
            throw new AGModelException("VariableInitFailed:" +
                    "IndexOutOfBoundsException");
        }
        // throws the NumberFormatException thrown by atoi()
        catch(NumberFormatException ex)
        {
            throw new AGModelException("ConstantVariableInitFailed:" +
                    "NumberFormatException");
        }
        // Flags and name are stored only after the whole record has parsed. A failing record
        // therefore adds to neither Vector, and VariableNames and Variables stay aligned by index.
        tmp.setFlags(flag);
        // The name is the text between the first two double quotes, kept with its padding, e.g.
        // "VBAT     ".
        VariableNames.addElement(new String(name));
        Variables.addElement(tmp);
    }                           // addVariable

    /**
    *  This method processes the GRP# records.
    *  It gets a String containing the record contents (all chars after
    *  'GRP#'), translates the corresponding data and
    *  stores it in the appropriate AG Model instance variables.
    *
    *  @param param This parameter is a String containing the chars after 'GRP#'.
    *  @param current This parameter is the index of the first node of the graph.
    *
    *  @exception AGModelException an AGModelException "GraphInitFailed" is thrown by this method,
        *                if there is a NullPointException or an IndexOutOfBoundsException.
    *
    */
    public void addGraph(String param, int current) throws AGModelException
    {
        int len;
        try
        {
            /* the graph length follows the last '=', for instance:
               GRP#=  31
            */
            String str = param.substring(param.lastIndexOf('=')+1);
            // The length is the number after the last '='. Without any '=' the whole contents are
            // parsed. Example: "=  31" gives 31.
            len = atoi(str);
        }
        catch(NullPointerException ex)
        {
            throw new AGModelException("GraphInitFailed");
        }
        catch(IndexOutOfBoundsException ex)
        {
            throw new AGModelException("GraphInitFailed");
        }
        // throws the NumberFormatException thrown by atoi()
        catch(NumberFormatException ex)
        {
            throw new AGModelException("GraphInitFailed");
        }

        Graph tmp = new Graph();

        tmp.setLength(len);
        // The graph covers node indexes begin to begin+len-1.
        tmp.setBegin(current);
        Graphs.addElement(tmp);
    }

    /**
    *  This method processes the node records.
    *  It gets a String containing the whole record line,
    *  translates the corresponding data and
    *  stores it in the appropriate AG Model instance variables.
    *
    *  @param param This parameter is a String containing the node record.
    *  @param current This parameter is the current variable count.
    *
    *  @exception AGModelException an AGModelException "NodeInitFailed" is thrown by this method,
        *                if the record cannot be parsed.
    *
    */
    public void addNode(String param, int current) throws AGModelException
    {
        int i;
        String str;
        String part;
        Node tmp;
        int flag = 0;

        tmp = new Node();
        /* stInp denote a StringTokenizer instance */
        StringTokenizer stInp;

        try
        {
            // Example record: (I ) ( 3 5 ) = 2 "N1". This gives an inverted node with down
            // successor 3, right successor 5, variable index 2 and name N1.
            str = param.substring(param.indexOf('(')+1);
            part = str.substring(0, str.indexOf(')'));
            /* toLowerCase the inputed string to make it case insensitive */
            part = part.toLowerCase();

            for (i=0; i < part.length(); i++)
                switch (part.charAt(i))
                {
                    /* if inverted */
                    case 'i':
                    {
                        flag |= Node.N_INVERT;
                        break;
                    }
                }
            tmp.setFlags(flag);

            str = str.substring(str.indexOf('(')+1);
            part = str.substring(0, str.indexOf(')'));
            /* create the StringTokenizer instance based on part */
            stInp = new StringTokenizer(part);
            // The first token is the D_DOWN successor and the second the D_RIGHT successor. Extra
            // tokens are ignored; a missing one raises NoSuchElementException.
            for (i = 0; i < 2; i++)
                tmp.setDst(i, atoi(stInp.nextToken()));

            str = str.substring(str.indexOf('=')+1);
            // The variable index is the number after the first '=' that follows the successor
            // list.
            tmp.setVariable(atoi(str));
            /* like in addVariable, extract and convert the names
            between the quotation marks */
            part = str.substring(i= str.indexOf('"')+1, str.indexOf('"', i));

        }
        catch(IndexOutOfBoundsException ex)
        {
            throw new AGModelException("NodeInitFailed:" +
                        "IndexOutOfBoundsException");
        }
        // throws the NumberFormatException thrown by atoi()
        catch(NumberFormatException ex)
        {
            throw new AGModelException("NodeInitFailed:" +
                   "NumberFormatException");
        }
        catch(NoSuchElementException ex)
        {
            throw new AGModelException("NodeInitFailed:" +
                    "NoSuchElementException");
        }
        catch(NullPointerException ex)
        {
            throw new AGModelException("NodeInitFailed:" +
                    "NullPointerException");
        }
        /* finally, insert the node names to NodeNames */
        NodeNames.addElement(new String(part));
        /* insert the node to Nodes */
        Nodes.addElement(tmp);
    }                           // addNode

    /**
     * Returns the index in Nodes of the first node of graph index, counting graphs in record
     * order.
     */
    public int getGBEG(int index)
    {
        return ((Graph)Graphs.elementAt(index)).getBegin();
    }

    /**
     * Returns the node count given in the GRP# record of graph index.
     */
    public int getGLEN(int index)
    {
        return ((Graph)Graphs.elementAt(index)).getLength();
    }

    public String getNodeName(int index)
    {
        try
        {
            return (String)NodeNames.elementAt(index);
        }
        // Returns null if index is out of range
        catch(IndexOutOfBoundsException ex)
        {
            return null;
        }
    }   // getNodeName

    public String[] getNodeNames()
    {
        return createArray(NodeNames, 0, NodeNames.size());
    }   // getNodeNames


    public String getVarName(int index)
    {
        try
        {
            return (String)VariableNames.elementAt(index);
        }
        // return null if index is out of range
        catch(IndexOutOfBoundsException ex)
        {
            return null;
        }
    }

    /**
     * Relies on the input variables being the first InpCount records. Throws if fewer variables
     * were read.
     */
    public String[] getInputVariableNames()
    {
        return createArray(VariableNames, 0, InpCount);
    }   // getInputVariableNames

    public String[] getVarNames()
    {
        return createArray(VariableNames, 0, VariableNames.size());
    }   // getVarNames

    /**
     *  The method createArray transforms elements contains in Vector vec
     *  into array of Strings[end - start].
     */
    private String[] createArray(Vector vec, int start, int end)
    {
        // end must not be less than start and must not exceed vec.size(). Only element references
        // are copied.
        String[] tmp = new String[end - start];

        System.out.println( "createArray: array length: " +
            Array.getLength(tmp));

        for (int i = start; i < end; i++)
        {
            tmp[i - start] = (String)vec.elementAt(i);
        }

        System.out.println(tmp);

        return tmp;
    }   // createArray

    public int getInpCount()
    {
        return InpCount;
    }

    public int getVarCount()
    {
        return VarCount;
    }

    public int getConCount()
    {
        return ConCount;
    }

    public int getGrpCount()
    {
        return GrpCount;
    }

    public int getNodCount()
    {
        return NodCount;
    }

    public int getOutCount()
    {
        return OutCount;
    }

    public boolean getINV(int node)
    {
        return ((Node)(Nodes.elementAt(node))).isSet(Node.N_INVERT);
    }

    /**
     * dist true selects the right successor, false the down successor.
     */
    public int getNDST(int node, boolean dist)
    {
        return ((Node)(Nodes.elementAt(node))).
            getDst(dist ? Node.D_RIGHT : Node.D_DOWN);
    }

    public int getNFLGS(int node)
    {
        return ((Node)(Nodes.elementAt(node))).getFlags();
    }

    public int getVFLGS(int variable)
    {
        return ((Variable)(Variables.elementAt(variable))).getFlags();
    }

    /**
     * Returns only the bits of mask that are set; a nonzero result means at least one of them is
     * set.
     */
    public int getVFLGS(int variable, int mask)
    {
        return ((Variable)(Variables.elementAt(variable))).getFlags() &
        mask;
    }

    public int getNVAR(int node)
    {
        return ((Node)(Nodes.elementAt(node))).getVariable();

    }

    /**
     * True once any variable record carried the 'd' flag.
     */
    public boolean hasMemory()
    {
        return hasMem;
    }

    /**
     *  This method converts an ASCII string to an integer.
     *  Space characters are ignored at the beginning of the string. The
     *  number may optionally begin with a sign (+|-). The digits
     *  are interpreted as decimal value (radix = 10).
     *
     *  @param st  This parameter is the input string.
     *  @exception NumberFormatException thrown if the string does not
     *  begin with a number.
     *  @return The return value is the integer value of the string.
     */
    protected int atoi(String st) throws NumberFormatException
    {
        char ch;
        String tmp = st.trim();
        int i, len = tmp.length();

        // Takes the longest prefix of digits, allowing a sign only at position 0. Examples: " 31 "
        // gives 31, "12, 5" gives 12, "-7abc" gives -7.
        for (i = 0; i < len; i++)
        {
            ch = tmp.charAt(i);

            if (!Character.isDigit(ch))

                if ((i != 0) || ((ch != '-') && (ch != '+')))
                    break;
        }
        // Text that starts with neither a digit nor a sign is rejected here. A lone sign, or a
        // value outside the int range, is rejected by parseInt with the same exception.
        if( i == 0 )
            throw new NumberFormatException();
        tmp = tmp.substring(0, i);
        return Integer.parseInt(tmp, 10);
    }

    static void classFinalize()
    {
        System.out.println("AGModel class finalized.");
    }

} // class
