package com.quavirex.tixsoundboard.data;

/**
 * Represents a packet of range changes along with the version.
 */
@SuppressWarnings("unused")
public class ChangeSet {
  private int version;
  private RangeDelta[] changes;

  public ChangeSet(int version, RangeDelta[] changes) {
    this.version = version;
    // Kept as given, not copied; getChanges returns this same array to every caller.
    this.changes = changes;
  }

  public int getVersion() {
    return version;
  }

  public RangeDelta[] getChanges() {
    return changes;
  }
}
