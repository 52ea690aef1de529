/*
 * Subclass of JCommonService that adds nothing; all behaviour is inherited.
 */
package com.qcloud.qpush.receiver;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
