/* Stand-in for the Facebook SDK: what a share dialog shows; kind() names it in the share screen's intent. */
package com.facebook.share.model;

public abstract class ShareContent {
    public abstract String kind();
}
