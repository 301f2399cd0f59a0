/*
 * Wires a MainActivity to its inflated layout by looking up twenty-five text fields and
 * twenty-five buttons by resource id and storing them, in id order, as two lists on the activity.
 * The constructor fills both lists in one pass, and unbind clears them again. The activity can use
 * etList and btnList only between these two calls, and unbind may run only once per binding.
 */
package com.solnerex.bingogame;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Holds the activity whose fields are filled. Set to null by unbind, which is how a second
   * unbind call is detected.
   */
  protected T target;

  /**
   * Must run on the UI thread, since it reads views from source. A required id that is missing or
   * has the wrong view type makes the lookup throw, so the activity never gets a partial list.
   */
  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // List position i holds the field with id et{i}, so index 0 is et0 and index 24 is et24. Code
    // that maps a list index to a view relies on this order.
    target.etList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.et0, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et1, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et2, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et3, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et4, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et5, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et6, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et7, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et8, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et9, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et10, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et11, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et12, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et13, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et14, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et15, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et16, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et17, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et18, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et19, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et20, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et21, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et22, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et23, "field 'etList'", EditText.class), Utils.findRequiredViewAsType(source, R.id.et24, "field 'etList'", EditText.class));
    // The button ids start at one, so list position i holds btn{i+1}. For example, btnList.get(0)
    // is btn1 and btnList.get(24) is btn25, which is one off from the etList numbering.
    target.btnList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn4, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn5, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn6, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn7, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn8, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn9, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn10, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn11, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn12, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn13, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn14, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn15, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn16, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn17, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn18, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn19, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn20, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn21, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn22, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn23, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn24, "field 'btnList'", Button.class), Utils.findRequiredViewAsType(source, R.id.btn25, "field 'btnList'", Button.class));
  }

  /**
   * Subclasses that override this must call super, so the activity's lists are still released.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran. The second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etList = null;
    target.btnList = null;

    // Dropping the reference releases the activity and marks this binding as used up for the check
    // above.
    this.target = null;
  }
}
