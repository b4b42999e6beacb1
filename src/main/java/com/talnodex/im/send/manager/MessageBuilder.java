/*
 * Builds MessageInfo records for file, image, voice and video sends, tagging them with type codes
 * 1 to 4 and filling name, size, duration, local and remote image paths and pixel dimensions. It
 * also turns a chat message back into its MessageInfo: getMessage checks an in-memory LRU first,
 * otherwise parses the message's extend_message_body JSON with Gson, then caches the result.
 * MessageTypeChecker and isMediaMessage build their type tests on that decoded record.
 */
package com.talnodex.im.send.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.talnodex.employee.BaseManager;
import com.talnodex.im.send.info.MessageInfo;
import com.talnodex.im.send.info.MessageInfo.ImageInfo;
import com.talnodex.im.send.util.ImageUtils;
import com.talnodex.log.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class MessageBuilder {
    private static final String TAG = MessageBuilder.class.getSimpleName();

    /**
     * Gson adapter registered below for int fields only. Writing emits the number as a JSON
     * string, and reading accepts null, string or number tokens and truncates toward zero.
     */
    private static final TypeAdapter<Integer> integerAdapter = new TypeAdapter<Integer>() {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            writeInt(out, value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            return readInt(in);
        }

        public void writeInt(JsonWriter out, Integer value) throws IOException {
            out.value(String.valueOf(value));
        }

        // Examples: JSON null gives 0, "" gives 0, "3.7" gives 3 and 12.9 gives 12. A non-numeric
        // string makes Double.parseDouble throw NumberFormatException, and any other token type
        // reaches the IllegalStateException.
        public Integer readInt(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            switch (peek) {
                case NULL:
                    in.nextNull();
                    return 0;
                case STRING:
                    String s = in.nextString();
                    if (TextUtils.isEmpty(s)) {
                        return 0;
                    }
                    return (int) Double.parseDouble(s);
                case NUMBER:
                    double aDouble = in.nextDouble();
                    return (int) aDouble;
            }
            throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    };

    /**
     * Per-builder handle to the LRU, but its backing map is static, so every handle sees the same
     * entries.
     */
    private MessageLruCache cache;

    { // instance initializer
        this.cache = new MessageLruCache();
    }

    private MessageBuilder() {

    }

    public static MessageBuilder getInstance() {
        return MessageBuilderHolder.instance;
    }

    /**
     * Create a file message.
     *
     * @param filePath The local absolute path of the file.
     */
    public MessageInfo createFileMessage(String filePath) {
        MessageInfo messageInfo = buildBody(filePath);
        // The codes set by these four factories are the ones isAttachmentType and
        // MessageTypeChecker compare against.
        messageInfo.setType("1");
        return messageInfo;
    }

    /**
     * Create a image message.
     *
     * @param filePath The local absolute path of the image.
     */
    public MessageInfo createImageMessage(String filePath) {
        MessageInfo messageInfo = buildBody(filePath);
        messageInfo.setType("2");
        return messageInfo;
    }

    /**
     * Create a audio message.
     *
     * @param filePath The local path of the audio file.
     * @param duration The duration of the voice.
     */
    public MessageInfo createVoiceMessage(String filePath, long duration) {
        MessageInfo messageInfo = buildBody(filePath);
        messageInfo.setType("3");
        messageInfo.setDuration(duration);
        return messageInfo;
    }

    /**
     * Create a video message.
     *
     * @param filePath The local path of the video.
     * @param duration The duration of the video.
     */
    public MessageInfo createVideoMessage(String filePath, long duration) {
        MessageInfo messageInfo = buildBody(filePath);
        messageInfo.setType("4");
        messageInfo.setDuration(duration);
        return messageInfo;
    }

    /**
     * Always returns a MessageInfo carrying the path. Name and size are filled only when the path
     * names an existing regular file, so a missing file or a directory leaves them unset.
     */
    private MessageInfo buildBody(String filePath) {
        MessageInfo info = new MessageInfo();
        info.setLocalPath(filePath);
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            // Update the file name and the file size.
            String fileName = file.getName();
            long fileLen = file.length();
            info.setFileName(fileName);
            info.setFileSize(fileLen);
        }
        return info;
    }

    public void setUrl(MessageInfo info, String url) {
        info.setRemoteUrl(url);
    }

    private static class MessageBuilderHolder {
        private static MessageBuilder instance = new MessageBuilder();
    }

    /**
     * Reuses the message's ImageInfo when present, so a repeat call overwrites its local paths and
     * dimensions in place.
     */
    public ImageInfo prepareImage(MessageInfo info, String localPath) {
        ImageInfo imageInfo = info.getImageInfo();
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
            info.setImageInfo(imageInfo);
        }
        return setLocalImage(imageInfo, localPath);
    }

    private ImageInfo setLocalImage(ImageInfo imageInfo, String localPath) {
        imageInfo.setOriginalLocalPath(localPath);
        imageInfo.setThumbnailLocalPath(
                ImageUtils.scaleImage(localPath, 800));
        imageInfo.setPreviewLocalPath(
                ImageUtils.scaleImage(localPath, 800));
        int angle = ImageUtils.getRotationDegree(localPath);
        int[] size = readImageSize(localPath);
        // Sizes come from the raw file bounds, so angles of 90 or 270 swap them: a 4000x3000 file
        // at angle 90 is stored as width 3000, height 4000, while 0 or 180 keeps 4000x3000.
        if ((angle % 180) == 90) {
            imageInfo.setWidth(size[1]);
            imageInfo.setHeight(size[0]);
        } else {
            imageInfo.setWidth(size[0]);
            imageInfo.setHeight(size[1]);
        }
        return imageInfo;
    }

    /**
     * Records the remote URL on the message and derives three image URLs from it. The original
     * gets auto-orient only, and the thumbnail and preview get the same width-800 resize.
     */
    public ImageInfo prepareRemoteImage(MessageInfo info, String url) {
        info.setRemoteUrl(url);
        ImageInfo imageInfo = info.getImageInfo();
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
            info.setImageInfo(imageInfo);
        }
        imageInfo.setOriginalRemoteUrl(withAutoOrient(url));
        imageInfo.setThumbnailRemoteUrl(withResize(url, 800));
        imageInfo.setPreviewRemoteUrl(withResize(url, 800));
        return imageInfo;
    }

    private String withAutoOrient(String url) {
        if (!TextUtils.isEmpty(url)) {
            return new StringBuilder(url).append("?x-oss-process=image/auto-orient,1").toString();
        } else {
            return url;
        }
    }

    /**
     * For url "u" and 800 the result is "u?x-oss-process=image/resize,w_800/auto-orient,1". A null
     * or empty url comes back unchanged, as in withAutoOrient.
     */
    private String withResize(String url, int maxLength) {
        if (!TextUtils.isEmpty(url)) {
            return new StringBuilder(url)
                    .append("?x-oss-process=image/resize,w_" + maxLength + "/auto-orient,1")
                    .toString();
        } else {
            return url;
        }
    }

    /**
     * Records the rendered thumbnail path and its raw width and height, with no rotation swap
     * here. If rendering fails, the path is the empty string and the sizes come from a failed
     * bounds decode.
     */
    public ImageInfo prepareVideoThumbnail(MessageInfo mi, String videoPath) {
        ImageInfo imageInfo = mi.getImageInfo();
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
            mi.setImageInfo(imageInfo);
        }
        String thumbnailLocalPath = createVideoThumbnail(videoPath);
        imageInfo.setThumbnailLocalPath(thumbnailLocalPath);
        int[] size = readImageSize(thumbnailLocalPath);
        imageInfo.setWidth(size[0]);
        imageInfo.setHeight(size[1]);
        return imageInfo;
    }

    /**
     * Sets the message's remote URL and only the thumbnail remote URL, leaving the other ImageInfo
     * fields as they were.
     */
    public ImageInfo setThumbnailUrl(MessageInfo info, String url, String thumbnailUrl) {
        info.setRemoteUrl(url);
        ImageInfo imageInfo = info.getImageInfo();
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
            info.setImageInfo(imageInfo);
        }
        imageInfo.setThumbnailRemoteUrl(thumbnailUrl);
        return imageInfo;
    }

    /**
     * Read the size of the image.
     */
    private int[] readImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: no pixels are allocated, and BitmapFactory just fills outWidth and
        // outHeight, returned as {width, height}.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[] {
                options.outWidth, options.outHeight
        };
    }

    /**
     * getMessage looks entries up by the chat message's id, so it finds only those cached under
     * that id.
     */
    public void cacheMessage(String assetId, MessageInfo mi) {
        this.cache.put(assetId, mi);
    }

    /**
     * Cache first. On a miss it reads the extension attribute, treating an SDK exception as
     * absent. A message with no extension yields null, which is not cached, so it is read again on
     * every call.
     */
    public MessageInfo getMessage(EMMessage msg) {
        MessageInfo messageInfo = this.cache.get(msg.getMsgId());
        if (messageInfo == null) {
            JSONObject msgExt = null;
            try {
                msgExt = msg.getJSONObjectAttribute("extend_message_body");
            } catch (HyphenateException ignore) {
            }
            if (msgExt != null) {
                // Gson is built per miss so that int fields go through integerAdapter. A malformed
                // extension makes fromJson throw out of this method.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(int.class, integerAdapter)
                        .create();
                String strExt = msgExt.toString();
                messageInfo = gson.fromJson(strExt, MessageInfo.class);
            }
            if (messageInfo != null) {
                cache.put(msg.getMsgId(), messageInfo);
            }
        }
        return messageInfo;
    }

    /**
     * True for the SDK's image, video, file, voice and location types, and for any message
     * carrying a type-6 flag whatever its SDK type.
     */
    public boolean isMediaMessage(EMMessage message) {
        EMMessage.Type type = message.getType();
        return type == EMMessage.Type.IMAGE || type == EMMessage.Type.VIDEO
                || type == EMMessage.Type.FILE || type == EMMessage.Type.VOICE
                || type == EMMessage.Type.LOCATION
                || MessageTypeChecker.getInstance().matchesType(message, "6");
    }

    /**
     * For the messages which has attachments.
     */
    public boolean isAttachmentType(MessageInfo info) {
        // Null info, a null type or any code outside 1 to 4 gives false.
        if (info != null) {
            String type = info.getType();
            return TextUtils.equals(type, "1")
                    || TextUtils.equals(type, "2")
                    || TextUtils.equals(type, "3")
                    || TextUtils.equals(type, "4");
        }

        return false;
    }

    private static class MessageLruCache extends BaseManager {
        static LruCache<String, MessageInfo> cache;

        static {
            // Holds at most 1000 entries, each counting as one since sizeOf is not overridden;
            // past that the least recently used entry is evicted.
            cache = new LruCache<>(1000);
        }

        @Override
        protected boolean isSingleton() {
            return true;
        }

        @Override
        protected synchronized void onUserChanged() {
            cache.evictAll();
        }

        public synchronized void put(String assetId, MessageInfo mi) {
            // Null keys or values are skipped, because LruCache throws on nulls.
            if (assetId != null && mi != null) {
                cache.put(assetId, mi);
            }
        }

        public synchronized MessageInfo get(String assetId) {
            if (TextUtils.isEmpty(assetId)) {
                return null;
            } else {
                return cache.get(assetId);
            }
        }
    }

    /**
     * Create the video thumbnail.
     */
    @NonNull
    public String createVideoThumbnail(String videoPath) {
        // Targets a file named thvideo plus the current millisecond time under the SDK's image
        // directory, creating missing parent folders first.
        File file = new File(PathUtil.getInstance().getImagePath(),
                "thvideo" + System.currentTimeMillis());
        FileOutputStream fos = null;
        Bitmap ThumbBitmap = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
            if (ThumbBitmap == null) {
                // No frame was extracted. The empty string marks failure, nothing is written, and
                // the @NonNull contract still holds.
                return "";
            }
            fos = new FileOutputStream(file);
            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            Logger.error("IM", Log.getStackTraceString(e));
            return "";
        } finally {
            // Runs on every exit, including the early returns, so the stream is closed and the
            // bitmap released whether the file was written or abandoned.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.error(TAG, Log.getStackTraceString(e));
                }
            }
            if (ThumbBitmap != null) {
                ThumbBitmap.recycle();
            }
        }

        return file.getAbsolutePath();
    }
}
