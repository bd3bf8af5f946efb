/*
 * Tree node with an id, a parent id and a label. NodeHelper fills in parent and childrenList, and
 * the level, leaf status and icon are derived from those links.
 */
package com.brisaza.SenseCMS.Plugins.TreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：id 与父 id 由 NodeHelper 连成树，层级由父节点链得出。
 */
public class Node {
    protected final int id;
    protected final int pId;
    protected final String label;
    /**
     * Set by NodeHelper; null marks a root.
     */
    Node parent;
    private final List<Node> childrenList = new ArrayList<Node>();
    private boolean isExpand;

    public Node(int id, int pId, String label) {
        this.id = id;
        this.pId = pId;
        this.label = label;
    }

    public String get_label() {
        return label;
    }

    /** 叶子无图标（-1），其余按展开状态显示箭头 */
    public int get_icon() {
        if (isLeaf()) {
            return -1;
        }
        // Expanded nodes show the up arrow and collapsed ones the down arrow.
        return isExpand ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float;
    }

    public int get_level() {
        // Counts parents up the chain: root 0, child 1, grandchild 2; the chain must end at a
        // root.
        return parent == null ? 0 : parent.get_level() + 1;
    }

    public List<Node> get_childrenList() {
        return childrenList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isLeaf() {
        return childrenList.isEmpty();
    }
}
