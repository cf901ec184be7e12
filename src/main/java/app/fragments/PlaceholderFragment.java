/*
 * Inflates one of four slide layouts, wl_0 to wl_3, chosen by an int given to the two-argument
 * constructor and kept in the fragment arguments.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import id.elritro.new20.R;

@SuppressLint("ValidFragment")
public class PlaceholderFragment extends Fragment {

    int layoutType;

    /**
     * The system needs a public no-argument constructor to recreate a fragment; layoutType then
     * comes from the arguments.
     */
    public PlaceholderFragment() {
    }

    public PlaceholderFragment(int layoutType, Boolean dummy) {
        this.layoutType = layoutType;
        // Kept in the arguments too: a fragment the system makes again shows its own slide.
        Bundle arguments = new Bundle();
        arguments.putInt("layoutType", layoutType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) layoutType = getArguments().getInt("layoutType");
        // Arguments take precedence over the field; 1, 2 and 3 map to wl_1, wl_2 and wl_3, and any
        // other value, such as 0 or 7, keeps wl_0.
        int layout = R.layout.wl_0;
        layout = layoutType == 1 ? R.layout.wl_1 : layout;
        layout = layoutType == 2 ? R.layout.wl_2 : layout;
        layout = layoutType == 3 ? R.layout.wl_3 : layout;
        return inflater.inflate(layout, container, false);
    }
}
