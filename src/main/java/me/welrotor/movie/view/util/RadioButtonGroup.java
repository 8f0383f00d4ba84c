/*
 * Gives single-selection behaviour to compound buttons that need not share a parent; buttons are
 * registered by view id, one by one or by walking a view tree. Each registered button gets a
 * shared tracker listener. When the user checks one, the previously checked button is unchecked
 * and the group listener hears the new id. check and clearCheck change the selection from code in
 * the same way. Both paths set a guard flag while they toggle buttons, so the tracker ignores the
 * events those toggles raise.
 */
package me.welrotor.movie.view.util;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonGroup
{

    // holds the checked id; the selection is empty by default
    private int mCheckedId = -1;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
    /**
     * Set while buttons are checked or unchecked from here, so the change events those calls
     * trigger are ignored here.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Buttons keyed by view id; adding a second button with the same id replaces the first in the
     * map.
     */
    private SparseArray<CompoundButton> buttonGroup = new SparseArray<CompoundButton>(2);

    public RadioButtonGroup()
    {
        mChildOnCheckedChangeListener = new CheckedStateTracker();
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener
    {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // prevents from infinite recursion
            if (mProtectFromCheckedChange)
            {
                return;
            }

            mProtectFromCheckedChange = true;
            if (mCheckedId != -1)
            {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;

            // The id is recorded whether the event was a check or an uncheck.
            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    public void addItem(CompoundButton btn)
    {
        if (btn != null)
        {
            // -1 is treated as no id, and the hash code is used instead so that the button can
            // serve as a key.
            if (btn.getId() == -1)
            {
                btn.setId(btn.hashCode());
            }

            // Replaces any checked-change listener the button already had.
            btn.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            buttonGroup.put(btn.getId(), btn);
        }
    }

    public void addAllItem(List<CompoundButton> btnList)
    {
        if (btnList != null)
        {
            for (CompoundButton btn : btnList)
            {
                addItem(btn);
            }
        }
    }

    public void addAllChildItem(View root)
    {
        ArrayList<CompoundButton> btns = new ArrayList<CompoundButton>(2);
        findChildImpl(btns, root);
        addAllItem(btns);
    }

    /**
     * Collects depth-first: a compound button is added and not searched further, while other view
     * groups are searched child by child.
     */
    private void findChildImpl(List<CompoundButton> rsList, View root)
    {
        if (root != null)
        {
            if (root instanceof CompoundButton)
            {
                CompoundButton btn = (CompoundButton) root;
                rsList.add(btn);
            } else if (root instanceof ViewGroup)
            {
                ViewGroup group = (ViewGroup) root;
                int cnt = group.getChildCount();
                for (int i = 0; i < cnt; i++)
                {
                    findChildImpl(rsList, group.getChildAt(i));
                }
            }
        }
    }

    /**
     * Trace: with 5 checked, check(7) unchecks 5, checks 7 and reports 7. Calling check(7) again
     * does nothing, and check(-1) always runs and reports -1.
     */
    public void check(int id)
    {
        // Check the radiobutton
        if (id == -1 || (id != mCheckedId))
        {
            mProtectFromCheckedChange = true;
            if (mCheckedId != -1)
            {
                setCheckedStateForView(mCheckedId, false);
            }
            if (id != -1)
            {
                setCheckedStateForView(id, true);
            }
            mProtectFromCheckedChange = false;

            // The listener is called after the guard is cleared and the buttons already show the
            // new state.
            setCheckedId(id);
        }
    }

    private void setCheckedId(int id)
    {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null)
        {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked)
    {
        CompoundButton checkedView = findViewById(viewId);
        if (checkedView != null)
        {
            checkedView.setChecked(checked);
        }
    }

    /**
     * Returns null for an id not in the group; setCheckedStateForView then does nothing.
     */
    public CompoundButton findViewById(int id)
    {
        return buttonGroup.get(id);
    }

    public int getCheckedId()
    {
        return mCheckedId;
    }

    public void clearCheck()
    {
        check(-1);
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
    {
        mOnCheckedChangeListener = listener;
    }

    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    public interface OnCheckedChangeListener
    {
        public void onCheckedChanged(RadioButtonGroup group, int checkedId);
    }
}
