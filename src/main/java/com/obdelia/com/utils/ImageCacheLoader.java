package com.obdelia.com.utils;

/**
 * Image loader type kept by ThemePlacardActivity as a field; the screen loads its images
 * through Universal Image Loader, so nothing is called on it.
 */
public class ImageCacheLoader {
}
