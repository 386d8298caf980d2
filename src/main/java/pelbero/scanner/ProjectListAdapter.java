/*
 * List adapter that shows one row per project, built from two parallel arrays: names gives both
 * the items and the labels, and iconUris at the same index gives the icon.
 */
package pelbero.scanner;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.symerel.iGest.R;

public class ProjectListAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * Must have at least as many entries as names, because getView reads both arrays at the same
     * position.
     */
    private final String[] iconUris;
    private final String[] names;


    public ProjectListAdapter(Context context, String[] iconUris, String[] names) {
        super(context, R.layout.projectlistitem, names);
        this.context = context;
        this.iconUris = iconUris;
        this.names = names;
    }

    @Override
    public String getItem(int i) {
        // Reads the name straight from the array passed to the constructor.
        return names[i];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.projectlistitem, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.projectNameTextView);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.projectIconImageView);
        textView.setText(names[position]);

        // An empty URI string selects the bundled default icon; any other string is parsed and
        // loaded as a URI.
        if (iconUris[position].equals("")) {
            imageView.setImageResource(R.drawable.kapp_default_icon);
        } else {
            imageView.setImageURI(Uri.parse(iconUris[position]));
        }

        return rowView;
    }
}
