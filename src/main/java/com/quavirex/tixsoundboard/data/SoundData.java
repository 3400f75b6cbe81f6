package com.quavirex.tixsoundboard.data;

import java.io.Serializable;

/**
 * Datatype to hold sound ID, Icon ID and name.
 * Acts as a central class to hold all the information about a sound.
 */
public class SoundData implements Serializable {
  public String name;
  public Integer icon;
  private Integer[] sid;

  public Integer getSid() {
    // Truncating keeps the index in 0..length-1 with each sound equally likely.
    if (sid.length > 1)
      return sid[(int) (Math.random() * sid.length)];
    else
      return sid[0];
  }

  public SoundData(String name, Integer iconId, Integer soundId) {
    this.name = name;
    this.icon = iconId;
    this.sid = new Integer[]{soundId};

  }

  /**
   * An empty array makes getSid throw on sid[0].
   */
  public SoundData(String name, Integer iconId, Integer[] soundIds) {
    this.name = name;
    this.icon = iconId;
    this.sid = soundIds;
  }
}
