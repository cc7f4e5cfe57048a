package com.valdano.flavorFrame.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valdano.flavorFrame.R;

import valdano.modulemenu.FabMenu;

/**
 * First screen of the menu: its button opens the frame editor in am_container.
 */
public class IntroWindow extends Fragment {

    /**
     * The menu of the hosting MenuActivity; it is closed when the editor opens.
     */
    public static FabMenu fab_menu = null;

    public static IntroWindow newInstance() {
        return new IntroWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_window, container, false);
        view.findViewById(R.id.intro_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_editor();
            }
        });
        return view;
    }

    private void open_editor() {
        // Collapses only an expanded menu.
        if (fab_menu != null && fab_menu.isExpanded())
            fab_menu.collapseFab();
        // add, not replace: this screen stays in am_container under the editor. The FRAGMENT_MAIN
        // tag lets the editor be found again by tag.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.am_container, MainWindow.newInstance(), MainWindow.FRAGMENT_MAIN).commit();
    }
}
