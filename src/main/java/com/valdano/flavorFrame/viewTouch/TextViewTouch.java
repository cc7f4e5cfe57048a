/*
 * Editable caption view. Touches go to a ViewTouch helper, and its click callback opens
 * DialogOptionsText, passing the current text, text color as hex and font asset path. Before
 * showing the dialog, the click handler sets listener_dialog_options. When OK is pressed, the
 * dialog calls that listener on its owner, which applies the new text, color and font. The dialog
 * builds its color choices from a table of buttons and its font choices from six radio buttons
 * mapped to asset paths.
 */
package com.valdano.flavorFrame.viewTouch;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.GesturePoint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextViewTouch extends TextView implements View.OnTouchListener {
    private ArrayList<GesturePoint> gestureList = new ArrayList<GesturePoint>();

    public ViewTouch viewTouch = null;


    /**
     * Asset path of the font in use. It is sent as initial_font so the dialog can pre-check the
     * matching radio button, and onClose updates it.
     */
    private String current_assets_font = "fonts/impact.otf" ;

    /**
     * Must be set by the host before the first click, since the click handler shows the dialog
     * with it.
     */
    public FragmentManager fm = null;

    public TextViewTouch(Context context) {
        super(context);
        init();
    }

    public TextViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
    }

    public void init() {
        setOnTouchListener(this);
        viewTouch = new ViewTouch(this);

        setClickable(true);
        setFocusable(true);

        setTextColor(getResources().getColor(R.color.text_white));

        Typeface font = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), current_assets_font);
        setTypeface(font);

        setFocusableInTouchMode(true);

        // The single-argument setTextSize uses scaled pixels (sp).
        setTextSize(40);

        this.viewTouch.click_listener = new ViewTouch.ViewClickTouchListener() {
            @Override
            public void onClick() {
                Log.d("TEXT clicked", "Tesct clicked");
                DialogOptionsText d = new DialogOptionsText();
                Bundle b = new Bundle();
                b.putString("initial_text", getText().toString());
                // toHexString of an ARGB int has no '#', e.g. opaque white gives "ffffffff". The
                // dialog compares this against each color button's text color in the same form.
                b.putString("initial_color", Integer.toHexString(getCurrentTextColor()));
                b.putString("initial_font", current_assets_font);

                d.setArguments(b);
                d.owner = TextViewTouch.this;
                d.show(fm, " ");
                // Set on every click, after show. The dialog reads it only when OK is pressed, so
                // it is in place by then.
                listener_dialog_options = new DialogOptionsTextListener() {
                    @Override
                    public void onClose(String text, String color, String font) {
                        current_assets_font = font;
                        setText(text);
                        // The color string is the label of the chosen color button, so those
                        // labels must be in a form Color.parseColor accepts, such as "#FF0000".
                        setTextColor(Color.parseColor(color));
                        Typeface f = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), font);
                        setTypeface(f);
                    }
                };
            }
        };

    }

    /**
     * Always returns false, so after the helper sees the event the TextView's own handling (click,
     * focus) still runs.
     */
    public boolean onTouch(View view, MotionEvent event) {
        this.viewTouch.onTouch(view, event);
        return false;
    }


    /**
     * Read by DialogOptionsText through its owner field when OK is pressed.
     */
    DialogOptionsTextListener listener_dialog_options = null;

    public interface  DialogOptionsTextListener  {
        public void  onClose(String texto,  String html_color, String font_asset_path);

    }

    /**
     * A static class, as fragments must be, that calls back into the TextViewTouch that opened it
     * (owner) through its listener_dialog_options; owner is not saved, so the system cannot
     * recreate it on its own.
     */
    public static class DialogOptionsText extends DialogFragment  implements DialogInterface.OnClickListener {

        /**
         * Set by the click handler before show; OK calls back through it.
         */
        TextViewTouch owner = null;


        private View root_v = null;
        String init_text = "";
        String init_color ="";
        String init_font="";

        /**
         * buttons holds every color button so the highlight can be cleared. fonts maps each font
         * radio button's id to its asset path.
         */
        ArrayList<Button> buttons =  new ArrayList<Button> ();
        HashMap<Integer,String> fonts =  new HashMap<Integer,String>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            init_text = getArguments().getString("initial_text");
            init_color = getArguments().getString("initial_color");
            init_font = getArguments().getString("initial_font");
        }

        /**
         * Holds the label of the last clicked color button; it stays null until a button is
         * clicked, either by the user or by the pre-selection in onCreateView.
         */
        String selected_color = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View root = inflater.inflate(R.layout.fragment_text_options, container, false);

            // Cancelling, by touching outside or going back, closes the dialog without calling the
            // owner's listener, so nothing changes.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);

            EditText et = root.findViewById(R.id.edit_text_text);
            et.setText(this.init_text);


            Button button = root.findViewById(R.id.info_ok_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditText et = root.findViewById(R.id.edit_text_text);
                    String text = et.getText().toString();

                    String color = selected_color;

                    RadioGroup rg = root.findViewById(R.id.text_font_selector);
                    String later_assets_font = "";
                    // -1 means no font is checked; then the font path stays "".
                    if (rg.getCheckedRadioButtonId() != -1) {
                        int radioButtonID = rg.getCheckedRadioButtonId();
                        later_assets_font = fonts.get(radioButtonID);
                    }

                    owner.listener_dialog_options.onClose(text,color,later_assets_font);
                    getDialog().dismiss();
                }
            });




            root_v = root;
            // Expects rows of RelativeLayouts, each with a Button as its first child; any other
            // layout makes these casts throw ClassCastException.
            TableLayout tl = root.findViewById(R.id.table_color_list);
            int rowCount = tl.getChildCount();
            for (int i = 0; i < rowCount; i++) {
                TableRow row = (TableRow) tl.getChildAt(i);

                int colCount = row.getChildCount();
                for (int j = 0; j < colCount; j++) {
                    RelativeLayout rl = (RelativeLayout) row.getChildAt(j);
                    Button b = (Button) rl.getChildAt(0);

                    // Pre-selection matches on the button's text color, e.g. "ff000000". The click
                    // it triggers then records the button's label text as selected_color.
                    String tag_color = Integer.toHexString(b.getCurrentTextColor());

                    buttons.add(b);
                    b.setOnClickListener(textOptionsColorOnClick);
                    if (init_color.equals(tag_color)) {
                        // Runs after setOnClickListener, so the color listener is attached and
                        // highlights this button.
                        b.callOnClick();
                    }
                }
            }

            // Impact Font
            Typeface font = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/impact.otf");
            RadioButton rb = root.findViewById(R.id.text_font_1);
            rb.setText("Impact");
            rb.setTypeface(font);
            // Each font is pre-checked only when its path equals init_font exactly, and each is
            // mapped in fonts for the OK handler.
            if ("fonts/impact.otf".equals(init_font)) {
                rb.setChecked(true);
            }
            fonts.put(rb.getId(), "fonts/impact.otf");
            // Roboto font
            font = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/roboto.ttf");
            RadioButton rb2 = root.findViewById(R.id.text_font_2);
            rb2.setText("Roboto");
            rb2.setTypeface(font);
            if ("fonts/roboto.ttf".equals(init_font)) {
                rb2.setChecked(true);
            }
            fonts.put(rb2.getId(), "fonts/roboto.ttf");
            // Arial
            font = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/arial.otf");
            RadioButton rb3 = root.findViewById(R.id.text_font_3);
            rb3.setText("Arial");
            rb3.setTypeface(font);
            if ("fonts/arial.otf".equals(init_font)) {
                rb3.setChecked(true);
            }
            fonts.put(rb3.getId(), "fonts/arial.otf");
            // Comic Sans
            font = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/comic_sans.ttf");
            RadioButton rb4 = root.findViewById(R.id.text_font_4);
            rb4.setTypeface(font);
            rb4.setText("Comic Sans");
            if ("fonts/comic_sans.ttf".equals(init_font)) {
                rb4.setChecked(true);
            }
            fonts.put(rb4.getId(), "fonts/comic_sans.ttf");
            // Lobster
            font = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/lobster.otf");
            RadioButton rb5 = root.findViewById(R.id.text_font_5);
            rb5.setTypeface(font);
            rb5.setText("Lobster");
            if ("fonts/lobster.otf".equals(init_font)) {
                rb5.setChecked(true);
            }
            fonts.put(rb5.getId(), "fonts/lobster.otf");
            // Old London
            font = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/oldlondon.otf");
            RadioButton rb6 = root.findViewById(R.id.text_font_6);
            rb6.setTypeface(font);
            rb6.setText("Thug Life");
            if ("fonts/oldlondon.otf".equals(init_font)) {
                rb6.setChecked(true);
            }
            fonts.put(rb6.getId(), "fonts/oldlondon.otf");

            return root;
        }



        /**
         * Clears the border from every collected button's parent and then borders only the clicked
         * one, so at most one color shows as selected.
         */
        private android.view.View.OnClickListener textOptionsColorOnClick = new android.view.View.OnClickListener() {
            public void onClick(View v) {
                for (int i=0;i<buttons.size();i++){
                    RelativeLayout btnParent = (RelativeLayout) buttons.get(i).getParent();
                    btnParent.setBackgroundResource(0);
                }

                Button b = (Button) v;
                String tag_color = (String) b.getText();
                selected_color = tag_color;

                RelativeLayout btnParent = (RelativeLayout) b.getParent();
                btnParent.setBackgroundResource(R.drawable.border);
            }
        };

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();

        }
    }


}
