package agm;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
* The pattern's simulator object. No performance expectations !!!
*/

public class AGMSimulator{

    protected AGModel model = null;
    /**
     * One mark per node; setModel sizes it to the node count.
     */
    protected Object nodeMarks = null;
    /**
     * Previous run's variable values, read for delayed variables; allocated only for models with
     * memory.
     */
    protected Object lastStates = null;

/**
* Simulates the complete model ( the vector is treated as lValue and rValue ).
* All groups , events, etc. are processed from the vector.<BR>
* @param vect - the input vector ( AGM model dependent ).
*               lValue and rValue are the same. The input (vect) is rewrittent.
* -----------------------------------------------------------------------
* @param nSets - the node settings (don't care if not available).
*               Must have the same geometrical properties as vect.
* -----------------------------------------------------------------------
* @param fault_loc - the location of fault to be simulated.
* -----------------------------------------------------------------------
* @param fault_type - the type of fault (true when stuck at 1, or false when stuck at 0 ).
* -----------------------------------------------------------------------
* @return Object - the type specific array containing calculation's result.
*/
    public Object Simulate(Object vect, Object nSets, int fault_loc, boolean fault_type) throws Exception{

        int outOffset, index;

        if(model == null) throw new Exception("NoModel");
        // vect is both input and result: it is overwritten and returned.
        if(vect == null
            || java.lang.reflect.Array.getLength(vect) != model.getVarCount()
          )  throw new IllegalArgumentException("BadInputVector");

        // vect holds inputs, then constants, then group outputs: with 3 inputs and 2 constants,
        // group 0 writes index 5.
        outOffset = model.getInpCount()+model.getConCount();

        // reset nodes marks
        index = model.getNodCount() - 1;
        while(index >= 0){
          java.lang.reflect.Array.setChar(nodeMarks, index, 'X');
          index--;
        }

        // Groups run in index order into the same vector, so a node reading an earlier group's
        // output sees this call's value.
        for(index = 0; index < model.getGrpCount(); index++)
                 /* OUTput variables follow the CONstants */
          java.lang.reflect.Array.setChar(vect,outOffset+index,grpSimul(vect, nSets, index, fault_loc, fault_type));

        // Saves this run's vector so delayed variables read it on the next call.
        if(model.hasMemory()) System.arraycopy(vect, 0, lastStates, 0, model.getVarCount());
        return vect;
    }

/**
* Simulates a group in the model. The vector is treated as lValue and rValue ( AGM model independent ).
* Each group has its outputs and is treated separately, i.e. other's groups outputs and independent.
* -----------------------------------------------------------------------
* @param vect - the input vector ( always AGM model dependent ) .
*               lValue and rValue are the same. The input (vect) is rewrittent.
* -----------------------------------------------------------------------
* @param nSets - the node settings (don't care if not available).
*               Must have the same geometrical properties as vect.
* -----------------------------------------------------------------------
* @param grp - the group's number to be simulated ( AGM model independent ).
* -----------------------------------------------------------------------
* @param fault_loc - the location of fault to be simulated.
* -----------------------------------------------------------------------
* @param fault_type - the type of fault (true when stuck at 1, or false when stuck at 0 ).
* -----------------------------------------------------------------------
* @return char - the char value that the group simulator return. Valid values are: '0', '1' or 'X'.
*******************************************************************************/
    public char grpSimul(Object vect, Object nSets, int grp, int flt_loc, boolean flt_type) throws Exception{

        int pos;                  // position in the model
        int beg, cur = 0;
        char val;

        if(model == null) throw new Exception("NoModel");
        if(vect == null
              || java.lang.reflect.Array.getLength(vect) != model.getVarCount()
          ) throw new IllegalArgumentException("BadInputVector");

        beg = model.getGBEG(grp);
        if(nSets != null){
          boolean undefined = false;
          boolean initialized = false;
          boolean conflicting = false;
          char mark;
          int i;

          /* If at least one of the group's node settings is undefined,
           * the group's output is undefined as well.
           */
          for(i = model.getGLEN(grp)-1; i >= 0; i--){
            val  = java.lang.reflect.Array.getChar(nSets, beg+i);
            // Any setting other than '0' or '1' counts as undefined.
            if(val == '1' || val == '0') initialized = true;
            else undefined = true;

            java.lang.reflect.Array.setChar(nodeMarks, beg+i, 'X');
          }
          // With no defined setting the group ends here, every mark left 'X'.
          if(initialized == false && undefined == true) return 'X';

          // conflicts + unknowness detection
          for(i = model.getGLEN(grp)-1; i >= 0; i--){
             val  = java.lang.reflect.Array.getChar(vect,model.getNVAR(beg+i));
             char val1 = java.lang.reflect.Array.getChar(nSets,beg+i);

             // 'U' when the setting is 'X', 'X' when it matches the vector, 'C' on mismatch.
             mark = (val1 == 'X')? 'U':(val1 == val)?'X':'C';
             if(mark == 'C') conflicting = true;

             java.lang.reflect.Array.setChar(nodeMarks, beg+i, mark);
          }

          // The walk below is reached with settings only when every setting is defined and agrees
          // with the vector.
          if(conflicting == true || undefined == true) return 'X';
               }

        // Walks from the group's first node: each value XORed with the node's inversion flag picks
        // the next offset from beg; offset 0 ends the walk and the last node gives the result.
        while(true){
            pos = beg+cur;

            // Settings, when given, replace the vector; delayed variables read lastStates, which
            // exists only for models with memory.
            if(nSets != null)   // reads character from nodesets
                val = java.lang.reflect.Array.getChar(nSets,pos);
            else if((model.getVFLGS(model.getNVAR(pos),Variable.V_DELAY) != 0))
                     val = java.lang.reflect.Array.getChar(lastStates,model.getNVAR(pos));
                 else val = java.lang.reflect.Array.getChar(vect,model.getNVAR(pos));

            // Characters other than '1' and 'X' count as '0'.
            if(val == 'X') return 'X';  // if we cannot progress (undefined val. detected) then simulation impossible

            // The faulty node uses flt_type instead of its value; a flt_loc matching no node
            // position simulates fault-free.
            if(pos == flt_loc)
               cur = model.getNDST(pos,XOR( model.getINV(pos), flt_type));
            else cur = model.getNDST(pos,XOR( model.getINV(pos), val == '1'));
            if(cur == 0) break;
        }

        if(pos == flt_loc) return (XOR( model.getINV(pos), flt_type))?'1':'0';
        else return (XOR( model.getINV(pos), val == '1'))?'1':'0';
    }

