package com.qcloud.liangjian.utils

import com.meiqia.meiqiasdk.imageloader.MQImageLoader

/**
 * Image loader handed to the Meiqia chat screens.
 */
class MQGlideImageLoader : MQImageLoader()
