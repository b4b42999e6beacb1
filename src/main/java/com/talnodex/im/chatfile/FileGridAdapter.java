/*
 * Turns a caller-owned list of ChatFile into a grid of square cells with sticky date headers. The
 * list is held by reference, so the caller changes it and then calls notifyDataSetChanged. getView
 * reuses an ItemHolder for each cell, sizes the cell and then switches on type to one of four bind
 * methods. Each bind method sets the visibility of every child, because a recycled cell still
 * carries the previous item's state. Header grouping comes from each item's section, and header
 * text from its timestamp.
 */
package com.talnodex.im.chatfile;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.im.chatfile.converter.ChatFileConverter;
import com.talnodex.im.chatfile.entity.ChatFile;
import com.talnodex.im.message.model.display.ImageDisplayer;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.TimeUtils;
import com.talnodex.widget.stickygridheaders.StickyGridHeadersAdapter;

import java.util.List;

public class FileGridAdapter extends BaseAdapter implements StickyGridHeadersAdapter {
    private final Context context;
    private final List<ChatFile> chatFiles;
    private ImageDisplayer imageLoader;
    private final LayoutInflater inflater;
    /**
     * Read once in the constructor, so a later change in display width is not applied until a new
     * adapter is built.
     */
    private final int screenWidth;

    public FileGridAdapter(Context context, List<ChatFile> chatFiles) {
        // A null list is rejected at once, because every method indexes into it.
        if (chatFiles == null) {
            throw new IllegalArgumentException("chatFiles can not be null");
        }
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.chatFiles = chatFiles;
        this.imageLoader = new ImageDisplayer();
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        screenWidth = point.x;
    }

    @Override
    public int getCount() {
        return chatFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return chatFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, and ChatFileActivity passes it to presenter.openItem as a
        // list index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A newly inflated cell looks up its children once and stores them in the tag. Recycled
        // cells reuse them.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.group_setting_file_item, parent, false);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root_view);
            holder.linkIcon = (ImageView) convertView.findViewById(R.id.img_link);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.fileIcon = (ImageView) convertView.findViewById(R.id.img_file);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.img_picture);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Square cells, four per row
        RelativeLayout fileLayout = (RelativeLayout) convertView.findViewById(R.id.file_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fileLayout.getLayoutParams();
        int padding = DateUtil.dpToPx(context, 4.0F);
        int horizontalSpacing = DateUtil.dpToPx(context, 3.0F);
        // Four cells fill the width after two outer paddings and three gaps. For example, with a
        // 1080 px screen where 4dp is 12 px and 3dp is 9 px, the result is (1080 − 24 − 27) / 4 =
        // 257 px for each side.
        params.width = params.height = (screenWidth - padding * 2 - horizontalSpacing * 3) / 4;
        fileLayout.setLayoutParams(params);

        ChatFile chatFile = chatFiles.get(position);

        // Types outside 1 to 4 leave the cell's children as they were.
        switch (chatFile.getType()) {
            case 1:
                bindPicture(chatFile, holder);
                break;
            case 2:
                bindFile(chatFile, holder);
                break;
            case 3:
                bindLink(chatFile, holder);
                break;
            case 4:
                bindVideo(chatFile, holder);
                break;
            default:
                break;
        }
        return convertView;
    }

    private void bindPicture(ChatFile chatFile, final ItemHolder holder) {
        holder.linkIcon.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
        holder.fileIcon.setVisibility(View.GONE);
        holder.pictureView.setVisibility(View.VISIBLE);
        holder.videoIcon.setVisibility(View.GONE);
        holder.rootView.setBackgroundDrawable(null);
        imageLoader.displayLegacy(context, chatFile.getImgUrl(), chatFile.getThumbnailUrl(), chatFile.getImgPath(), R.drawable.defaultimg, false, holder.pictureView);
    }

    private void bindFile(ChatFile chatFile, ItemHolder holder) {
        holder.linkIcon.setVisibility(View.GONE);
        holder.pictureView.setVisibility(View.GONE);
        holder.videoIcon.setVisibility(View.GONE);
        String fileName = chatFile.getName();
        holder.nameView.setVisibility(View.VISIBLE);
        holder.fileIcon.setVisibility(View.VISIBLE);
        // The icon and the background color are both chosen by ChatFileConverter from the file
        // name.
        holder.fileIcon.setImageResource(ChatFileConverter.getFileIcon(fileName));
        // The root background gets the file color here. The other bind methods clear it, as the layout has none.
        holder.rootView.setBackgroundColor(StringResources.getColor(ChatFileConverter.getFileColor(fileName)));
        holder.nameView.setText(fileName);
    }

    private void bindLink(ChatFile chatFile, ItemHolder holder) {
        holder.linkIcon.setVisibility(View.VISIBLE);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.fileIcon.setVisibility(View.GONE);
        holder.pictureView.setVisibility(View.GONE);
        holder.videoIcon.setVisibility(View.GONE);
        holder.rootView.setBackgroundDrawable(null);
        // Link cells show a fixed string instead of anything from the link itself.
        holder.nameView.setText(StringResources.getString(R.string.hongquanyingxiaoxiazailianjie));
    }

    private void bindVideo(ChatFile chatFile, ItemHolder holder) {
        holder.linkIcon.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
        holder.fileIcon.setVisibility(View.GONE);
        holder.pictureView.setVisibility(View.VISIBLE);
        // A video shows its thumbnail the same way a picture does, plus the overlay icon.
        holder.videoIcon.setVisibility(View.VISIBLE);
        holder.rootView.setBackgroundDrawable(null);
        imageLoader.displayLegacy(context, chatFile.getImgUrl(), chatFile.getThumbnailUrl(), chatFile.getImgPath(), R.drawable.defaultimg, false, holder.pictureView);
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive items with an equal section share one header.
        return chatFiles.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.group_setting_file_item_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // The header text is the formatted timestamp of the item at this position.
        holder.headerText.setText(TimeUtils.formatHeader(chatFiles.get(position).getTimeStamp()));
        return convertView;
    }


    /**
     * Caches the header's text view so recycled headers skip findViewById.
     */
    private static class HeaderHolder {
        TextView headerText;
    }

    /**
     * Caches the cell's children so that the bind methods can toggle them on recycled cells
     * without looking them up again.
     */
    private static class ItemHolder {
        LinearLayout rootView;
        ImageView pictureView;
        ImageView fileIcon;
        ImageView linkIcon;
        ImageView videoIcon;
        TextView nameView;
    }
}
