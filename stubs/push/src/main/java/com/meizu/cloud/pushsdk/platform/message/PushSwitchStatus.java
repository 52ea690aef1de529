// Stand-in for Meizu push's PushSwitchStatus: the push on/off state, which this stand-in never reports.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
