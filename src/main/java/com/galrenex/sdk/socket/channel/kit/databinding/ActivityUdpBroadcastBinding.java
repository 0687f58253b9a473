/*
 * View binding for the activity_udp_broadcast layout. inflate creates the view tree, optionally
 * adds it to a parent, and hands it to bind. bind looks up the receive and send buttons and stores
 * them with the root, which must be a LinearLayout.
 */
package com.galrenex.sdk.socket.channel.kit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.sdk.socket.channel.kit.R;

public final class ActivityUdpBroadcastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnReceive;

  @NonNull
  public final Button btnSend;

  private ActivityUdpBroadcastBinding(@NonNull LinearLayout rootView, @NonNull Button btnReceive,
      @NonNull Button btnSend) {
    this.rootView = rootView;
    this.btnReceive = btnReceive;
    this.btnSend = btnSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUdpBroadcastBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUdpBroadcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root returned is the layout's own view. Attaching happens
    // in the next step.
    View root = inflater.inflate(R.layout.activity_udp_broadcast, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUdpBroadcastBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // Breaking out skips the return, leaving id at the first button that could not be found.
    missingId: {
      id = R.id.btnReceive;
      Button btnReceive = rootView.findViewById(id);
      if (btnReceive == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      // A root that is not a LinearLayout causes a ClassCastException.
      return new ActivityUdpBroadcastBinding((LinearLayout) rootView, btnReceive, btnSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
