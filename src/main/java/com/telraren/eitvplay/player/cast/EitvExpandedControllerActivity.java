/*
 * Expanded Cast controller screen that records in a static flag that it has been created at least
 * once.
 */
package com.telraren.eitvplay.player.cast;

import android.os.Bundle;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class EitvExpandedControllerActivity extends ExpandedControllerActivity {

  /**
   * Set on creation and never reset in this class.
   */
  public static boolean created;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    created = true;
    super.onCreate(savedInstanceState);
  }
}
