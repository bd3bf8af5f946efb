/*
 * Binds one ModItem to a grid cell: its title, plus its icon loaded with Glide when the item has
 * an upload path.
 */
package com.brisaza.SenseCMS.Gen.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brisaza.SenseCMS.Gen.BaseGen;
import com.brisaza.SenseCMS.Gen.adapter.BaseQuickAdapter;
import com.brisaza.SenseCMS.Gen.adapter.BaseViewHolder;
import com.brisaza.SenseCMS.R;

import java.util.List;

import sense.support.v1.DataProvider.Mod.ModItem;

public class HomeItemAdapter extends BaseQuickAdapter<ModItem>{

    /**
     * Kept as BaseGen for its productConfig, whose site URL is put in front of relative icon
     * paths.
     */
    private BaseGen context;
    public HomeItemAdapter(BaseGen context, int layoutResId, List<ModItem> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ModItem item, int position) {
        ImageView mod_icon = helper.getView(R.id.iv_mod_item_icon);
        TextView mod_title = helper.getView(R.id.tv_mod_item_title);

        String file_path = item.getManageClientUploadFilePath();
        if(file_path != null && !file_path.equals("")){
            if(!file_path.contains("http://") && !file_path.contains("https://")){
                file_path = context.productConfig.getSiteUrl()+file_path;
            }
            Glide.with(context).load(file_path).into(mod_icon);
        }

        mod_title.setText(item.getManageClientModTitle());
    }
}
