/*
 * Connects MainActivity's ButterKnife-annotated fields to views found under a root view and routes
 * clicks on the clear, copy and share icons into MainActivity.onClick. unbind reverses every
 * assignment and listener and may be called only once.
 */
package com.rennovia.hindienglishtranslator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View clearTextView;

  private View textCopyView;

  private View textShareView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has the wrong type.
    target.trgText = Utils.findRequiredViewAsType(source, R.id.trg_text, "field 'trgText'", TextView.class);
    target.srcText = Utils.findRequiredViewAsType(source, R.id.src_text, "field 'srcText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clearText, "field 'clearText' and method 'onClick'");
    target.clearText = Utils.castView(view, R.id.clearText, "field 'clearText'", ImageView.class);
    // The view is kept so unbind can detach its listener later.
    clearTextView = view;
    // The debouncing listener keeps a quick double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.btnLaySrc = Utils.findRequiredViewAsType(source, R.id.btnLaySrc, "field 'btnLaySrc'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textCopy, "field 'textCopy' and method 'onClick'");
    target.textCopy = Utils.castView(view, R.id.textCopy, "field 'textCopy'", ImageView.class);
    textCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textShare, "field 'textShare' and method 'onClick'");
    target.textShare = Utils.castView(view, R.id.textShare, "field 'textShare'", ImageView.class);
    textShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.btnLayTrg = Utils.findRequiredViewAsType(source, R.id.btnLayTrg, "field 'btnLayTrg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a second call fail instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trgText = null;
    target.srcText = null;
    target.clearText = null;
    target.btnLaySrc = null;
    target.textCopy = null;
    target.textShare = null;
    target.btnLayTrg = null;

    // Detaching the listeners stops the views from calling back into a released activity.
    clearTextView.setOnClickListener(null);
    clearTextView = null;
    textCopyView.setOnClickListener(null);
    textCopyView = null;
    textShareView.setOnClickListener(null);
    textShareView = null;
  }
}
