/*
 * Supplies the two pages of the main pager: a new NetworkFragment at position 0, a new
 * LocalLogFragment at position 1, and null for any other position.
 */
package com.brabevik.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
  final MainActivity activity;

  public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return 2;
  }

  @Override
  public Fragment getItem(int i) {
    switch (i) {
      case 0: {
        return new NetworkFragment();
      }
      case 1: {
        return new LocalLogFragment();
      }
    }
    return null;
  }
}
