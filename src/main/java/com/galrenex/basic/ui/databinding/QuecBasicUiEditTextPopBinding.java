/*
 * Binds the edit-text popup layout: an EditText for input plus title, cancel and confirm text
 * views under a ConstraintLayout root. inflate builds the view tree and hands it to bind. bind
 * checks the four IDs one by one and returns a binding only if each lookup finds a view. The first
 * lookup that returns null ends the checks with a NullPointerException carrying that view's
 * resource name.
 */
package com.galrenex.basic.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrenex.basic.ui.R;

import androidx.viewbinding.ViewBinding;

public final class QuecBasicUiEditTextPopBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final EditText editContent;

  public final TextView tvCancel;

  public final TextView tvSure;

  public final TextView tvTitle;

  private QuecBasicUiEditTextPopBinding(ConstraintLayout rootView, EditText editContent,
      TextView tvCancel, TextView tvSure, TextView tvTitle) {
    this.rootView = rootView;
    this.editContent = editContent;
    this.tvCancel = tvCancel;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  
  public static QuecBasicUiEditTextPopBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  
  /**
   * The layout params come from parent because it is given to the inflater, but attachToRoot stays
   * false. The explicit addView attaches the root only when asked, so a null parent with
   * attachToParent true throws.
   */
  public static QuecBasicUiEditTextPopBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.quec_basic_ui_edit_text_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  
  public static QuecBasicUiEditTextPopBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // records which lookup failed.
    missingId: {
      // The order is edit_content, tv_cancel, tv_sure, tv_title. If both tv_sure and tv_title are
      // absent, the exception names tv_sure, because checking stops there.
      id = R.id.edit_content;
      EditText editContent = rootView.findViewById(id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout's root has a
      // different type.
      return new QuecBasicUiEditTextPopBinding((ConstraintLayout) rootView, editContent, tvCancel,
          tvSure, tvTitle);
    }
    // Resolves the numeric ID to its package:id/name string, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
