package com.brisaza.SenseCMS.Plugins.TreeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisaza.SenseCMS.Gen.Channel.ChannelNode;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NodeHelperTest {

    /** 频道选择器的用法：“全部频道”(0,-1) 下挂顶级频道（父 id 0），子频道挂在父频道下 */
    @Test
    public void buildsFoldedTreeFromFlatChannels() {
        ChannelNode all = new ChannelNode(0, -1, "全部频道");
        ChannelNode child = new ChannelNode(11, 1, "国内");
        ChannelNode news = new ChannelNode(1, 0, "新闻");
        ChannelNode sport = new ChannelNode(2, 0, "体育");
        ChannelNode orphan = new ChannelNode(9, 99, "孤立");

        List<Node> shown = NodeHelper.sortNodes(Arrays.<Node>asList(all, child, news, sport, orphan));

        // 只显示根节点（父 id 找不到的节点也是根），都折叠；子节点保持原顺序
        assertEquals(Arrays.<Node>asList(all, orphan), shown);
        assertFalse(all.isExpand());
        assertEquals(Arrays.<Node>asList(news, sport), all.get_childrenList());
        assertEquals(Arrays.<Node>asList(child), news.get_childrenList());
        assertEquals(0, all.get_level());
        assertEquals(1, news.get_level());
        assertEquals(2, child.get_level());

        // 叶子无图标，有子节点的按展开状态换图标
        assertTrue(child.isLeaf());
        assertEquals(-1, child.get_icon());
        assertEquals(-1, orphan.get_icon());
        int folded = news.get_icon();
        news.setIsExpand(true);
        assertTrue(folded != -1 && news.get_icon() != -1 && news.get_icon() != folded);
    }
}
