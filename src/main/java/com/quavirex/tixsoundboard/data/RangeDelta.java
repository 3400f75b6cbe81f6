package com.quavirex.tixsoundboard.data;

/**
 * Represents a shift by delta of every sound list index from min to max, both included.
 */
public class RangeDelta {
  private int min;
  private int max;
  private int delta;

  public RangeDelta(int min, int max, int delta) {
    this.min = min;
    this.max = max;
    this.delta = delta;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  public int getDelta() {
    return delta;
  }
}
