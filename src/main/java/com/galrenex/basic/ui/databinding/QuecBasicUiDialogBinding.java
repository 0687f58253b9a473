/*
 * Binds the dialog layout, exposing its title, message, yes and no text views and a divider view
 * beside the RelativeLayout root. The two inflate methods create the view tree and pass it to
 * bind. bind looks up each required ID in a fixed order and builds the binding only when every
 * view is present. Otherwise it throws at the first ID that is absent.
 */
package com.galrenex.basic.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenex.basic.ui.R;

import androidx.viewbinding.ViewBinding;

public final class QuecBasicUiDialogBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final TextView message;

  public final TextView no;

  public final TextView title;

  public final View viewLine;

  public final TextView yes;

  private QuecBasicUiDialogBinding(RelativeLayout rootView, TextView message, TextView no,
      TextView title, View viewLine, TextView yes) {
    this.rootView = rootView;
    this.message = message;
    this.no = no;
    this.title = title;
    this.viewLine = viewLine;
    this.yes = yes;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  
  public static QuecBasicUiDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  
  /**
   * The inflater always receives false, so a given parent only shapes the root's layout params.
   * addView attaches the root only when attachToParent is true, and then parent must be non-null.
   */
  public static QuecBasicUiDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_basic_ui_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  
  /**
   * A null rootView fails at the first findViewById, before any ID check.
   */
  public static QuecBasicUiDialogBinding bind(View rootView) {
    int id;
    // id always holds the ID being checked. A break out of this block leaves it at the first
    // absent view, which the error message then names.
    missingId: {
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.no;
      TextView no = rootView.findViewById(id);
      if (no == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.yes;
      TextView yes = rootView.findViewById(id);
      if (yes == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast requires the root to be a
      // RelativeLayout.
      return new QuecBasicUiDialogBinding((RelativeLayout) rootView, message, no, title, viewLine,
          yes);
    }
    // getResourceName returns the full package:id/name form, so a missing divider, for example, is
    // reported as ending in id/viewLine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
