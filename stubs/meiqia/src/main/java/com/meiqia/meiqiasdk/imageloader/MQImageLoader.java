// Stand-in for the Meiqia SDK's MQImageLoader: the app's image loader for chat screens. The
// stand-in chat screen shows no images, so it asks the loader for nothing.
package com.meiqia.meiqiasdk.imageloader;

public abstract class MQImageLoader {
}
