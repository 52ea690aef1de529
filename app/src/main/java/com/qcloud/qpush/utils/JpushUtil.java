/*
 * Wraps the JPush tag, alias and mobile-number calls and pairs each request with its asynchronous
 * result through a sequence number. handleAction caches the request under seq in setActionCache,
 * then calls the matching JPushInterface method with the same seq. The on...OperatorResult methods
 * take a JPushMessage result, look up the request by getSequence(), log the outcome, and drop the
 * entry when the error code is 0. A failed request stays cached under its seq. One shared instance
 * is reached through getInstance().
 */
package com.qcloud.qpush.utils;

import android.content.Context;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.helper.Logger;

import com.qcloud.qpush.beans.TagAliasBean;

import java.util.Set;

/**
 * tag/alias 操作类，底层实现为Jpush
 * ---------------setMobileNumber相关参数---------------
 * seq: 序列号
 * number : 电话号码
 * <p>
 * ---------------alias/tag逻辑相关参数---------------
 * seq: 每次操作的序列号，序列号需要唯一，返回值也会返回该序列号
 * ---------------alias 相关参数---------------
 * TagAliasBean#action
 * ---------------tag 相关参数---------------
 * TagAliasBean#action
 * TagAliasBean#tags
 */
public class JpushUtil {
    /**
     * Codes compared against TagAliasBean.getAction(). One value can mean different calls for
     * alias and tag beans: for example ACTION_SET (2) runs setAlias for an alias bean and setTags
     * for a tag bean.
     */
    public static final int ACTION_SET = 2;
    public static final int ACTION_ADD = 1;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;
    public static final int ACTION_GET = 5;
    public static final int ACTION_CHECK = 6;

    /**
     * Pending requests keyed by seq, each either a TagAliasBean or a mobile-number String. Reusing
     * a seq before its result arrives overwrites the earlier request.
     */
    private SparseArray<Object> setActionCache = new SparseArray<>();

    private static final String TAG = "JPUSH-UTIL";

    //------------静态内部类单例开始-------------------
    public static JpushUtil getInstance() {
        return JPushHolder.instance;
    }

    /**
     * Holder idiom: JVM class initialisation creates the instance exactly once, lazily on the
     * first getInstance() call, with no explicit locking.
     */
    private static class JPushHolder {
        static final JpushUtil instance = new JpushUtil();
    }

    private JpushUtil() {
    }
    //------------静态内部类单例结束-------------------

    /**
     * 获取操作缓存
     *
     * @param key
     * @return
     */
    public Object get(int key) {
        return this.setActionCache.get(key);
    }

    /**
     * 移除操作缓存
     *
     * @param key
     * @return
     */
    public Object remove(int key) {
        // Reads the value before removing it so the caller gets what was stored; returns null when
        // seq had no entry.
        Object object = this.setActionCache.get(key);
        this.setActionCache.remove(key);
        return object;
    }

    /**
     * 设置操作缓存
     *
     * @param key
     * @param object
     */
    public void put(int key, Object object) {
        this.setActionCache.put(key, object);
    }

    /**
     * 操作号码
     * @param context 上下文
     * @param seq 序列号
     * @param number 号码
     */
    public void handleAction(Context context, int seq, String number) {
        // Cached first so the number is on record before the result for seq comes back;
        // onMobileNumberOperatorResult removes it only on success.
        put(seq, number);
        Logger.d(TAG, "sequence: " + seq + ", mobileNumber: " + number);
        JPushInterface.setMobileNumber(context, seq, number);
    }

