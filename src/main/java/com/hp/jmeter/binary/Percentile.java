package com.hp.jmeter.binary;

/**
 * How a method's time divides among four kinds of activity, each a share from 0 to 1 (see
 * ScoreEvaluator): the shares of the primary, secondary, fallback and tertiary tuning tables,
 * the last one computed from the method's timings when no table knows the method.
 */
public final class Percentile {
    private final float shareA;
    private final float shareB;
    private final float shareC;
    private final float shareD;

    public Percentile(float shareA, float shareB, float shareC, float shareD) {
        this.shareA = shareA;
        this.shareB = shareB;
        this.shareC = shareC;
        this.shareD = shareD;
    }

    public float getShareA() {
        return shareA;
    }

    public float getShareB() {
        return shareB;
    }

    public float getShareC() {
        return shareC;
    }

    public float getShareD() {
        return shareD;
    }
}
