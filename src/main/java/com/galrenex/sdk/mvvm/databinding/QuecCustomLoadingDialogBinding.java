/*
 * View binding for the loading dialog layout, whose root is a FrameLayout and which exposes no
 * child views. Both inflate overloads end in bind, which wraps that root; the one-argument form
 * inflates with no parent and does not attach.
 */
package com.galrenex.sdk.mvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.sdk.mvvm.R;

/** A view binding for {@code quec_custom_loading_dialog.xml}. */
public final class QuecCustomLoadingDialogBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  private QuecCustomLoadingDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuecCustomLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuecCustomLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, because inflating with true would
    // return the parent instead of the layout's own root.
    View root = inflater.inflate(R.layout.quec_custom_loading_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuecCustomLoadingDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FrameLayout.
    return new QuecCustomLoadingDialogBinding((FrameLayout) rootView);
  }
}
