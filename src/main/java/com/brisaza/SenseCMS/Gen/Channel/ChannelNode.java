/*
 * Tree node for a channel, exposing the node's id and label as the channel id and name.
 */
package com.brisaza.SenseCMS.Gen.Channel;

import com.brisaza.SenseCMS.Plugins.TreeView.Node;

/**
 * 频道树节点：频道 id、父频道 id、频道名。
 */
public class ChannelNode extends Node {

    public ChannelNode(int id, int parentId, String name) {
        super(id, parentId, name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return label;
    }
}
