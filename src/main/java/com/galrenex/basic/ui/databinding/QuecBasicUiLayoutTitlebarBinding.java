/*
 * Binds the title bar layout: a centre title, a left icon and label, three right icons and a right
 * label under a ConstraintLayout root. inflate creates the tree and calls bind, which confirms
 * every one of the seven child IDs before it builds the binding. The lookups run in a fixed order,
 * and the first one that returns null stops binding with an exception that names that ID. Callers
 * then read the public final fields directly.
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

public final class QuecBasicUiLayoutTitlebarBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final TextView centerText;

  public final ImageView leftIcon;

  public final TextView leftText;

  public final ImageView rightIcon1;

  public final ImageView rightIcon2;

  public final ImageView rightIcon3;

  public final TextView rightText;

  private QuecBasicUiLayoutTitlebarBinding(ConstraintLayout rootView, TextView centerText,
      ImageView leftIcon, TextView leftText, ImageView rightIcon1, ImageView rightIcon2,
      ImageView rightIcon3, TextView rightText) {
    this.rootView = rootView;
    this.centerText = centerText;
    this.leftIcon = leftIcon;
    this.leftText = leftText;
    this.rightIcon1 = rightIcon1;
    this.rightIcon2 = rightIcon2;
    this.rightIcon3 = rightIcon3;
    this.rightText = rightText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  
  public static QuecBasicUiLayoutTitlebarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  
  /**
   * Passing parent with attachToRoot false lets the inflater size the root from the parent's
   * layout params without adding it. The root is attached by the later addView, only when
   * requested, so attachToParent true with a null parent throws.
   */
  public static QuecBasicUiLayoutTitlebarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_basic_ui_layout_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  
  /**
   * A null rootView throws at the first findViewById, because there is no explicit null check.
   */
  public static QuecBasicUiLayoutTitlebarBinding bind(View rootView) {
    int id;
    // The labeled block gives all seven lookups one shared exit to the error path. id keeps the ID
    // of whichever lookup broke out.
    missingId: {
      // The checks run centerText, leftIcon, leftText, rightIcon1, rightIcon2, rightIcon3,
      // rightText.
      id = R.id.centerText;
      TextView centerText = rootView.findViewById(id);
      if (centerText == null) {
        break missingId;
      }

      id = R.id.leftIcon;
      ImageView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.leftText;
      TextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.rightIcon1;
      ImageView rightIcon1 = rootView.findViewById(id);
      if (rightIcon1 == null) {
        break missingId;
      }

      id = R.id.rightIcon2;
      ImageView rightIcon2 = rootView.findViewById(id);
      if (rightIcon2 == null) {
        break missingId;
      }

      // For example, in a layout without rightIcon3 the first five lookups succeed. The break
      // happens here with id equal to R.id.rightIcon3, and the message ends with id/rightIcon3
      // even if rightText is also absent.
      id = R.id.rightIcon3;
      ImageView rightIcon3 = rootView.findViewById(id);
      if (rightIcon3 == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      // Reached only after all seven views were found. The root must be a ConstraintLayout, or the
      // cast throws.
      return new QuecBasicUiLayoutTitlebarBinding((ConstraintLayout) rootView, centerText, leftIcon,
          leftText, rightIcon1, rightIcon2, rightIcon3, rightText);
    }
    // The numeric ID is resolved to its package:id/name string, so the error names the view rather
    // than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
