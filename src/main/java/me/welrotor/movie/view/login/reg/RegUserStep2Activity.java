/*
 * Second registration step, which collects a nickname and a birthday. The birthday is never typed.
 * Tapping its field, or an editor action on the name while the birthday is empty, opens
 * DatePickerActivity. The chosen date comes back through onActivityResult and is written into the
 * field. Writing it fires the text watcher, which enables Next once both fields hold text. onNext
 * adds both values to the UserInfo received from step 1 and forwards that same object to step 3.
 */
package me.welrotor.movie.view.login.reg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.DatePickerActivity;

public class RegUserStep2Activity extends BaseActivity implements ICmdHandler,TextView.OnEditorActionListener,TextWatcher,View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditText nameView = (EditText)findViewById(R.id.reg_name);
        nameView.setOnEditorActionListener(this);
        // The birthday view is a TextView filled only from the picker result.
        TextView birthView = (TextView)findViewById(R.id.reg_birthday);
        birthView.setOnClickListener(this);
        setTextWatcher(R.id.reg_name);
        setTextWatcher(R.id.reg_birthday);
    }

    private void setTextWatcher(int id){
        TextView text = (TextView)findViewById(id);
        text.addTextChangedListener(this);
    }

    public void onBirthday(View v){
        // The current text is parsed as the picker's starting date, so reopening the picker starts
        // at the last choice. maxDate is set to the present moment.
        String birthday = getTextFromView(R.id.reg_birthday);
        DatePickerActivity.PickerParam pp = new DatePickerActivity.PickerParam();
        pp.maxDate = new DateTime();
        pp.initVal = DateTime.parseDate(birthday);
        pp.model = 1;
        // The request code comes from a resource, and onActivityResult compares against that same
        // value.
        startActivityForResult(DatePickerActivity.class,getInt(R.integer.req_reg_birthday),pp);
    }

    public void onNext(View v){
        String name =getTextFromView(R.id.reg_name);
        String birthday = getTextFromView(R.id.reg_birthday);
        TextView nameView = (TextView)findViewById(R.id.reg_name);
        TextView birthdayView = (TextView)findViewById(R.id.reg_birthday);

        boolean pass = true;
        if(StringUtil.isEmpty(name)){
            nameView.setError(getString(R.string.login_reg2_err_name));
            pass = false;
        }
        if(StringUtil.isEmpty(birthday)){
            birthdayView.setError(getString(R.string.login_reg2_err_birthday));
            pass = false;
        }
        if(pass){
            // The UserInfo from step 1 is modified in place and passed on, so step 3 receives the
            // earlier fields plus name and birthday.
            UserInfo user = (UserInfo) getStartParam();
            user.setNickName(name);
            user.setUserBirthdy(DateTime.parseDate(birthday));
            startActivity(RegUserStep3Activity.class,user);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the field unchanged.
        if(resultCode== RESULT_OK){
            if(requestCode==getInt(R.integer.req_reg_birthday)){
                DateTime birthday = (DateTime)getResultParam(data);
                TextView birthdayView = (TextView)findViewById(R.id.reg_birthday);
                // setText fires afterTextChanged, which may enable Next.
                birthdayView.setText(birthday.toDate());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_reg_step_2;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        // Any action ID from the name field opens the picker, but only while the birthday is
        // empty. Otherwise false is returned for default handling.
        if (v.getId() == R.id.reg_name && L.isEmpty(getTextFromView(R.id.reg_birthday))){
            onBirthday(v);
            handle = true;
        }
        return handle;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        View commit = findViewById(R.id.reg_next);
        commit.setEnabled(!L.isEmpty(getTextFromView(R.id.reg_birthday))&&!L.isEmpty(getTextFromView(R.id.reg_name)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        closeKey();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Only the birthday view is registered with this listener.
        if(v.getId()==R.id.reg_birthday){
            onBirthday(v);
        }
    }
}
