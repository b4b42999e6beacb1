/*
 * Image model whose thumbnail URL gets resize parameters from ImageUrlBuilder when both requested
 * sizes are positive.
 */
package com.talnodex.lib.image.url;

import com.talnodex.log.Logger;

public class AliyunUrlModel extends BaseImageUrl {

    public AliyunUrlModel(String path) {
        super(path);
    }

    @Override
    public String getThumbnailUrl(int width, int height) {
        String thumbnailUrl;
        // If either size is zero or negative, e.g. 0 x 300, the stored URL is returned unchanged.
        // The builder also leaves URLs on unlisted hosts unchanged.
        if (width > 0 && height > 0) {
            thumbnailUrl = ImageUrlBuilder.forUrl(url)
                    .setSize(width, height)
                    .build();
            Logger.log("AliyunUrlModel", "thumbnailUrl=" + thumbnailUrl);
        } else {
            thumbnailUrl = url;
        }
        return thumbnailUrl;
    }

}
