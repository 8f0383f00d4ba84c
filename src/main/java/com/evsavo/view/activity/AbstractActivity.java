/*
 * Serves as the base for the app's activities: it sets the content view from getLayoutId, reports
 * resume and pause to analytics when an app key is set, and manages one popup, one progress dialog
 * and the soft keyboard. The back key does not act at once; it posts a message to a handler that
 * holds the activity weakly, and the handler then calls onBackPressedSelf. That method closes one
 * layer per press: the popup, then the keyboard, and only then the activity. Start and result
 * extras travel as one Serializable array under PARAM_START or PARAM_RESULT, and getParams unpacks
 * that array. ActionCallBack and the register helpers send action-mode callbacks to overridable
 * hooks that take the view that started the mode.
 */
package com.evsavo.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.dialog.Alert;
import com.evsavo.view.dialog.Confirm;
import com.evsavo.view.dialog.CustomDialog;
import com.evsavo.view.dialog.Progress;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;

@SuppressWarnings("unused")
@SuppressLint("HandlerLeak")
public abstract class AbstractActivity extends Activity implements
        PopupWindow.OnDismissListener, DialogInterface.OnClickListener {

    /**
     * The handler holds the activity through a weak reference, so a queued message does not keep a
     * destroyed activity alive. A message that arrives after the activity is collected is dropped.
     */
    static class ActivityHandler extends Handler {

        private WeakReference<AbstractActivity> weakActivity;

        ActivityHandler(AbstractActivity activity) {
            weakActivity = new WeakReference<AbstractActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractActivity activity = weakActivity.get();
            if (activity != null) {
                // The BACK_KEY_PRESSED code goes to back handling. Any other code goes to
                // handleMessageImpl, so subclasses must avoid 9876 for their own messages.
                switch (msg.what) {
                    case BACK_KEY_PRESSED:
                        activity.onBackPressedSelf();
                        break;
                    default:
                        activity.handleMessageImpl(msg);
                        break;
                }
            }
        }
    }


    /**
     * This is the what code that onBackPressed posts. The value only needs to differ from the
     * codes subclasses send through handler.
     */
    private static final int BACK_KEY_PRESSED = 9876;
    /**
     * This is the intent extra key for the Serializable array set by finishWithOk and
     * finishWithCancel and read by the getResult methods.
     */
    public static final String PARAM_RESULT = "PARAM_RESULT";
    /**
     * This is the intent extra key for the Serializable array set by the startActivity helpers and
     * read by the getStartParam methods.
     */
    public static final String PARAM_START = "PARAM_START";

    /**
     * The handler is created in the constructor with no Looper argument, so it binds to the looper
     * of the thread that constructs the activity.
     */
    protected Handler handler = null;
    protected Progress mProgressView = null;
    protected PopupWindow popup = null;


    public AbstractActivity() {
        handler = new ActivityHandler(this);
    }


    /**
     * Returns true only when the input method manager reports that it hid the keyboard. It returns
     * false when there is no focused view, no window token, or an exception; the exception is
     * printed and not rethrown.
     */
    public boolean closeKey() {
        boolean b = false;
        try {
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                final View view = getCurrentFocus();
                if (view != null) {
                    final IBinder focus = view.getWindowToken();
                    if (focus != null) {
                        b = imm.hideSoftInputFromWindow(focus, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * Returns null when the id is missing or the view is not a TextView, so callers must check for
     * null before using the text.
     */
    public String getTextFromView(int textViewId) {
        String str = null;
        final View v = findViewById(textViewId);
        if (v != null && v instanceof TextView) {
            final TextView text = (TextView) v;
            str = text.getText().toString();
        }
        return str;
    }


    /**
     * Clears the field after dismissing, so a later show starts from an empty slot. The return
     * value tells onBackPressedSelf whether this press was used up.
     */
    public boolean closePopup() {
        boolean b;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Any exception from dismiss is ignored, so the menu is still refreshed and the field is still
     * cleared. A later showProgress therefore always builds a new dialog.
     */
    public void closeProgress() {
        if (mProgressView != null) {
            try {
                mProgressView.dismiss();
            } catch (Exception e) {
            }
            invalidateOptionsMenu();
            mProgressView = null;
        }
    }

    /**
     * The popup wraps its content, takes focus and closes on an outside touch. The activity is its
     * dismiss listener, so subclasses can react by overriding onDismiss.
     */
    protected PopupWindow createPopupWindow(View content) {
        final PopupWindow popup = new PopupWindow(content,
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(this);
        return popup;
    }


    protected Progress createProgressBar(String message) {
        return new Progress(message);
    }


    public Handler getHandler() {
        return handler;
    }


    public abstract int getLayoutId();


    public boolean getPopupShow() {
        return popup != null && popup.isShowing();
    }


    /**
     * This is the hook for any handler message whose what is not BACK_KEY_PRESSED. It does nothing
     * by default.
     */
    public void handleMessageImpl(Message msg) {
    }


    /**
     * The action-bar home button runs the same layered back logic directly, not through the
     * handler. Other items return false and are not passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressedSelf();
                b = true;
                break;
        }
        return b;
    }

    @Override
    public final void onBackPressed() {
        final Message msg = new Message();
        msg.what = BACK_KEY_PRESSED;
        handler.sendMessage(msg);
    }

    public void onBackPressedSelf() {
        // Each press undoes one layer. With a popup open it only closes the popup, with the
        // keyboard up it only hides the keyboard, and otherwise it finishes with RESULT_CANCELED.
        if (!closePopup() && !closeKey()) {
            finishWithCancel();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so subclasses can call findViewById right after super.onCreate.
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        L.info(this, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics calls run only when an app key is configured, and the pause reporting below is
        // guarded the same way so the calls stay paired.
        if (AnalyticsConfig.getAppkey(this) != null) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AnalyticsConfig.getAppkey(this) != null) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        L.trace(this);
        super.finalize();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * This callback passes every ActionMode event to the activity's four hooks together with the
     * view that started the mode. On AdapterViews the optional tag is the clicked position.
     */
    public class ActionCallBack implements ActionMode.Callback {
        View holder;
        Object tag;

        public ActionCallBack(View aView) {
            holder = aView;
        }

        public ActionCallBack(View aView, Object t) {
            holder = aView;
            tag = t;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return AbstractActivity.this.onCreateActionMode(holder, mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Storing the tag on the mode lets the hooks read the item position from
            // mode.getTag().
            mode.setTag(tag);
            return AbstractActivity.this.onPrepareActionMode(holder, mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return AbstractActivity.this.onActionItemClicked(holder, mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            AbstractActivity.this.onDestroyActionMode(holder, mode);
        }
    }

    @Override
    public void finish() {
        closeKey();
        closePopup();
        closeProgress();
        super.finish();
    }


    /**
     * It has the public void name(View) form that setViewClickListener and MethodClicked look for.
     * It sets RESULT_CANCELED with no result intent.
     */
    public void onTitleBackClicked(View view) {
        setResult(Activity.RESULT_CANCELED);
        closeKey();
        closePopup();
        finish();
    }


    /**
     * Uses show flag 0, while showKey uses SHOW_FORCED and catches exceptions. Here nothing is
     * caught.
     */
    public void popupKey(int id) {
        final View view = findViewById(id);
        view.requestFocus();
        final InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(view, 0);
    }


    /**
     * The method name is looked up by reflection on this activity's runtime class as a public
     * method taking one View. If the id has no view, nothing is bound.
     */
    public void setViewClickListener(int clickId, String method) {
        final View view = findViewById(clickId);
        if (view != null) {
            view.setOnClickListener(new MethodClicked(this, method));
        }
    }

    public void setViewVisibility(int viewId, boolean visibility) {
        final View view = findViewById(viewId);
        if (view != null) {
            // False maps to GONE, not INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isViewVisibility(int id) {
        boolean b = false;
        View view = findViewById(id);
        if (view != null) {
            b = view.getVisibility() == View.VISIBLE;
        }
        return b;
    }

    public void showKey(EditText editView) {
        try {
            editView.requestFocus();
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            m.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the layout with no parent and shows it as a drop-down below the view parentId, at
     * offset 0,0.
     */
    public void showPopup(int rsId, int parentId) {
        final View content = LayoutInflater.from(this).inflate(rsId, null);
        showPopup(content, parentId);
    }


    /**
     * The id names any view of the window. With showAtLocation, gravity and x,y place the popup in
     * that window, not next to the view.
     */
    public void showPopup(int id, View content, int gravity, int x, int y) {
        closePopup();
        final View parent = findViewById(id);
        popup = createPopupWindow(content);
        popup.showAtLocation(parent, gravity, x, y);
    }


    public void showPopup(View content, int parentId) {
        showPopuptoXY(content, parentId, 0, 0);
    }


    public void showPopuptoLocation(View content, int parentId, int gravity, int x, int y) {
        closePopup();
        popup = createPopupWindow(content);
        final View parentView = findViewById(parentId);
        popup.showAtLocation(parentView, gravity, x, y);
    }


    public void showPopuptoXY(View content, int parentId, int x, int y) {
        closePopup();
        popup = createPopupWindow(content);
        popup.showAsDropDown(findViewById(parentId), x, y);
    }


    /**
     * Unlike the other show methods, this popup does not take focus and uses the given animation
     * style. Its dismiss listener is replaced with one that calls closePopup, so the activity's
     * onDismiss is not called for it.
     */
    public void showPopuptoXY(View content, View parentView, int x, int y, int animStyle) {
        if(popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        popup = createPopupWindow(content);
        popup.setFocusable(false);
        popup.setAnimationStyle(animStyle);
        popup.showAsDropDown(parentView, x, y);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopup();
            }
        });
    }


    /**
     * Returns the inflated view so callers can look up and wire its children after the dialog is
     * shown.
     */
    public View dialog(int rsId) {
        final View view = LayoutInflater.from(this).inflate(rsId, null);
        dialog(view);
        return view;
    }

    public View dialog(View view) {
        CustomDialog dialog = new CustomDialog(view);
        dialog.show(getFragmentManager(), false);
        return view;
    }

    /**
     * The activity is the listener, so button presses reach onClick(DialogInterface, int), which
     * does nothing unless overridden. The same holds for confirm.
     */
    public void alert(String message) {
        Alert dialog = new Alert(message);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "alert");
    }

    public void alert(String title, String message) {
        Alert dialog = new Alert(title, message);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "alert");
    }


    public void confirm(String message) {
        Confirm dialog = new Confirm(message);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "confirm");
    }


    public void confirm(String title, String message) {
        Confirm dialog = new Confirm(title, message);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "confirm");
    }


    public void showProgress() {
        showProgress(null);
    }

    /**
     * A new dialog is built only when none is held or the held one reports it is not added.
     * Repeated calls while one is showing therefore do not stack dialogs.
     */
    public void showProgress(String message) {
        if (mProgressView == null || !mProgressView.isAdded()) {
            mProgressView = createProgressBar(message);
            mProgressView.show(getFragmentManager());
        }
    }


    public void showToastLong(int rsId) {
        showToastLong(getString(rsId));
    }


    public void showToastShort(int rsId) {
        showToastShort(getString(rsId));
    }

    public void showToastLong(Object object) {
        // Nothing is shown when StringUtil.isEmpty rejects the value. Otherwise any object is
        // shown through String.valueOf. The short toast below uses the same rule.
        if (!StringUtil.isEmpty(object)) {
            Toast.makeText(this, String.valueOf(object), Toast.LENGTH_LONG).show();
        }
    }

    public void showToastShort(Object object) {
        if (!StringUtil.isEmpty(object)) {
            Toast.makeText(this, String.valueOf(object), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The varargs are stored as one array and only when at least one is given. With no params the
     * extra is absent and getStartParam returns null.
     */
    public void startActivity(Class<? extends Activity> activity, Serializable... param) {
        final Intent i = new Intent();
        i.setClass(this, activity);
        if (param.length > 0) {
            i.putExtra(PARAM_START, param);
        }
        startActivity(i);
    }


    public void startActivityWithFlag(Class<? extends Activity> activity,
                                      int flag, Serializable... param) {
        final Intent i = new Intent();
        i.setClass(this, activity);
        i.setFlags(flag);
        if (param.length > 0) {
            i.putExtra(PARAM_START, param);
        }
        startActivity(i);
    }


    public void startActivityForResult(Class<? extends Activity> activity,
                                       int requestCode, Serializable... param) {
        final Intent i = new Intent();
        i.setClass(this, activity);
        if (param.length > 0) {
            i.putExtra(PARAM_START, param);
        }
        startActivityForResult(i, requestCode);
    }


    public void startActivityForResultWithFlag(Class<? extends Activity> activity,
                                               int requestCode, int flag, Serializable... param) {
        final Intent i = new Intent();
        i.setClass(this, activity);
        i.setFlags(flag);
        if (param.length > 0) {
            i.putExtra(PARAM_START, param);
        }
        startActivityForResult(i, requestCode);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Inside a host activity the request goes through the parent, so the parent's
        // onActivityResult receives the result. The class-based helpers above route through here
        // too.
        if (getParent() != null) {
            getParent().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Even with no arguments an empty array is stored under PARAM_RESULT, so the result intent
     * always exists. getResultParam then returns null for every index.
     */
    public void finishWithCancel(Serializable... resultObj) {
        final Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT, resultObj);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }


    public void finishWithOk(Serializable... resultObj) {
        final Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT, resultObj);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @SuppressWarnings("unchecked")
    private <X extends Serializable> X getParam(Intent data, String key, int index) {
        final Serializable[] values = getParams(data, key, new Serializable[]{});
        return (values != null && values.length - 1 >= index) ? (X) values[index] : null;
    }

    /**
     * Returns null when the intent is null or the key is absent. A stored array goes into template
     * when it fits, otherwise into a new array of the template's runtime type. A single non-array
     * value is wrapped in a one-element Serializable array and the template is ignored.
     */
    private <X extends Serializable> X[] getParams(Intent data, String key, X[] template) {
        if (data != null) {
            final Serializable param = data.getSerializableExtra(key);
            if (param != null) {
                if (param instanceof Object[]) {
                    final Object[] items = (Object[]) param;
                    if (template.length < items.length) {
                        template = Arrays.copyOf(items, items.length, (Class<? extends X[]>) template.getClass());
                    } else {
                        System.arraycopy(items, 0, template, 0, items.length);
                        // As with Collection.toArray, the slot right after the copied items is set
                        // to null so callers can find the end. For 2 items in a template of 4,
                        // slots 0 and 1 are filled, slot 2 becomes null, and slot 3 is left as it
                        // was.
                        if (template.length > items.length) {
                            template[items.length] = null;
                        }
                    }
                } else {
                    template = (X[]) (new Serializable[]{param});
                }
                return template;
            }
        }
        return null;
    }


    /**
     * Overridden as empty and public, so subclasses get results here without calling super. The
     * getResult methods read the data argument.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * The first start parameter, or null if none was passed. X is inferred from the call site, so
     * a wrong type fails only when the caller uses the value.
     */
    public <X extends Serializable> X getStartParam() {
        return getStartParam(0);
    }


    public <X extends Serializable> X getStartParam(int index) {
        return getParam(getIntent(), PARAM_START, index);
    }


    public <X extends Serializable> X[] getStartParams(X[] template) {
        return getParams(getIntent(), PARAM_START, template);
    }


    public <X extends Serializable> X getResultParam(Intent data) {
        return getResultParam(data, 0);
    }


    public <X extends Serializable> X getResultParam(Intent data, int index) {
        return getParam(data, PARAM_RESULT, index);
    }


    /**
     * Fills a typed array from the result intent by the same rules as getStartParams.
     */
    public <X extends Serializable> X[] getResulttParams(Intent data, X[] template) {
        return getParams(data, PARAM_RESULT, template);
    }


    @Override
    public String toString() {
        // Shows the class's simple name with the identity hash, giving a short tag for log lines
        // such as those from L.
        return getClass().getSimpleName() + "(" + hashCode() + ")";
    }

    /**
     * On an AdapterView an item click starts action mode with the AdapterView as holder and the
     * position as tag. On any other view, a click on that view starts it with no tag.
     */
    public void registerActionModeWhenClick(View v) {
        if (v instanceof AdapterView) {
            AdapterView<?> adpView = (AdapterView<?>) v;
            adpView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActionMode(new ActionCallBack(parent, position));
                }
            });
        } else {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActionMode(new ActionCallBack(v));
                }
            });
        }
    }

    public void registerActionModeWhenLongClick(View v) {
        if (v instanceof AdapterView) {
            AdapterView<?> adpView = (AdapterView<?>) v;
            adpView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    startActionMode(new ActionCallBack(parent, position));
                    // Returning true consumes the long press, so no normal item click follows it.
                    // The plain view branch below does the same.
                    return true;
                }
            });
        } else {
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    startActionMode(new ActionCallBack(v));
                    return true;
                }
            });
        }
    }

    /**
     * Returns false by default, which Android treats as cancelling the action mode. Subclasses
     * must override this to make the register methods show anything.
     */
    public boolean onCreateActionMode(View holder, ActionMode mode, Menu menu) {
        return false;
    }

    public boolean onPrepareActionMode(View holder, ActionMode mode, Menu menu) {
        return false;
    }

    public boolean onActionItemClicked(View holder, ActionMode mode, MenuItem item) {
        return false;
    }

    public void onDestroyActionMode(View holder, ActionMode mode) {
    }
}
