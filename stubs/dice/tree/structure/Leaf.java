// Stand-in for the dice decision-tree data classes (no first-commit source; not served): a leaf
// with its class distribution or value.
package dice.tree.structure;

public class Leaf extends Node {
    public double[] dist = new double[0];
    public double v;
    public int size;
    public void addDists(int count) {}
    public void incDist(int index) {}
    public void addValue(double value) {}
    public void clear() {}
}
