/*
 * Binds the checkbox layout, whose root is a ShapeFrameLayout with no child views referenced, so
 * getRoot is the only view exposed. Every inflate path ends in bind, which wraps the root in a new
 * binding.
 */
package com.galrenex.basic.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.galrenex.basic.ui.R;

import androidx.viewbinding.ViewBinding;

public final class QuecBasicUiCustomCheckBoxBinding implements ViewBinding {

  private final ShapeFrameLayout rootView;

  private QuecBasicUiCustomCheckBoxBinding(ShapeFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ShapeFrameLayout getRoot() {
    return rootView;
  }

  
  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached.
   */
  public static QuecBasicUiCustomCheckBoxBinding inflate(LayoutInflater inflater
  ) {
    return inflate(inflater, null, false);
  }

  
  /**
   * The parent is passed to the inflater only to build the root's layout params; attachment
   * happens through addView, and only when attachToParent is true. attachToParent true therefore
   * needs a non-null parent.
   */
  public static QuecBasicUiCustomCheckBoxBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_basic_ui_custom_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  
  public static QuecBasicUiCustomCheckBoxBinding bind(View rootView) {
    // The null check is explicit because bind has no findViewById call that would fail on null
    // first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    return new QuecBasicUiCustomCheckBoxBinding((ShapeFrameLayout) rootView);
  }
}
