package com.talnodex.comment.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentImage implements Parcelable {

    private String name;
    private String path;
    private String path4Show;
    private long fileSize;

    public String getPath() {
        return path;
    }

    public CommentImage(String name, String path, long fileSize) {
        this.name = name;
        this.path = path;
        this.fileSize = fileSize;
        this.path4Show = "file:///" + path;
    }

    public String getPath4Show() {
        return path4Show;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.path4Show);
        dest.writeLong(this.fileSize);
    }

    public static final Parcelable.Creator<CommentImage> CREATOR = new Parcelable.Creator<CommentImage>() {
        @Override
        public CommentImage createFromParcel(Parcel source) {
            return new CommentImage(source);
        }

        @Override
        public CommentImage[] newArray(int size) {
            return new CommentImage[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    protected CommentImage(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.path4Show = in.readString();
        this.fileSize = in.readLong();
    }
}
