/*
 * The dialog inflates two buttons and forwards each click to the MainWindow it was built with, one
 * to call_gallery_intent and the other to public_start_camera, dismissing itself first in both
 * cases.
 */
package com.valdano.flavorFrame.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.valdano.flavorFrame.R;

/**
 * Asks where the next photo comes from: the gallery or the in-app camera of the editor.
 */
public class SelectPictureDialog extends DialogFragment {

    final MainWindow mainWindow;

    public SelectPictureDialog(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_picture, container, false);
        view.findViewById(R.id.select_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first takes the dialog away before the editor opens the gallery or
                // the camera, so it does not stay over what opens next.
                dismiss();
                mainWindow.call_gallery_intent();
            }
        });
        view.findViewById(R.id.select_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mainWindow.public_start_camera();
            }
        });
        return view;
    }
}
