// Stand-in for the GDT ad SDK's ADSize (com.qq.e.ads.banner): the size of a banner.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
