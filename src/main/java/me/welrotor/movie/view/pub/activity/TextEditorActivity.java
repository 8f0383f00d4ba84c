/*
 * Edits one text value: onCreate configures the editor from an EditorParam (initial text, hint,
 * line mode, length limit, input type and suggestions), and getResult returns the typed text to
 * ModifyActivity when the user confirms. Without a parameter the editor keeps the layout's
 * settings.
 */
package me.welrotor.movie.view.pub.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.evsavo.util.L;

import java.io.Serializable;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.util.ScreenUtil;

public class TextEditorActivity extends ModifyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EditorParam param = (EditorParam) getStartParam();

		if (param != null) {
			AutoCompleteTextView editor = (AutoCompleteTextView) findViewById(R.id.pub_text_editor);

			editor.setSingleLine(param.singleLine);
			editor.setText(param.text);
			editor.setHint(param.hint);
			// Multi-line editors get a minimum height of 100 dp.
			if (!param.singleLine) {
				editor.setMinimumHeight(ScreenUtil.Dp.get(100).px());
			}
			// The default 0 means no length limit; setFilters replaces any filters the layout set.
			if (param.maxLength > 0) {
				InputFilter[] filters = { new InputFilter.LengthFilter(
						param.maxLength) };
				editor.setFilters(filters);
			}

			// inputType defaults to -1, so the layout's input type is kept unless a positive value
			// is given.
			if (param.inputType > 0) {
				editor.setInputType(param.inputType);
			}

			if (!L.isEmpty(param.autoComplete)) {
				editor.setAdapter(param.getAutoComplete(this));
				// The suggestion list opens as soon as the editor gains focus, without waiting for
				// typing.
				editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							AutoCompleteTextView tv = (AutoCompleteTextView) v;
							tv.showDropDown();
						}

					}
				});
			}

			// Selecting the initial text lets the first keystroke replace it.
			editor.selectAll();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.pub_text_editor;
	}

	@Override
	public String getResult() {
		EditText editor = (EditText) findViewById(R.id.pub_text_editor);
		return editor.getText().toString();
	}

	static class AutoCompleteAdapter extends ArrayAdapter<String> {

		public AutoCompleteAdapter(Context context) {
			super(context, R.layout.pub_text_editor_cell,
					R.id.pub_text_editor_cell);
		}
	}

	public static class EditorParam implements Serializable {

		public AutoCompleteAdapter getAutoComplete(Context c) {
			AutoCompleteAdapter adp;
			// Returns null for a null or empty list; onCreate only calls this when the list is
			// non-empty.
			if (L.isEmpty(autoComplete)) {
				adp = null;
			} else {
				adp = new AutoCompleteAdapter(c);
				adp.addAll(autoComplete);
			}
			return adp;
		}

		public String text;
		public String hint;
		public boolean singleLine;
		public int maxLength;
		public int inputType = -1;
		public List<String> autoComplete;
	}

}
