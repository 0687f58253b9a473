/*
 * Binds the error-view layout: an icon plus a main and a secondary tip text, all under a
 * ConstraintLayout. The two inflate overloads create the tree and pass it to bind. bind treats the
 * root itself as clErrorView and looks up only the three children, in a fixed order. It throws at
 * the first child that is not found.
 */
package com.galrenex.basic.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrenex.basic.ui.R;

import androidx.viewbinding.ViewBinding;

public final class QuecBasicUiLayoutErrorViewBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind assigns the root to this field instead of
   * searching for it.
   */
  public final ConstraintLayout clErrorView;

  public final ImageView ivErrorIcon;

  public final TextView tvErrorMainTip;

  public final TextView tvErrorSecondTip;

  private QuecBasicUiLayoutErrorViewBinding(ConstraintLayout rootView,
      ConstraintLayout clErrorView, ImageView ivErrorIcon, TextView tvErrorMainTip,
      TextView tvErrorSecondTip) {
    this.rootView = rootView;
    this.clErrorView = clErrorView;
    this.ivErrorIcon = ivErrorIcon;
    this.tvErrorMainTip = tvErrorMainTip;
    this.tvErrorSecondTip = tvErrorSecondTip;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  
  public static QuecBasicUiLayoutErrorViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  
  /**
   * The inflater receives parent only so the root gets matching layout params. The root is added
   * to parent by addView only when attachToParent is true, which needs parent to be non-null.
   */
  public static QuecBasicUiLayoutErrorViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_basic_ui_layout_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  
  public static QuecBasicUiLayoutErrorViewBinding bind(View rootView) {
    int id;
    missingId: {
      // The cl_error_view ID is not looked up. The root is cast directly, so it can never be
      // reported as missing, but a root that is not a ConstraintLayout throws ClassCastException
      // here.
      ConstraintLayout clErrorView = (ConstraintLayout) rootView;

      // id is set before each lookup, so after a break it names the child that could not be found.
      id = R.id.iv_error_icon;
      ImageView ivErrorIcon = rootView.findViewById(id);
      if (ivErrorIcon == null) {
        break missingId;
      }

      id = R.id.tv_error_main_tip;
      TextView tvErrorMainTip = rootView.findViewById(id);
      if (tvErrorMainTip == null) {
        break missingId;
      }

      id = R.id.tv_error_second_tip;
      TextView tvErrorSecondTip = rootView.findViewById(id);
      // Reaching this point means the icon and the main tip were found. Only a missing second tip
      // breaks with id still set to tv_error_second_tip.
      if (tvErrorSecondTip == null) {
        break missingId;
      }

      // rootView and clErrorView are the same instance, passed twice so the binding exposes the
      // root under both names.
      return new QuecBasicUiLayoutErrorViewBinding((ConstraintLayout) rootView, clErrorView,
          ivErrorIcon, tvErrorMainTip, tvErrorSecondTip);
    }
    // The resource name has the package:id/name form, which makes the exception show which child
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
