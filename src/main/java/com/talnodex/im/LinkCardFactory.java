/*
 * Renders a chat link message as a card with a title, summary and thumbnail on the im_link layout,
 * and opens the link's URL in the in-app web browser.
 */
package com.talnodex.im;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.dao.LinkBean;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.share.view.impl.WebBrowserActivity;

public class LinkCardFactory {

    public static View createLinkView(Context context , View convertView,
                                      ViewGroup parent , LinkBean link , int position, boolean isMine){

        if(link == null){
            return null;
        }

        // An empty title or content is replaced on the LinkBean itself with the
        // dianjichakanxiangqing string, so the caller's bean keeps that placeholder after
        // rendering.
        if(TextUtils.isEmpty(link.title)){
            link.title = StringResources.getString(R.string.dianjichakanxiangqing);
        }

        if(TextUtils.isEmpty(link.content)){
            link.content = StringResources.getString(R.string.dianjichakanxiangqing);
        }

        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent,
                R.layout.im_link, position);

        viewHolder.setText(R.id.tv_title , link.title);

        viewHolder.setText(R.id.tv_content , link.content);

        String iconUrl = "";
        // Only the first image URL is used; with no images an empty URL goes to the loader and the
        // urlmoren placeholder is set.
        if( link.imageUrls != null && link.imageUrls.size() >0 ){
            iconUrl = link.imageUrls.get(0);
        }
        GlideHelper.with(context)
                .load(iconUrl)
                .placeholder(R.drawable.urlmoren)
                .into((ImageView)viewHolder.getView(R.id.iv_pic));

        return viewHolder.getConvertView();
    }

    public static void openLink(Activity act , LinkBean link){
        // A null link throws inside the try and the exception is only printed; an empty url does
        // nothing.
        try {
            if(!TextUtils.isEmpty(link.url)) {
                WebBrowserActivity.start(act, Uri.parse(link.url).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
