/*
 * Aspect presets with integer codes; for example 16:9 gives 1600 / 9 = 177.8, rounded to 178.
 */
package com.telribex.client.api;

/**
 * 云机显示比例，code 为长边 x 100 / 短边
 */
public enum TelriBexAspect {
    ASPECT_16_9(178),
    ASPECT_18_9(200),
    ASPECT_20_9(222);

    private final int aspect;

    TelriBexAspect(int aspect) {
        this.aspect = aspect;
    }

    public int getAspect() {
        return aspect;
    }
}
