package com.obdelia.com.xsdq.activitys;

/**
 * Web page an advert links to (extras "url", "title"); shown like a banner's page.
 */
public class ADActivity extends BannerItemDetailActivity {
}
