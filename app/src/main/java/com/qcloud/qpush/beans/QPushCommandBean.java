/*
 * Carries the outcome of a push command across a Parcel; it is filled either through Builder or
 * through the setters. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order: code, message, brand, command, result, extra. Enums travel as their names, and a
 * null enum is written as a null string, so it reads back as null.
 */
package com.qcloud.qpush.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.qcloud.qpush.enums.BrandType;
import com.qcloud.qpush.enums.CommandType;

/**
 * Result of a push command (register, alias, ...) as sent to the app's QPushMessageReceiver.
 * extra travels only when it is a String or Parcelable; other vendor objects stay behind.
 */
public class QPushCommandBean implements Parcelable {
    private int code;
    private String message;
    private BrandType brandType;
    private CommandType commandType;
    private String commandResult;
    private Object extra;

    /**
     * A public no-arg constructor, so callers can fill the bean with the setters instead of using
     * Builder.
     */
    public QPushCommandBean() {
    }

    protected QPushCommandBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        String brand = in.readString();
        // valueOf throws IllegalArgumentException when the written name matches no BrandType
        // constant on the reading side.
        brandType = brand == null ? null : BrandType.valueOf(brand);
        String command = in.readString();
        commandType = command == null ? null : CommandType.valueOf(command);
        commandResult = in.readString();
        // This class's loader is used to rebuild a Parcelable extra; a String extra needs no
        // loader.
        extra = in.readValue(getClass().getClassLoader());
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BrandType getBrandType() {
        return brandType;
    }

    public void setBrandType(BrandType brandType) {
        this.brandType = brandType;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(CommandType commandType) {
        this.commandType = commandType;
    }

    public String getCommandResult() {
        return commandResult;
    }

    public void setCommandResult(String commandResult) {
        this.commandResult = commandResult;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(brandType == null ? null : brandType.name());
        dest.writeString(commandType == null ? null : commandType.name());
        dest.writeString(commandResult);
        // Passing some other object to writeValue directly would throw for a type it cannot
        // marshal, so null is written in its place.
        dest.writeValue(extra instanceof String || extra instanceof Parcelable ? extra : null);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public static final Creator<QPushCommandBean> CREATOR = new Creator<QPushCommandBean>() {
        @Override
        public QPushCommandBean createFromParcel(Parcel in) {
            return new QPushCommandBean(in);
        }

        @Override
        public QPushCommandBean[] newArray(int size) {
            return new QPushCommandBean[size];
        }
    };

    @Override
    public String toString() {
        return "QPushCommandBean{code=" + code + ", message='" + message + "', brandType=" + brandType
                + ", commandType=" + commandType + ", commandResult='" + commandResult + "', extra=" + extra + '}';
    }

    /**
     * Builder fills one bean instance, and build returns that same instance every time. Calling a
     * builder method after build therefore changes a bean that has already been handed out.
     */
    public static class Builder {
        private final QPushCommandBean bean = new QPushCommandBean();

        public Builder code(int code) {
            bean.code = code;
            return this;
        }

        public Builder message(String message) {
            bean.message = message;
            return this;
        }

        public Builder brandType(BrandType brandType) {
            bean.brandType = brandType;
            return this;
        }

        public Builder commandType(CommandType commandType) {
            bean.commandType = commandType;
            return this;
        }

        public Builder commandResult(String commandResult) {
            bean.commandResult = commandResult;
            return this;
        }

        public Builder extra(Object extra) {
            bean.extra = extra;
            return this;
        }

        public QPushCommandBean build() {
            return bean;
        }
    }
}
