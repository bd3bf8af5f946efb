/*
 * Turns a flat list of nodes into linked trees.
 */
package com.brisaza.SenseCMS.Plugins.TreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeHelper {

    /**
     * 按 id/父 id 把平铺的节点连成树（子节点保持原顺序），返回要显示的节点：
     * 所有根节点（父 id 找不到的节点），均为折叠状态，子节点由列表展开时插入。
     */
    public static List<Node> sortNodes(List<Node> nodes) {
        Map<Integer, Node> byId = new HashMap<Integer, Node>();
        for (Node node : nodes) {
            // With duplicate ids the later node wins, so children attach to the last node with
            // that id.
            byId.put(node.id, node);
        }
        List<Node> roots = new ArrayList<Node>();
        for (Node node : nodes) {
            // A node whose parent id is its own id, or matches no node, becomes a root.
            Node parent = node.pId == node.id ? null : byId.get(node.pId);
            node.parent = parent;
            if (parent == null) {
                roots.add(node);
            } else {
                // Children are appended in input order; lists are not cleared first, so pass
                // freshly created nodes.
                parent.get_childrenList().add(node);
            }
        }
        return roots;
    }
}
