// Stand-in for the dice decision-tree data classes (no first-commit source; not served): the rows
// and their attribute types.
package dice.data;

public class Instances {
    public int size() { return 0; }
    public Instance get(int index) { return null; }
    public int getAttrSize() { return 0; }
    public int[] getAttributes() { return null; }
}
