// Stand-in for the dice decision-tree data classes (no first-commit source; not served): one row.
package dice.data;

public class Instance {
    public double value(int attribute) { return 0; }
}
