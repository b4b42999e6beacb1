/*
 * Builds the avatar for a chat group and shows it through the GroupImageView tiling. setGroupImage
 * looks the group up in the application's group map by id and picks the sources as follows. If the
 * group is missing, it uses a default marker. A VIP customer group uses its own image or a fixed
 * drawable. Any other group uses its custom image, taking a local file first, or else up to four
 * member avatars. placeholderIds is filled alongside datas so that entries with the same index
 * belong together. loadImage reads it by index when it loads each tile. Sizes are given in dp and
 * converted to pixels.
 */
package com.talnodex.widget.groupview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ImTools;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IMGroupHeadView extends GroupImageView {

    private static final int contactHeadGroupResId = R.drawable.contact_head_group;
    private String groupId = "";
    /**
     * Placeholder drawable for each entry of datas, at the same index; it is rebuilt on every
     * setGroupImage.
     */
    private List<Integer> placeholderIds = new ArrayList<>();

    /**
     * fullSize is the whole avatar edge in pixels; itemSize is the tile edge chosen by
     * updateItemSize.
     */
    private int itemSize;
    private int fullSize;


    public IMGroupHeadView(Context context) {
        super(context);
        initSize();
    }

    public IMGroupHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public IMGroupHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();
    }


    /**
     * Each constructor calls this after super, so the default avatar is 48dp square in pixels.
     */
    protected void initSize() {
        width = height = itemSize = fullSize = DensityUtil.dip2px(SOSApplication.getAppContext(), 48f);
    }

    public void setGroupImage(String groupId) {
        this.groupId = groupId;
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        setGroupImage(group);
    }

    public void setGroupImageWithSize(String groupId, int size) {
        // The size is in dp; it is converted and stored before setGroupImage, so the refresh uses
        // it.
        width = height = itemSize = fullSize = DensityUtil.dip2px(SOSApplication.getAppContext(), size);
        setGroupImage(groupId);
    }

    private void setGroupImage(IMGroup group) {
        ArrayList<String> datas = new ArrayList<>();
        placeholderIds.clear();
        // A null group, for example an id that is not in the map, gets the default group picture.
        if (group == null) {
            // Marker string that loadImage recognises and swaps for the group drawable instead of
            // loading it as a source.
            datas.add("default_group_image");
            placeholderIds.add(contactHeadGroupResId);
        } else {
            if (group.isVipCustomerGroup()) {
                if (TextUtils.isEmpty(group.getGroupImage())) {
                    // A drawable id written as a string, which loadImage passes to Glide as is.
                    datas.add("drawable://" + R.drawable.default_inter_company_head_group);
                    placeholderIds.add(R.drawable.default_inter_company_head_group);
                } else {
                    datas.add(ApiUrls.getImageUrl(group.getGroupImage()));
                    placeholderIds.add(contactHeadGroupResId);
                }

            } else {
                if (TextUtils.isEmpty(group.getGroupImage())) {
                    List<?> members = group.getMemberList();
                    if (CollectionUtils.isNotEmpty(members)) {
                        int memberCount = members.size();
                        int index = 0;
                        // At most four member avatars make up the group image
                        while (index < memberCount && datas.size() < 4) {
                            Object obj = members.get(index);
                            // Entries of the wrong type are reported to CrashReport and skipped,
                            // but index still advances, so the loop ends.
                            if (obj instanceof IMGroup.Member) {
                                IMGroup.Member m = (IMGroup.Member) obj;
                                int placeHolderId = ImTools.getAvatarIcon(m.getImAccount());
                                placeholderIds.add(placeHolderId);
                                datas.add(getMemberImage(m));
                            } else {
                                CrashReport.postCatchedException(new Exception("java.lang.ClassCastException for IMGroup.Member-->>members:" + group.getMembers()));
                            }
                            index++;
                        }

                    }
                    // A group with no members, or none of the right type, falls back to the
                    // default picture.
                    if (datas.size() == 0) {
                        datas.add("default_group_image");
                        placeholderIds.add(contactHeadGroupResId);
                    }
                } else {
                    String path = getGroupImagePath(group);
                    datas.add(path);
                    placeholderIds.add(contactHeadGroupResId);
                }
            }
        }
        // One source fills the whole avatar; two or more make itemSize half, so a fullSize of 144
        // gives 72.
        updateItemSize(datas);
        setDatas(datas);
    }

    @NonNull
    private String getMemberImage(IMGroup.Member m) {
        // Falls back to the member's avatar icon as a drawable string when no employee matches the
        // account or the image URL is empty.
        String path;
        int placeHolderId = ImTools.getAvatarIcon(m.getImAccount());
        Employee e = ContactManager.checkUserChanged().getEmployee(
                EmployeeIdType.LOGIN_ID, m.getImAccount());
        if (e != null) {
            path = ApiUrls.getImageUrl(e.getImage());
            if (TextUtils.isEmpty(path)) {
                path = "drawable://" + placeHolderId;
            }
        } else {
            path = "drawable://" + placeHolderId;
        }
        return path;
    }

    /**
     * A stored local file is used only when its path is non-empty and the file exists; otherwise
     * the group image id is turned into a remote URL.
     */
    private String getGroupImagePath(IMGroup group) {
        String path = group.getLocalImage();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        } else {
            return ApiUrls.getGroupImageUrl(group.getGroupImage());
        }
    }

    protected void updateItemSize(ArrayList<String> datas) {
        if (datas.size() == 1) {
            itemSize = fullSize;
        } else {
            itemSize = fullSize / 2;
        }
    }

    @Override
    public void loadImage(ImageView childView, int i, String o) {
        // Empty strings and the default marker load the group drawable with no placeholder, so
        // they need no matching placeholderIds entry.
        if (CollectionUtils.isEmpty(o) || o.contains("default_group_image")) {
            GlideHelper.with(getContext()).load(contactHeadGroupResId)
                    .centerCrop()
                    .dontAnimate()
                    .into(childView);
        } else {
            // A local path that exists loads as a File; URLs and drawable strings are not existing
            // paths and go to the string branch.
            if (new File(o).exists()) {
                File file = new File(o);
                GlideHelper.with(getContext()).load(file)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(placeholderIds.get(i))
                        .into(childView);
            } else {
                GlideHelper.with(getContext()).load(o)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(placeholderIds.get(i))
                        .into(childView);
            }

        }

    }

}
