/*
 * Container with at most one node: getChildCount is 1 when parent is set and 0 otherwise.
 */
package ads.banner;

public class OptionalNode extends Container {
    public Node parent;

    public static OptionalNode create() {
        return new OptionalNode();
    }

    @Override
    public int getChildCount() {
        if (this.parent == null) {
            return 0;
        }
        return 1;
    }

    public void setParent(Node node) {
        this.parent = node;
    }

    public Node getParent() {
        return this.parent;
    }
}