  public void setStates(Object states) throws Exception{
    if(model == null || !model.hasMemory()) return;
    if(states == null) throw new NullPointerException("Argument should always be different from null here");
    if(java.lang.reflect.Array.getLength(states) != model.getVarCount())
        throw new  IllegalArgumentException("Argument isnt an array or array has mismatched length");

    // Copies, so the caller's array is not kept.
    System.arraycopy(states,0,lastStates,0, java.lang.reflect.Array.getLength(lastStates));
  } // setStates

  public char[] getStates(){
    char ret[] = null;

    if(lastStates == null || model == null) return null;

    ret = new char[model.getVarCount()];
    try{ System.arraycopy(lastStates,0,ret,0, model.getVarCount());
    }catch(Exception ex){ return null; }
    return ret;
  } // getStates


    public void setModel(AGModel newModel){
      model = newModel;
      if(newModel == null) return;

      nodeMarks = new char[newModel.getNodCount()];
      lastStates = null;

      if(model.hasMemory()){
        lastStates = new char[model.getVarCount()];
      } else return;

      // Delayed variables start undefined, so groups reading them return 'X' until a run or
      // setStates fills them.
      java.util.Arrays.fill((char[])lastStates,'X');
    } // setModel

    // return the model the simulator is bound to
    public AGModel getModel(){ return model; }

    // allows to assign an object for result
    public void setNodeMarks(Object marks){
      if(marks == null) throw new IllegalArgumentException("ParamEqualsNull");
      // Used as is; the next setModel replaces it.
      nodeMarks = marks;
    } // setNodeMarks

    public Object getNodeMarks(){ return nodeMarks; }

    public boolean XOR(boolean x, boolean y){
       return !(x==y);
    }

} // class AGMSimulator
