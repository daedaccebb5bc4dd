package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;
import java.util.Hashtable;

/**
 * Score evaluator built on static tuning data.
 *
 * Using the static tuning data herein, code can evaluate scores for a
 * Meter object. See compute/evaluate methods.
 */
public final class ScoreEvaluator
{
  //--------------------------------------------------------------------------
  //
  // Weight retrieval.
  //
  //--------------------------------------------------------------------------

  /**
   * Return floating point weight (from selected tuning hashtable).
   */
  private static float lookupWeight(
    Hashtable weights, MethodKey key)
  {
    FloatValue weight = (FloatValue) weights.get(key.getQualifiedName());
    return (weight == null) ? 0.0f : weight.value;
  }

  /**
   * Compute a threshold-based binary score: 1 when the CPU time is large
   * compared to the total time, the call count and the remaining wall time,
   * and the method does not fall within the prefix; 0 otherwise.
   */
  public static float computeScore(Meter meter, long totalTime)
  {
    final long minTime = Math.max(5*1000L, totalTime/16);


       if (meter.getValueC() - meter.getValueD() > minTime
      && meter.getValueC() - meter.getValueD() > 100*meter.getValueK()
      && meter.getValueC() - meter.getValueD() > 10*((meter.getValueE() - meter.getValueF()) - (meter.getValueC() - meter.getValueD()))
      && !hasPrefix(meter))
    {
      return 1.0f;
    }
    else
    {
      return 0.0f;
    }
  }

  /**
   * Determine if this timing stats' signature starts with the prefix.
   */
  private static boolean hasPrefix(Meter meter)
  {
    return meter.getSampler().getSignature().startsWith(prefix);
  }

  /**
   * Check if tuning data exists in any of the tuning hashtables.
   */
  public static boolean hasWeight(Meter meter)
  {
    MethodKey signature = meter.getSampler();
    return lookupWeight(primaryWeights,    signature) > 0.0f
        || lookupWeight(secondaryWeights,  signature) > 0.0f
        || lookupWeight(fallbackWeights,   signature) > 0.0f
        || lookupWeight(tertiaryWeights,   signature) > 0.0f;
  }

  /**
   * Compute weights by looking at all hashtables of tunings for this sampler
   * method. When all of them are zero, the last weight is computed from the
   * timing thresholds.
   */
  public static Percentile evaluate(
    Meter meter, long totalTime)
  {
    MethodKey signature = meter.getSampler();

    float aEvaluation =
      lookupWeight(primaryWeights,    signature);
    float bEvaluation =
      lookupWeight(secondaryWeights,  signature);
    float cEvaluation =
      lookupWeight(fallbackWeights,   signature);
    float dEvaluation =
      lookupWeight(tertiaryWeights,   signature);

    float sum         = aEvaluation + bEvaluation + cEvaluation + dEvaluation;
    if (sum == 0.0f)
    {
      dEvaluation = computeScore(meter, totalTime);
    }

    return new Percentile(aEvaluation, bEvaluation, cEvaluation, dEvaluation);
  }


  //--------------------------------------------------------------------------
  //
  // Special case handling for prefixed methods.
  //
  //--------------------------------------------------------------------------

  /**
   * Prefix of signatures excluded from the threshold-based score.
   */
  private static String prefix = "<";


  /**
   * XOR the first character with a fixed key for strings shorter than two
   * characters.
   */
  private static char[] toXorChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 'R';
    }
    return chars;
  }

  /**
   * XOR characters with a repeating five character key.
   *
   * This method always captures the interned() string.
   */
  private static String xorToString(char[] chars)
  {
    int i = 0;
    while (i < chars.length)
    {
      chars[i] ^= (((i % 5) == 0) ? 'H' : (((i % 5) == 1) ? 'j' : (((i % 5) == 2) ? 'H' : (((i % 5) == 3) ? 'z' : 'R'))));
      i++;
    }
    return new String(chars).intern();
  }

  //--------------------------------------------------------------------------
  // Tuning data caches
  //--------------------------------------------------------------------------
  private static Hashtable primaryWeights = new Hashtable();
  private static Hashtable secondaryWeights = new Hashtable();
  private static Hashtable tertiaryWeights = new Hashtable();
  private static Hashtable fallbackWeights = new Hashtable();
}
