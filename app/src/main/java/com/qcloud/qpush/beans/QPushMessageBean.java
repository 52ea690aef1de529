/*
 * Carries one received push message across a Parcel. The constructor is private, so instances come
 * only from Builder or from CREATOR. The field order in writeToParcel and in the Parcel
 * constructor is title, content, notifyId, selfDefineString, brand, push type, extra. A field
 * added to one of them must go to the same place in the other.
 */
package com.qcloud.qpush.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.PushType;

/**
 * A push message (notification or pass-through) as sent to the app's QPushMessageReceiver.
 * extra travels only when it is a String or Parcelable; other vendor objects stay behind.
 */
public class QPushMessageBean implements Parcelable {
    private String title;
    private String content;
    private int notifyId;
    private String selfDefineString;
    private BrandType brandType;
    private PushType pushType;
    private Object extra;

    private QPushMessageBean() {
    }

    protected QPushMessageBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        notifyId = in.readInt();
        selfDefineString = in.readString();
        String brand = in.readString();
        brandType = brand == null ? null : BrandType.valueOf(brand);
        String type = in.readString();
        // A null name reads back as a null PushType; a name the reader does not know makes valueOf
        // throw IllegalArgumentException.
        pushType = type == null ? null : PushType.valueOf(type);
        extra = in.readValue(getClass().getClassLoader());
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(notifyId);
        dest.writeString(selfDefineString);
        dest.writeString(brandType == null ? null : brandType.name());
        dest.writeString(pushType == null ? null : pushType.name());
        // Some other object would make writeValue throw because it cannot marshal it, so null is
        // written instead.
        dest.writeValue(extra instanceof String || extra instanceof Parcelable ? extra : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QPushMessageBean> CREATOR = new Creator<QPushMessageBean>() {
        @Override
        public QPushMessageBean createFromParcel(Parcel in) {
            return new QPushMessageBean(in);
        }

        @Override
        public QPushMessageBean[] newArray(int size) {
            return new QPushMessageBean[size];
        }
    };

    @Override
    public String toString() {
        return "QPushMessageBean{title='" + title + "', content='" + content + "', notifyId=" + notifyId
                + ", selfDefineString='" + selfDefineString + "', brandType=" + brandType + ", pushType=" + pushType
                + ", extra=" + extra + '}';
    }

    /**
     * build returns the one bean this Builder fills, so later builder calls change the bean
     * already returned.
     */
    public static class Builder {
        private final QPushMessageBean bean = new QPushMessageBean();

        public Builder title(String title) {
            bean.title = title;
            return this;
        }

        public Builder content(String content) {
            bean.content = content;
            return this;
        }

        public Builder notifyId(int notifyId) {
            bean.notifyId = notifyId;
            return this;
        }

        public Builder selfDefineString(String selfDefineString) {
            bean.selfDefineString = selfDefineString;
            return this;
        }

        public Builder brandType(BrandType brandType) {
            bean.brandType = brandType;
            return this;
        }

        public Builder pushType(PushType pushType) {
            bean.pushType = pushType;
            return this;
        }

        public Builder extra(Object extra) {
            bean.extra = extra;
            return this;
        }

        public QPushMessageBean build() {
            return bean;
        }
    }
}
