package com.milerel.kclientlibv60;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.symerel.iGest.R;

// This is the Adapter for our sub-classed option spinner
public class OptionSpinnerAdapter extends ArrayAdapter
{
    /**
     * Spinner adapter that draws items from ComboBoxField's labels, colours and sizes rather than
     * from the array passed to super.
     */
    ComboBoxField owner = null;
    public OptionSpinnerAdapter(ComboBoxField _owner, Context context, int a_int, String[] strings)
    {
        super(context, a_int, strings);
        owner = _owner;
    }

    // This function gets called to make each of the spinner item views
    public View getItemView(int i, View convertView, ViewGroup parent, boolean onCombo, int gravity, boolean isDrop)
    {
        View view = convertView;

        // Reuses convertView when given, so every property set below must be set on each call, or
        // a recycled view keeps old values.
        if (view == null)
            view = owner.form.getLayoutInflater().inflate(R.layout.spinner_item, null);
        TextView tv = (TextView) view.findViewById(R.id.spinnerItem_Text);

        // Need to set single line to true, and ellipsize set to end, so that the text will fit within one line
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        // Set the text padding when showing on the combo itself
        if (onCombo)
            if (owner.layoutMode == FormElement.LayoutMode.NONE || owner.layoutMode == FormElement.LayoutMode.CUSTOM)
            {
                tv.setIncludeFontPadding(false);
                if (owner.compactLayout)
                    tv.setPadding(0, 0, 0, 0);
                else
                    tv.setPadding(0, 0, tv.getPaddingRight(), 0);
            }
            else
                tv.setPadding(tv.getPaddingLeft(), 0, tv.getPaddingRight(), 0);

        // Set the text to the correct string.  When noSelection is set, the extra item after the last label is shown blank.
        String str = null;
        // An index outside labels yields a blank item instead of an exception.
        try
        {
            if (owner.noSelection)
            {
                // With noSelection, the extra index equal to itemCount is the blank entry that
                // getCount adds.
                if (i == owner.itemCount)
                    str = "";
                else
                    str = owner.labels[i];
            }
            else
                str = owner.labels[i];
        }
        catch (Exception e)
        {
            str = "";
        }
        tv.setText(str);

        int cpos = 0;
        if (owner.spinner != null)
            cpos = owner.spinner.getSelectedItemPosition();

        // For combo boxes which have explicit heights, set the same height in the view (or for the drop down)
        int[] spans = owner.spans;
        CMyFormDlg d = owner.form;
        // A positive span gives a fixed, scaled height. Zero or below keeps the natural height.
        if (spans[d.orientation] > 0)
        {
            int height = d.toPixels(spans[d.orientation], 2);
            tv.setHeight(height);
            if (onCombo == false)
                tv.setPadding(tv.getPaddingLeft(), 0, tv.getPaddingRight(), 0);
        }

        int selectionColor = 0;
        if (isDrop)
        {
            if (owner.useCustomMargins)
            {
                if (owner.keepAspect)
                    tv.setSingleLine(false);
                // Index -1 takes the colours kept in the marginBottom3 and marginRight3 fields.
                if (i == -1)
                {
                    tv.setTextColor(owner.marginBottom3);
                    tv.setBackgroundColor(owner.marginRight3);
                }
                else
                {
                    tv.setTextColor(CUtil.parseColorOrBlack(owner.foregroundColor, d.subProjectPrefix)); // option foreground color
                    // Odd rows use the highlight background and even rows the plain one, which
                    // gives alternating stripes.
                    if ((i % 2) != 0)
                    {
                        tv.setBackgroundColor(owner.marginTop3); // option background highlight color
                    }
                    else
                        tv.setBackgroundColor(owner.marginLeft3); // option background color
                }
            }
            else
            {
                selectionColor = CUtil.parseColorOrBlack(owner.backgroundColor, d.subProjectPrefix);
                // A resolved colour of 0 falls back to the form's selection colour, and then to
                // opaque white.
                if (selectionColor == 0)
                    selectionColor = owner.form.selectionColor; // use selection color
                if (selectionColor != 0)
                    tv.setBackgroundColor(selectionColor); // select based on combo background color
                else
                    tv.setBackgroundColor(0xffffffff);
                tv.setTextColor(CUtil.parseColorOrBlack(owner.foregroundColor, d.subProjectPrefix));
            }
        }
        else
            tv.setTextColor(CUtil.parseColorOrBlack(owner.foregroundColor, d.subProjectPrefix));

        tv.setTypeface(owner.typeface, owner.styleFlags);
        tv.setTextSize(CDadosCarregados.textSizeUnit, d.scaleFontSize(owner.dimensions[d.orientation]));
        tv.setGravity(gravity);
        return view;
    }

    @Override
    public int getCount()
    {
        // One extra slot for the blank entry when noSelection is set.
        if (owner.noSelection)
            return 1 + owner.itemCount;
        else
            return owner.itemCount;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup)
    {
        // 19 is Gravity.CENTER_VERTICAL (16) | Gravity.LEFT (3).
        return getItemView(i, view, viewGroup, false, 19 /* CENTER_VERTICAL | LEFT */, true);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        return getItemView(i, view, viewGroup, true, owner.gravity, false);
    }
}
