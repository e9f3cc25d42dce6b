/*
 * A mutable node that holds a live list of Item children, a Settings2 options object, and a
 * parent, tag, depth, callback, request data and finished flag, each set and read through plain
 * accessors. Instances come only from create(). Being cacheable depends on both the flag and
 * whether a callback is set.
 */
package ads.banner;

import java.util.ArrayList;
import java.util.List;

public class DialogFactory extends Node {

    private final List<Item> children = new ArrayList<>();

    private final Settings2 options = Settings2.create();

    private Node parent;

    private String tag;

    private int depth;

    private ResultHandler callback;

    private ads.image.AdImage requestData;

    private boolean cacheable = true;

    private boolean finished = false;

    private DialogFactory() {
    }

    public static DialogFactory create() {
        return new DialogFactory();
    }

    public void addChild(Item item) {
        this.children.add(item);
    }

    public ads.image.AdImage getRequestData() {
        return this.requestData;
    }

    public String getTag() {
        return this.tag;
    }

    public Node getParent() {
        return this.parent;
    }

    /**
     * Returns the live list, so callers' changes affect this node.
     */
    public List<Item> getChildren() {
        return this.children;
    }

    public Settings2 getOptions() {
        return this.options;
    }

    public int getDepth() {
        return this.depth;
    }

    public ResultHandler getCallback() {
        return this.callback;
    }

    /**
     * Any non-null callback makes the node non-cacheable, whatever the cacheable flag says.
     */
    public boolean isCacheable() {
        if (this.callback != null) {
            return false;
        }
        return this.cacheable;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setRequestData(ads.image.AdImage request) {
        this.requestData = request;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setCallback(ResultHandler callback) {
        this.callback = callback;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
