// Stand-in for the dice decision-tree data classes (no first-commit source; not served): an inner
// node with its split.
package dice.tree.structure;

public class InnerNode extends Node {
    public Node[] children = new Node[0];
    public int attr = -1;
    public double split;
    public void addChildren(int count) {}
    public void addChild(int slot, Node child) {}
    public Node getChild(int slot) { return null; }
    public void clear() {}
}
