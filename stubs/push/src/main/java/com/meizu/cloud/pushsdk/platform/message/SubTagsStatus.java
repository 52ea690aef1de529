// Stand-in for Meizu push's SubTagsStatus: a tag subscription result, which this stand-in never reports.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
