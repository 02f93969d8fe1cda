/*
 * Grows randomly structured decision trees over an Instances set whose last numClasses attributes
 * hold the targets. buildTrees calls buildTree once per tree, and buildTree grows each tree level
 * by level: pendingNodes and pendingIndexes are parallel lists of unsplit inner nodes and the row
 * indexes reaching them, and each splitPending round replaces both lists with the next level.
 * parentMap links each pending node to its parent so the node can be swapped for a leaf in its
 * parent's child slot. selectAttribute picks a random attribute not yet used on a row's path, and
 * makeLeaf builds the leaf summary chosen by leafMode. Call setData before setMaxDepth, because
 * the depth cap reads the attribute count.
 */
package tree.builder;

import dice.data.Instance;
import dice.data.Instances;
import dice.tree.structure.InnerNode;
import dice.tree.structure.Leaf;
import dice.tree.structure.Node;
import tree.util.ArrayPairSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RandomTreeBuilder {

    public static final byte MODE_CLASSIFY = 0;
    public static final byte MODE_REGRESS = 1;
    public static final byte MODE_PROBABILITY = 2;

    /**
     * Capped by setMaxDepth at the number of input attributes plus one.
     */
    private int maxDepth;
    private int minInstances;
    private Instances data;
    private int numClasses;
    /**
     * Entry i of pendingNodes owns entry i of pendingIndexes, so the two lists are always walked
     * in lockstep.
     */
    private List pendingNodes;
    private List pendingIndexes;
    private byte leafMode;
    /**
     * Maps each pending child node to its parent, which is needed to replace the child in place
     * with a leaf.
     */
    private Map parentMap;
    private Random rng;

    /**
     * All random choices come from this generator, so the same seed and data give the same trees;
     * numClasses starts at 1 until setNumClasses is called.
     */
    public RandomTreeBuilder(long fix, byte leafMode) {
	this.rng = new Random(fix);
	this.leafMode = leafMode;
	this.numClasses = 1;
    }

    private Node buildTree() {
	// Fresh lists and map per tree, so no pending state leaks from the previous tree.
	init();
	InnerNode root = null;
	try {
	    if (this.maxDepth == 1 || this.data.size() <= this.minInstances) {
		return null;
	    }
	    root = new InnerNode();
	    int[] indexes = new int[this.data.size()];
	    for (int i = 0; i < this.data.size(); ++i) {
		indexes[i] = i;
	    }
	    this.pendingNodes.add(root);
	    this.pendingIndexes.add(indexes);
	    // Each round expands one whole level, so depth is bounded by the number of rounds.
	    for (int i = 0; i < this.maxDepth; ++i) {
		this.splitPending(root);
		if (this.pendingNodes.isEmpty()) {
		    break;
		}
	    }
	    Iterator iterA = this.pendingIndexes.iterator();

	    // nodes still pending after the depth limit become leaves
	    for (Iterator iterN = this.pendingNodes.iterator(); iterN.hasNext();) {
		Node node = (Node) iterN.next();
		int[] indexes2 = (int[]) iterA.next();
		InnerNode parent = (InnerNode) this.parentMap.get(node);
		// A missing parent means the root itself is still pending, so the whole tree collapses to
		// a single leaf.
		if (parent == null) {
		    return this.makeLeaf(node, indexes2);
		}

		for (int i = 0; i < parent.children.length; ++i) {
		    if (parent.children[i].equals(node)) {
			parent.children[i] = this.makeLeaf(node, indexes2);
			this.parentMap.remove(node);
			break;
		    }
		}

	    }
	    return root;
	} catch (Throwable e) {
	}
	return root;
    }

    /**
     * Each row adds one count per class indicator equal to 1.0, and the number of set indicators
     * goes to addValue; after clear, every dist entry and v are divided by the row count, so with
     * 4 rows a count of 3 becomes 0.75.
     */
    private Leaf makeProbabilityLeaf(Node node, int[] indexes) {
	Leaf leaf = null;
	try {
	    leaf = (node instanceof Leaf) ? (Leaf) node : new Leaf();
	    leaf.addDists(this.numClasses);
	    for (int i = 0; i < indexes.length; i++) {
		int c = 0;
		for (int j = 0; j < this.numClasses; j++) {
		    // the last numClasses attributes hold the class indicators
		    if (this.data.get(indexes[i]).value(this.data.getAttrSize() - this.numClasses + j) == 1.0) {
			leaf.incDist(j);
			c++;
		    }
		}
		leaf.addValue(c);
	    }
	    leaf.clear();
	    for (int i = 0; i < leaf.dist.length; i++) {
		leaf.dist[i] /= indexes.length;
	    }
	    leaf.v /= indexes.length;
	    leaf.size = indexes.length;
	} catch (Throwable e) {
	}
	return leaf;
    }

    private Leaf makeClassLeaf(Node node, int[] indexes) {
	Leaf leaf = null;
	try {
	    leaf = (node instanceof Leaf) ? (Leaf) node : new Leaf();
	    int[] cols = this.data.getAttributes();
	    // The dist length is taken from the getAttributes entry of the first target attribute, and
	    // each target value, cast to int, selects the bucket it counts into.
	    leaf.addDists(cols[this.data.getAttrSize() - this.numClasses]);
	    for (int i = 0; i < indexes.length; i++) {
		for (int j = 0; j < this.numClasses; j++) {
		    leaf.incDist((int) this.data.get(indexes[i]).value(this.data
			    .getAttrSize() - this.numClasses + j));
		}
	    }
	    leaf.clear();
	    for (int i = 0; i < leaf.dist.length; i++) {
		leaf.dist[i] /= indexes.length;
	    }
	    leaf.size = indexes.length;
	} catch (Throwable e) {
	}
	return leaf;
    }

    /**
     * An unrecognised leafMode yields null.
     */
    private Leaf makeLeaf(Node node, int[] indexes) {
	try {
	    if (this.leafMode == MODE_CLASSIFY) {
		return this.makeClassLeaf(node, indexes);
	    } else if (this.leafMode == MODE_REGRESS) {

		return this.makeRegressionLeaf(node, indexes);
	    } else if (this.leafMode == MODE_PROBABILITY) {

		return this.makeProbabilityLeaf(node, indexes);
	    }
	} catch (Throwable e) {
	}
	return null;
    }

    private Leaf makeRegressionLeaf(Node node, int[] indexes) {
	Leaf leaf = null;
	try {
	    leaf = (node instanceof Leaf) ? (Leaf) node : new Leaf();

	    for (int i = 0; i < indexes.length; i++) {
		leaf.addValue(this.data.get(indexes[i]).value((this.data.getAttrSize())
			- this.numClasses));
	    }
	    leaf.clear();
	    // v is divided by the row count, like the dist entries in the other leaf builders.
	    leaf.v /= indexes.length;
	    leaf.size = indexes.length;
	} catch (Throwable e) {
	}
	return leaf;

    }

    private void splitPending(Node root) {
	try {
	    // A positive entry marks a nominal attribute with that many values; zero or negative marks
	    // a numeric one.
	    int[] size = this.data.getAttributes();
	    List nextNodes = new LinkedList();
	    List nextIndexes = new LinkedList();

	    Iterator iterA = this.pendingIndexes.iterator();
	    Iterator iterN = this.pendingNodes.iterator();
	    Node node;
	    while (iterN.hasNext()) {

		node = (Node) iterN.next();

		InnerNode inNode = (InnerNode) node;
		int[] indexes = (int[]) iterA.next();

		// Too few rows: the node is replaced by a leaf in its parent's slot and not expanded.
		if (indexes.length <= this.minInstances) {
		    InnerNode parent = (InnerNode) this.parentMap.get(node);

		    for (int i = 0; i < parent.children.length; i++) {
			if (parent.children[i].equals(node)) {
			    parent.children[i] = this.makeLeaf(inNode, indexes);

			    this.parentMap.remove(node);
			    break;
			}
		    }
		    inNode.clear();
		    continue;
		}
		// The attribute is chosen from the path of the first row only.
		int attr = this.selectAttribute(inNode, (InnerNode) root,
			this.data.get(indexes[0]));
		// -1 means every input attribute is already used on this path, so the node becomes a leaf.
		if (attr == -1) {
		    InnerNode parent = (InnerNode) this.parentMap.get(node);

		    for (int i = 0; i < parent.children.length; i++) {
			if (parent.children[i].equals(node)) {
			    parent.children[i] = this.makeLeaf(inNode, indexes);
			    this.parentMap.remove(node);
			    break;
			}
		    }
		    inNode.clear();
		} else {
		    inNode.attr = attr;
		    if (size[attr] <= 0) {
			// numeric attribute: child 0 takes missing values, 1 values <= split, 2 the rest
			inNode.addChildren(2);
			double[] ordered = new double[indexes.length];
			Set distinct = new HashSet();
			int missingCount = 0;
			int row = 0;
			while (row < indexes.length) {
			    double value = this.data.get(indexes[row]).value(attr);
			    // Missing values are encoded as Double.MAX_VALUE; after sorting they sit at the
			    // tail of ordered, which is why presentEnd below marks where they begin.
			    if (value == Double.MAX_VALUE) {
				++missingCount;
			    }
			    ordered[row] = value;
			    distinct.add(Double.valueOf(value));
			    ++row;
			}
			// A single distinct value cannot separate the rows.
			if (distinct.size() == 1) {
			    if (indexes.length <= this.minInstances) {
				InnerNode parent = (InnerNode) this.parentMap
					.get(node);
				if (parent != null) {
				    for (int i = 0; i < parent.children.length; i++) {
					if (parent.children[i]
						.equals(node)) {
					    parent.children[i] = this
						    .makeLeaf(inNode, indexes);
					    this.parentMap.remove(node);
					    break;
					}
				    }
				} else {
				    root = this.makeLeaf(inNode, indexes);
				}

				inNode.clear();
				continue;
			    }

			    // no split possible on this attribute; retry the node in the next round
			    inNode.attr = -1;
			    nextNodes.add(inNode);
			    nextIndexes.add(indexes);
			    continue;
			} else {
			    List values = new ArrayList(distinct);
			    Collections.sort(values);
			    // Indexes run 1 to size-2, so the smallest and largest values are never chosen;
			    // for sorted values [1,2,3,4,5] the split is 2, 3 or 4. MAX_VALUE, when present,
			    // is among the values, so the split stays below it.
			    if (distinct.size() <= 2) {
				inNode.split = ((Double) values.get(0))
					.doubleValue();
			    } else {
				inNode.split = ((Double) values
					.get(this.rng.nextInt(values.size() - 2) + 1))
					.doubleValue();
			    }
			    // The slices below take indexes in the same order as ordered.
			    ArrayPairSorter.sortDoublePairs(ordered, indexes);
			    // move to the last position holding the split value
			    int splitEnd = Arrays.binarySearch(ordered, inNode.split);
			    while (splitEnd < ordered.length
				    && ordered[splitEnd] == ordered[splitEnd + 1]) {
				++splitEnd;
			    }
			    // Example: ordered [1,2,2,3,MAX] with split 2: the search lands on a 2, the loop
			    // moves splitEnd to 2, child1 gets 3 rows, presentEnd is 4 and rightCount is 4-2-1
			    // = 1.
			    int[] child1 = new int[splitEnd + 1];
			    System.arraycopy(indexes, 0, child1, 0, splitEnd + 1);
			    if (child1.length <= this.minInstances) {
				Leaf leftLeaf = new Leaf();
				this.makeLeaf(leftLeaf, child1);
				inNode.addChild(1, leftLeaf);
			    } else {
				InnerNode leftNode = new InnerNode();
				inNode.addChild(1, leftNode);
				nextNodes.add(leftNode);
				nextIndexes.add(child1);
				this.parentMap.put(leftNode, node);
			    }
			    int presentEnd = ordered.length - missingCount;
			    int rightCount = presentEnd - splitEnd - 1;
			    int[] child3;
			    if (rightCount > 0) {
				child3 = new int[rightCount];
				System.arraycopy(indexes, splitEnd + 1, child3, 0,
					rightCount);
				if (child3.length <= this.minInstances) {
				    Leaf rightLeaf = new Leaf();
				    this.makeLeaf(rightLeaf, child3);
				    inNode.addChild(2, rightLeaf);
				} else {
				    InnerNode rightNode = new InnerNode();
				    inNode.addChild(2, rightNode);
				    nextNodes.add(rightNode);
				    nextIndexes.add(child3);
				    this.parentMap.put(rightNode, node);
				}
			    }
			    if (missingCount > 0) {
				child3 = new int[missingCount];
				System.arraycopy(indexes, presentEnd, child3, 0,
					missingCount);
				if (child3.length <= this.minInstances) {
				    Leaf missingLeaf = new Leaf();
				    this.makeLeaf(missingLeaf, child3);
				    inNode.addChild(0, missingLeaf);
				} else {
				    InnerNode missingNode = new InnerNode();
				    inNode.addChild(0, missingNode);
				    nextNodes.add(missingNode);
				    nextIndexes.add(child3);
				    this.parentMap.put(missingNode, node);
				}
			    }
			    inNode.clear();
			}
		    } else {
			// nominal attribute: one child per value present
			inNode.addChildren(size[attr]);
			int[] cIndexes = new int[indexes.length];
			for (int i = 0; i < indexes.length; i++) {
			    Instance instance = this.data.get(indexes[i]);
			    cIndexes[i] = (int) instance.value(attr);
			}
			// Sorting by value makes rows with equal values contiguous.
			ArrayPairSorter.sortIntPairs(cIndexes, indexes);
			List splitIndexes = new ArrayList();
			double cValue = cIndexes[0];
			// Records where each run of equal values starts; for values [0,0,2,2,2] the list
			// becomes [2,5].
			for (int i = 0; i < cIndexes.length; i++) {
			    if (cIndexes[i] != cValue) {
				cValue = cIndexes[i];
				splitIndexes.add(Integer.valueOf(i));
			    }
			}
			splitIndexes.add(Integer.valueOf(cIndexes.length));
			Iterator iter = splitIndexes.iterator();
			int lIndex = 0;
			while (iter.hasNext()) {
			    int rIndex = ((Integer) iter.next()).intValue();
			    cValue = (double) rIndex - lIndex;
			    int[] childIndexes = new int[(int) cValue];
			    System.arraycopy(indexes, lIndex, childIndexes, 0,
				    childIndexes.length);
			    if (childIndexes.length <= this.minInstances) {
				Leaf leaf = new Leaf();
				this.makeLeaf(leaf, childIndexes);
				// The last value of the run, cIndexes[rIndex-1], is the child slot, so runs [0,2)
				// and [2,5) go to slots 0 and 2.
				inNode.addChild(cIndexes[rIndex - 1], leaf);
			    } else {
				InnerNode iNode = new InnerNode();
				inNode.addChild(cIndexes[rIndex - 1], iNode);
				nextNodes.add(iNode);
				nextIndexes.add(childIndexes);
				this.parentMap.put(iNode, node);
			    }
			    lIndex = rIndex;
			}
			inNode.clear();
		    }
		    // The node is fully expanded, so its parent link is no longer needed.
		    this.parentMap.remove(node);
		}
	    }
	    // The children queued this round become the next level to split.
	    this.pendingNodes = nextNodes;
	    this.pendingIndexes = nextIndexes;
	} catch (Throwable e) {
	}
    }

    /**
     * Walks from the root along the instance's own branch through already split nodes, collecting
     * nominal attributes it meets; numeric attributes are not recorded and can be chosen again.
     */
    private int selectAttribute(InnerNode inNode, InnerNode root, Instance instance) {
	int result = -1;
	try {
	    int[] types = this.data.getAttributes();
	    int attrSize = this.data.getAttrSize() - this.numClasses;
	    // Only input attributes are candidates, never the trailing target columns.
	    int guess = this.rng.nextInt(attrSize);
	    Set usedSet = new HashSet();

	    // collect the nominal attributes already used on the instance's path
	    Object node = root;
	    while (node instanceof InnerNode) {
		InnerNode inNode2 = (InnerNode) node;
		if (inNode2.attr == -1) {
		    break;
		}

		if (types[inNode2.attr] > 0) {
		    usedSet.add(Integer.valueOf(inNode2.attr));
		    node = inNode2.getChild((int) instance.value(inNode2.attr));
		} else {
		    double value = instance.value(inNode2.attr);
		    if (value == Double.MAX_VALUE) {
			node = inNode2.getChild(0);
		    } else if (value <= inNode2.split) {
			node = inNode2.getChild(1);
		    } else if (value > inNode2.split) {
			node = inNode2.getChild(2);
		    }
		}
	    }

	    // probe from the random start for an attribute not used yet; -1 if all are used
	    int start = guess;
	    boolean found = false;
	    // Example: attrSize 4, guess 2, used {2,3}: 2 and 3 are skipped and 0 is returned; if all
	    // four were used the loop wraps back to 2 and returns -1.
	    do {
		if (!usedSet.contains(Integer.valueOf(guess))) {
		    found = true;
		    break;
		}
		guess = (guess + 1) % attrSize;
	    } while (guess != start);

	    if (found) {
		result = guess;
	    }

	    return result;
	} catch (Throwable e) {
	}
	return result;
    }

    /**
     * The trees share one generator whose sequence continues, so each tree differs yet the set is
     * reproducible from the seed; reset then drops the per-tree working state.
     */
    public Node[] buildTrees(int num) {
	Node[] trees = new Node[num];
	for (int i = 0; i < num; i++) {
	    trees[i] = this.buildTree();
	}
	this.reset();
	return trees;
    }

    public void reset() {
	this.pendingNodes = null;
	this.pendingIndexes = null;
	this.parentMap = null;

    }

    public int getNumClasses() {
	return this.numClasses;
    }

    public Instances getData() {
	return this.data;
    }

    public int getMaxDepth() {
	return this.maxDepth;
    }

    public int getMinInstances() {
	return this.minInstances;
    }

    public void init() {
	this.pendingNodes = new LinkedList();
	this.pendingIndexes = new LinkedList();
	this.parentMap = new HashMap();
    }

    public void setNumClasses(int numClasses) {
	this.numClasses = numClasses;
    }

    public void setData(Instances data) {
	this.data = data;

    }

    public void setMaxDepth(int maxDepth) {
	// Example: 6 attributes with 1 class give a cap of 6, so requesting 10 stores 6 and requesting
	// 4 stores 4. The cap uses the current numClasses, so set it first.
	this.maxDepth = maxDepth >= this.data.getAttrSize()
		- this.numClasses + 1 ? this.data.getAttrSize() - this.numClasses + 1 : maxDepth;
    }

    public void setMinInstances(int minInstances) {
	this.minInstances = minInstances;
    }

    public void setSeed(long seed) {
	this.rng = new Random(seed);
    }

}
