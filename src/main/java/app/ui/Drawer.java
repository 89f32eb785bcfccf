/*
 * A Fragment that inflates R.layout.drawer, fills its header with the name, username and picture
 * kept in app.core.App, and lists the labels from R.array.drawer_items. It handles both kinds of
 * click itself and forwards every tap to the DrawerListener: list rows by position, the header and
 * logout views by identity. setListener must be called before the user can tap, because the
 * listener is used without a null check.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.priverex.storysaver.R;

import app.core.App;

/**
 * The navigation drawer: the user's header, the items Home, My Downloads, Share App, Rate Us,
 * More Apps, Saved, and Logout. Taps go to the listener.
 */
public class Drawer extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    DrawerListener listener;
    View header;
    View logout;

    public void setListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer, container, false);
        header = view.findViewById(R.id.header);
        logout = view.findViewById(R.id.logout);
        ((TextView) view.findViewById(R.id.fullname)).setText(App.getFullName());
        ((TextView) view.findViewById(R.id.username)).setText(App.getUserName());
        // Glide loads the stored profile picture asynchronously, bound to the activity's
        // lifecycle.
        Glide.with(getActivity()).load(App.getProfile()).into((ImageView) view.findViewById(R.id.image));
        ListView list = view.findViewById(R.id.drawer_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.drawer_items)));
        list.setOnItemClickListener(this);
        header.setOnClickListener(this);
        logout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the views kept in onCreateView; any other view is ignored.
        if (v == header) {
            listener.onProfileClick();
        } else if (v == logout) {
            listener.onLogoutClick();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row's index in drawer_items, so reordering that array changes what each
        // number means to the listener. RateAppListener, for example, relies on 3.
        listener.onDrawerItemClick(position);
    }

    public interface DrawerListener {
        void onDrawerItemClick(int position);

        void onProfileClick();

        void onLogoutClick();
    }
}
