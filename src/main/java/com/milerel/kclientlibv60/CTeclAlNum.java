/*
 * Text entry screen driven by Intent extras: the title, button captions, maximum length, password,
 * multi-line and capitalisation options, and the starting text. onCreate applies the window flags
 * and theme before super.onCreate and builds the input type. OK or the keyboard's Done action
 * returns the edited text in the m_texto extra of the launching intent with RESULT_OK; Cancel, and
 * leaving any other way, return RESULT_CANCELED. onResume focuses the field and shows the soft
 * keyboard after a 200 ms delay.
 */
package com.milerel.kclientlibv60;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.symerel.iGest.KClientDlg;
import es.symerel.iGest.R;

public class CTeclAlNum extends Activity
{
    EditText editText = null;
    /**
     * Default cap on the number of characters; it is replaced by the m_maxCar extra, which also
     * defaults to 10000.
     */
    int maxLength = 10000;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        boolean checkCaps, checkShift, multilinea, password;
        String mTitle;

        Intent intent = getIntent();

        boolean showSystemBar = intent.getBooleanExtra("m_showSystemBar", true);
        if (!showSystemBar && (getWindow() != null))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mTitle = intent.getStringExtra("m_title");
        if (mTitle == null) mTitle = "";

        // The theme and window feature are chosen before super.onCreate and setContentView, as the
        // framework requires. An empty title removes the title bar, while a title on SDK 35 or
        // later uses the small action bar theme.
        setTitle(mTitle);
        if (mTitle.length() == 0) {
            setTheme(android.R.style.Theme);
            try{ requestWindowFeature(Window.FEATURE_NO_TITLE); }catch(Exception e){}// no title bar
        }
        else {
            // title bar
            if (android.os.Build.VERSION.SDK_INT >= 35)
                setTheme(R.style.Theme_WithActionBar_Small);
            else
                setTheme(android.R.style.Theme);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.cteclalnum);

        // Para permitir edge to egde.
        if (android.os.Build.VERSION.SDK_INT >= 35)
        {
            // On SDK 35 and later, content is laid out edge to edge, so inset padding is applied,
            // plus 30 dp when an action bar title is shown.
            int offset = 0;

            if (mTitle.length() > 0)
            {
                ActionBar ab = getActionBar();
                if (ab != null)
                {
                    ab.setDisplayShowHomeEnabled(false);
                    ab.setDisplayUseLogoEnabled(false);
                }

                offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            }

            // Set this dialog to fit in edge to edge.
            KClientDlg.applyInsetPadding(this, offset);
        }

        editText = (EditText) findViewById(R.id.CTeclAlNum_Edit);

        Button btnOK = (Button) findViewById(R.id.CTeclAlNum_btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("m_texto", editText.getText().toString());
                // -1 equals Activity.RESULT_OK, the same result the Done action returns; the text
                // travels back in the m_texto extra of the launching intent.
                setResult(-1, intent);
                finish();
            }
        });
        // Each caption extra replaces the layout's button text only when it is non-empty.
        String message = intent.getStringExtra("m_kbTranslationOk");
        if (!message.equals(""))
            btnOK.setText(message);

        Button btnClear = (Button) findViewById(R.id.CTeclAlNum_btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editText.setText("");
                editText.requestFocus();
            }
        });
        message = intent.getStringExtra("m_kbTranslationClear");
        if (!message.equals(""))
            btnClear.setText(message);

        Button btnCancel = (Button) findViewById(R.id.CTeclAlNum_btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED, getIntent());
                finish();
            }
        });
        message = intent.getStringExtra("m_kbTranslationCancel");
        if (!message.equals(""))
            btnCancel.setText(message);

        maxLength = intent.getIntExtra("m_maxCar", 10000);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        password = intent.getBooleanExtra("m_password", false);

        int inputType = InputType.TYPE_CLASS_TEXT;

        // The password variation is added on top of the text class, and it still combines with the
        // multi-line flag below.
        if (password)
            inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;

        multilinea = intent.getBooleanExtra("m_multiLine", false);

        // Multi-line input skips the capitalisation options. Otherwise, caps alone forces all
        // capitals, shift alone capitalises sentences, and both or neither add no capitalisation
        // flag.
        if (multilinea)
        {
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        } else {
            checkCaps = intent.getBooleanExtra("m_checkCaps", false);
            checkShift = intent.getBooleanExtra("m_checkShift", false);

            if (checkCaps && !checkShift)
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            else if (!checkCaps && checkShift)
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }

        editText.setInputType(inputType);

        // The keyboard's Done action finishes exactly like the OK button. Other actions return
        // false, which leaves them to the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Intent intent = getIntent();
                    intent.putExtra("m_texto", editText.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    handled = true;
                }
                return handled;
            }
        });

        // Set Default Result
        setResult(Activity.RESULT_CANCELED, intent);

        // The default result is set first, so leaving by the back key returns RESULT_CANCELED. The
        // starting text is then fully selected, so typing replaces it.
        editText.setText(getIntent().getStringExtra("m_texto"));

        editText.selectAll();

        // Asks for the soft keyboard to be shown whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Registers with the main dialog only when one exists.
        if (CDadosCarregados.mainDialog != null)
            CDadosCarregados.mainDialog.registerActivity(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Show the soft keyboard after a short delay.

        final InputMethodManager myImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        Handler handler = new Handler();
        // The 200 ms delay gives the resumed window time before focus is requested and
        // showSoftInput is called on the field.
        handler.postDelayed(new Runnable() {
            public void run() {
            final EditText theEditText = editText;

            // Set focus, and keep input visible.
            theEditText.requestFocus();
            myImm.showSoftInput(theEditText , 0);
            }
        }, 200);

    }
}
