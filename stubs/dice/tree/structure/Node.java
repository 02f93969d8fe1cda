// Stand-in for the dice decision-tree data classes (no first-commit source; not served): a tree
// node.
package dice.tree.structure;

public class Node {
}
