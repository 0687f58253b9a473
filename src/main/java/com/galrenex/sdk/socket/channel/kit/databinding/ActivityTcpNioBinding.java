/*
 * View binding for the activity_tcp_nio layout. The inflate methods build the view tree and then
 * call bind. bind finds the connect, send and server-listen buttons by id and keeps them with the
 * root. The root must be a LinearLayout, and all three buttons must be present, or bind throws.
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

public final class ActivityTcpNioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClientConnect;

  @NonNull
  public final Button btnClientSend;

  @NonNull
  public final Button btnStartServerListen;

  private ActivityTcpNioBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClientConnect, @NonNull Button btnClientSend,
      @NonNull Button btnStartServerListen) {
    this.rootView = rootView;
    this.btnClientConnect = btnClientConnect;
    this.btnClientSend = btnClientSend;
    this.btnStartServerListen = btnStartServerListen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTcpNioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTcpNioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is done by hand below so that
    // bind always gets the inflated root.
    View root = inflater.inflate(R.layout.activity_tcp_nio, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTcpNioBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // Each break leaves the labeled block before the return, so id still holds the id of the first
    // button not found.
    missingId: {
      id = R.id.btnClientConnect;
      Button btnClientConnect = rootView.findViewById(id);
      if (btnClientConnect == null) {
        break missingId;
      }

      id = R.id.btnClientSend;
      Button btnClientSend = rootView.findViewById(id);
      if (btnClientSend == null) {
        break missingId;
      }

      id = R.id.btnStartServerListen;
      Button btnStartServerListen = rootView.findViewById(id);
      if (btnStartServerListen == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityTcpNioBinding((LinearLayout) rootView, btnClientConnect, btnClientSend,
          btnStartServerListen);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
