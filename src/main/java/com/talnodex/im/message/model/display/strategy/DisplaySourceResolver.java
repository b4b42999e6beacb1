/*
 * Turns an EMMessage into a DisplaySource for one of three image sizes. For each size it reads a
 * local path and a remote URL from ImageMessageModel, and returns the local file when fileExists
 * reports it, otherwise the URL. resolveLarge and resolveThumbnail return null when neither is
 * usable, and the strategy classes use that null to fall back to another size.
 * resolveLocalOrRemote never returns null and is the last step of every chain. One shared instance
 * is created lazily through a holder class.
 */
package com.talnodex.im.message.model.display.strategy;

import android.text.TextUtils;

import com.talnodex.im.message.model.ImageMessageModel;
import com.hyphenate.chat.EMMessage;

/**
 * 分辨率优先级解析器
 */
class DisplaySourceResolver {


    /**
     * The JVM initialises ResolverHolder when INTANCE is first read, so the instance is built
     * once, on the first call, without explicit locking.
     */
    public static DisplaySourceResolver getInstance() {
        return ResolverHolder.INTANCE;
    }

    /**
     * Covers the original image. If the local file exists it returns a PATH source; otherwise it
     * returns a URL source, even when remoteUrl is null or empty, so the result is never null.
     */
    public ImageDisplayStratety.DisplaySource resolveLocalOrRemote(EMMessage message) {
        final String remoteUrl = ImageMessageModel.getInstance().getOriginalRemoteUrl(message);
        final String localPath = ImageMessageModel.getInstance().getLocalPath(message);
        boolean exist = ImageMessageModel.getInstance().fileExists(localPath);
        if (exist) {
            // Each anonymous source captures a final local, and getSource returns the same String
            // as getPath, which lets callers cast it to String.
            return new ImageDisplayStratety.DisplaySource() {
                @Override
                public Object getSource() {
                    return getPath();
                }

                public String getPath() {
                    return localPath;
                }

                @Override
                public int getType() {
                    return ImageDisplayStratety.ResourceType.PATH;
                }
            };
        } else {
            return new ImageDisplayStratety.DisplaySource() {
                @Override
                public Object getSource() {
                    return getPath();
                }

                public String getPath() {
                    return remoteUrl;
                }

                @Override
                public int getType() {
                    return ImageDisplayStratety.ResourceType.URL;
                }
            };
        }

    }

    /**
     * Reads the preview path and URL. Unlike resolveLocalOrRemote, it returns null when the file
     * is missing and the URL is null or empty, since TextUtils.isEmpty covers both.
     */
    public ImageDisplayStratety.DisplaySource resolveLarge(EMMessage message) {
        final String remoteUrl = ImageMessageModel.getInstance().getPreviewRemoteUrl(message);
        final String localPath = ImageMessageModel.getInstance().getPreviewLocalPath(message);
        boolean exist = ImageMessageModel.getInstance().fileExists(localPath);
        if (exist) {
            return new ImageDisplayStratety.DisplaySource() {
                @Override
                public Object getSource() {
                    return getPath();
                }

                public String getPath() {
                    return localPath;
                }

                @Override
                public int getType() {
                    return ImageDisplayStratety.ResourceType.PATH;
                }
            };
        } else if (!TextUtils.isEmpty(remoteUrl)) {
            return new ImageDisplayStratety.DisplaySource() {
                @Override
                public Object getSource() {
                    return getPath();
                }

                public String getPath() {
                    return remoteUrl;
                }

                @Override
                public int getType() {
                    return ImageDisplayStratety.ResourceType.URL;
                }
            };
        }
        // Null tells PreviewStrategy and ThumbnailStrategy to try the next size.
        return null;
    }

    /**
     * Same rules as resolveLarge, applied to the thumbnail path and URL. For example, a missing
     * thumbnail file with a non-empty URL yields a URL source.
     */
    public ImageDisplayStratety.DisplaySource resolveThumbnail(EMMessage message) {
        final String remoteUrl = ImageMessageModel.getInstance().getThumbnailRemoteUrl(message);
        final String localPath = ImageMessageModel.getInstance().getThumbnailLocalPath(message);
        boolean exist = ImageMessageModel.getInstance().fileExists(localPath);
        if (exist) {
            return new ImageDisplayStratety.DisplaySource() {
                @Override
                public Object getSource() {
                    return getPath();
                }

                public String getPath() {
                    return localPath;
                }

                @Override
                public int getType() {
                    return ImageDisplayStratety.ResourceType.PATH;
                }
            };
        } else if (!TextUtils.isEmpty(remoteUrl)) {
            return new ImageDisplayStratety.DisplaySource() {
                @Override
                public Object getSource() {
                    return getPath();
                }

                public String getPath() {
                    return remoteUrl;
                }

                @Override
                public int getType() {
                    return ImageDisplayStratety.ResourceType.URL;
                }
            };
        }
        return null;
    }

    private static class ResolverHolder {
        /**
         * Set during ResolverHolder's class initialisation; never reassigned in the shown code.
         */
        private static DisplaySourceResolver INTANCE = new DisplaySourceResolver();
    }
}