    /**
     * tag 相关操作
     * @param context 上下文
     * @param seq 序列号
     * @param tagAliasBean alias、tag、action
     */
    public void handleAction(Context context, int seq, TagAliasBean tagAliasBean) {
        if (null == tagAliasBean) {
            Logger.w(TAG, "tagAliasBean was null");
            return;
        }
        // Cached before dispatch so the result methods can find the bean by seq. This also happens
        // when the action turns out unsupported and no JPush call is made.
        put(seq, tagAliasBean);
        //alias类型的action
        if (tagAliasBean.isAliasAction()) {
            switch (tagAliasBean.getAction()) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, seq, tagAliasBean.getAlias());
                    break;
                case ACTION_GET:
                    JPushInterface.getAlias(context, seq);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, seq);
                    break;
                default:
                    Logger.w(TAG, "unsupport alias action type");
                    break;
            }
            return;
        }
        //tag类型的action
        switch (tagAliasBean.getAction()) {
            case ACTION_ADD:
                JPushInterface.addTags(context, seq, tagAliasBean.getTags());
                break;
            case ACTION_SET:
                JPushInterface.setTags(context, seq, tagAliasBean.getTags());
                break;
            case ACTION_DELETE:
                JPushInterface.deleteTags(context, seq, tagAliasBean.getTags());
                break;
            case ACTION_GET:
                JPushInterface.getAllTags(context, seq);
                break;
            case ACTION_CLEAN:
                JPushInterface.cleanTags(context, seq);
                break;
            case ACTION_CHECK:
                //一次只能查一个，所以取集合中第一个tag查询
                Set<String> checkTagSet = tagAliasBean.getTags();
                // A null or empty tag set sends nothing. Otherwise only the first element in the
                // set's iteration order is checked, so with several tags, which one is checked
                // depends on the Set implementation.
                if (null != checkTagSet && checkTagSet.toArray() != null && checkTagSet.toArray().length > 0) {
                    JPushInterface.checkTagBindState(context, seq, (String) checkTagSet.toArray()[0]);
                }
                break;
            default:
                Logger.w(TAG, "unsupport tag action type");
                break;
        }
    }

    /**
     * 设置标签接口回调
     * @param context 上下文
     * @param jPushMessage tag、seq、errorCode
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // JPush returns the seq that was passed with the request, and that seq is the key to the
        // cached bean.
        int seq = jPushMessage.getSequence();
        Logger.i(TAG, "action - onTagOperatorResult, sequence: " + seq + ", tags: " + jPushMessage.getTags());
        Logger.i(TAG, "tags size:" + jPushMessage.getTags().size());
        // null means nothing is cached for this seq, for example because an earlier success
        // already removed it; the result is then only logged.
        TagAliasBean tagAliasBean = (TagAliasBean) this.setActionCache.get(seq);
        if (tagAliasBean == null) {
            Logger.e(TAG, "获取缓存记录失败");
            return;
        }
        if (jPushMessage.getErrorCode() == 0) {
            Logger.i(TAG, "action - modify tag Success,sequence: " + seq);
            // Removed only on success; on failure the bean stays cached under seq.
            setActionCache.remove(seq);
            Logger.i(TAG, getActionStr(tagAliasBean.getAction()) + " tags success");
        } else {
            String logs = "Failed to " + getActionStr(tagAliasBean.getAction()) + " tags";
            // Error code 6018 only adds the exceed-limit hint to the log; nothing is cleaned here.
            if (jPushMessage.getErrorCode() == 6018) {
                logs += ", tags is exceed limit need to clean";
            }
            logs += ", errorCode:" + jPushMessage.getErrorCode();
            Logger.e(TAG, logs);
        }
    }

    /**
     * 检查一个标签是否绑定某个用户
     * @param context 上下文
     * @param jPushMessage tag
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int seq = jPushMessage.getSequence();
        Logger.i(TAG, "action - onCheckTagOperatorResult, sequence: " + seq + ", checktag: " + jPushMessage.getCheckTag());
        TagAliasBean tagAliasBean = (TagAliasBean) this.setActionCache.get(seq);
        if (tagAliasBean == null) {
            Logger.e(TAG, "获取缓存记录失败");
            return;
        }
        if (jPushMessage.getErrorCode() == 0) {
            Logger.i(TAG, "tagBean: " + tagAliasBean);
            setActionCache.remove(seq);
            // getTagCheckStateResult carries the bind state of the tag that was checked.
            Logger.i(TAG, getActionStr(tagAliasBean.getAction()) + " tag " + jPushMessage.getCheckTag() + " bind state success, state: " + jPushMessage.getTagCheckStateResult());
        } else {
            Logger.e(TAG, "Failed to " + getActionStr(tagAliasBean.getAction()) + " tags" + ", errorCode:" + jPushMessage.getErrorCode());
        }
    }

    /**
     * 别名接口操作回调结果
     * @param context 上下文
     * @param joPushMessage alias、seq、errorCode
     */
    public void onAliasOperatorResult(Context context, JPushMessage joPushMessage) {
        int seq = joPushMessage.getSequence();
        Logger.i(TAG, "action - onAliasOperatorResult, sequence: " + seq + " ,alias: " + joPushMessage.getAlias());
        TagAliasBean tagAliasBean = (TagAliasBean) this.setActionCache.get(seq);
        if (tagAliasBean == null) {
            Logger.e(TAG, "获取缓存记录失败");
            return;
        }
        if (joPushMessage.getErrorCode() == 0) {
            Logger.i(TAG, "action - modify alias Success, sequence: " + seq);
            setActionCache.remove(seq);
            Logger.i(TAG, getActionStr(tagAliasBean.getAction()) + " alias success");
        } else {
            Logger.e(TAG, "Failed to " + getActionStr(tagAliasBean.getAction()) + " alias, errorCode:" + joPushMessage.getErrorCode());
        }
    }

    /**
     * 设置手机号码结果回调
     * @param context 上下文
     * @param joPushMessage number
     */
    public void onMobileNumberOperatorResult(Context context, JPushMessage joPushMessage) {
        int seq = joPushMessage.getSequence();
        Logger.i(TAG, "action - onMobileNumberOperatorResult, sequence: " + seq + " ,mobileNumber: " + joPushMessage.getMobileNumber());
        // Unlike the tag and alias results, this does no cache lookup; on success the stored
        // number is simply removed.
        if (joPushMessage.getErrorCode() == 0) {
            Logger.i(TAG, "action - set mobile number Success,sequence:" + seq);
            setActionCache.remove(seq);
        } else {
            Logger.e(TAG, "Failed to set mobile number, errorCode: " + joPushMessage.getErrorCode());
        }
    }

    /**
     * 返回操作描述
     * @param action 操作
     * @return 操作描述
     */
    private String getActionStr(int action) {
        // Turns an action code into a word for log messages: for example 4 gives "clean", and any
        // code not listed gives the fallback text.
        switch (action) {
            case ACTION_ADD:
                return "add";
            case ACTION_SET:
                return "set";
            case ACTION_DELETE:
                return "delete";
            case ACTION_CLEAN:
                return "clean";
            case ACTION_GET:
                return "get";
            case ACTION_CHECK:
                return "check";
            default:
                return "unkonw operation";
        }
    }
}
