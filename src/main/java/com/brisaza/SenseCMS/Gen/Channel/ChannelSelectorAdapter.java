/*
 * Shows a site's channels as an expandable tree in a ListView, with each level indented. The list
 * passed in is the live set of visible rows: a click expands a collapsed node by inserting its
 * direct children right after it, or collapses an expanded node by removing all rows below it in
 * its subtree. Each click also highlights the row and writes the clicked channel's id and name
 * into the owning ChannelSelectorGen activity. getView reads the same list to draw the label, the
 * optional icon, the indent and the highlight.
 */
package com.brisaza.SenseCMS.Gen.Channel;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaza.SenseCMS.Plugins.TreeView.Node;
import com.brisaza.SenseCMS.R;

import java.util.LinkedList;
import java.util.List;

public class ChannelSelectorAdapter extends BaseAdapter {

    //存放要显示的Node数据
    private LinkedList<Node> nodeLinkedList;

    //设置间距的大小
    private int retract;

    private LayoutInflater inflater;
    /**
     * Must be a ChannelSelectorGen, because the click listener casts it to that type to store the
     * chosen channel.
     */
    private Context context;

    public ChannelSelectorAdapter(Context ctx, ListView lv, LinkedList<Node> linkedList) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        nodeLinkedList = linkedList;

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The highlighted index stays on the clicked node after expanding or collapsing,
                // because rows are only inserted or removed after this position.
                selectedPos = position;

                ((ChannelSelectorGen)context).selectChannelId = ((ChannelNode)parent.getItemAtPosition(selectedPos)).getId();
                ((ChannelSelectorGen)context).selectChannelName = ((ChannelNode)parent.getItemAtPosition(selectedPos)).getName();

                expandOrCollapse(position);
            }
        });

        //获取density
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // The indent per tree level in pixels, rounded to nearest: at density 2.0 it is (int)(20 +
        // 0.5) = 20, so a level-2 node gets 40 px of left padding.
        retract = (int) (dm.density * 10 + 0.5f);
    }

    private void expandOrCollapse(int position) {
        Node n = nodeLinkedList.get(position);

        if (n != null) {
            // Leaf nodes have no rows to add or remove, so the click only changes the selection.
            if (n.isLeaf()) {
                return;
            }

            //点击的节点当前是否已展开
            boolean is_expand = n.isExpand();

            if (is_expand) {
                List<Node> list = n.get_childrenList();
                int len = list.size();
                for (int i=0; i<len; i++) {
                    Node child = list.get(i);
                    if (child.isExpand()) {
                        // Example: rows A,B,C,D,E, where B is an expanded child of A with children
                        // C and D, and E is A's other child. Clicking A calls collapse(B,1), which
                        // removes index 2 twice (C, D). Then index 1 is removed (B), and then
                        // index 1 again (E), leaving only A.
                        collapse(child, position + 1);
                    }
                    nodeLinkedList.remove(position+1);
                }
            } else {
                nodeLinkedList.addAll(position+1, n.get_childrenList());
            }
            n.setIsExpand(!is_expand);

        }
        notifyDataSetChanged();
    }

    /**
     * Expects n to sit at index position with its visible children right after it. Each child's
     * expanded subtree is removed before the child, so the next sibling always moves up to
     * position+1.
     */
    private void collapse(Node n, int position) {
        n.setIsExpand(false);

        List<Node> list = n.get_childrenList();
        int len = list.size();

        for (int i=0; i<len; i++) {
            Node child = list.get(i);
            if (child.isExpand()) {
                collapse(child, position + 1);
            }
            nodeLinkedList.remove(position+1);
        }
    }

    @Override
    public int getCount() {
        return nodeLinkedList.size();
    }

    @Override
    public Object getItem(int position) {
        return nodeLinkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever rows are expanded or
        // collapsed.
        return position;
    }

    /**
     * -1 means no row is highlighted. Every new adapter starts this way.
     */
    private int selectedPos = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.channel_selector_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.id_treenode_icon);
            holder.label = convertView.findViewById(R.id.id_treenode_label);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Node node = nodeLinkedList.get(position);

        holder.label.setText(node.get_label());
        //根据节点是否有图标设置前面图标的显示
        if (node.get_icon() == -1) {
            // INVISIBLE rather than GONE keeps the icon's space, so labels at the same level stay
            // aligned.
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(node.get_icon());
        }

        //设置内边距，根据level
        convertView.setPadding(node.get_level() * retract, 5, 5, 5);

        //设置item的背景色
        if (selectedPos == position){//如果是被点击选中的位置，则改变背景颜色
            convertView.setBackgroundColor(Color.parseColor("#999999"));
        }else{
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView imageView;
        public TextView label;
    }
}
